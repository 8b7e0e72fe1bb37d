/*
 * Feeds an adapter view with entries that pair an image resource from one list with the text at
 * the same index in a second list. The row count comes from the image list alone, so the text list
 * must hold at least as many entries or binding throws for the extra positions.
 */
package com.galbemex.syoa.adapter.approval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbemex.syoa.R;

import java.util.List;

public class ApprovalAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> imageLists;
    private List<String> textLists;

    public ApprovalAdapter(Context context, List<Integer> imageLists, List<String> textLists) {
        this.context = context;
        this.imageLists = imageLists;
        this.textLists = textLists;
    }

    @Override
    public int getCount() {
        return imageLists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only a fresh inflation builds the holder, but the tag is read back on every call, so new
        // and reused rows take the same binding path below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.appoval_item, null);
            ViewHolder holder = new ViewHolder();
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_work);
            holder.tvText = (TextView) convertView.findViewById(R.id.tv_work);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Each entry of imageLists is a drawable resource id, passed straight to setImageResource.
        holder.ivImage.setImageResource(imageLists.get(position));
        holder.tvText.setText(textLists.get(position));
        return convertView;
    }

    class ViewHolder {
        ImageView ivImage;
        TextView tvText;
    }
}
