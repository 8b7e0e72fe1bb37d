/*
 * Backs an image grid from the caller's list of paths or URLs and adds one trailing cell for
 * adding an image. getCount, getItem and getView all treat position == lists.size() as that cell.
 * Example: two images give a count of 3, positions 0 and 1 load pictures, and position 2 shows the
 * add label while getItem returns null.
 */
package com.galbemex.syoa.main.checksecurity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galbemex.syoa.R;

import java.util.List;

/**
 * 图片格子：每张图片（本地路径或网址）一格，最后多一格"添加图片"，它的position等于图片数。
 * 调用者改了列表后notifyDataSetChanged
 */
public class ShowImageAdapter extends BaseAdapter {

    private Context context;
    private List<String> lists;

    public ShowImageAdapter(Context context, List<String> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < lists.size() ? lists.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_show_image, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_show_image);
            holder.tvAdd = (TextView) convertView.findViewById(R.id.tv_show_image_add);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (position == lists.size()) {
            holder.tvAdd.setVisibility(View.VISIBLE);
            // A recycled cell may still be loading or showing a picture. Clearing its Glide
            // request keeps that picture off the add cell.
            Glide.clear(holder.ivImage);
        } else {
            holder.tvAdd.setVisibility(View.GONE);
            // The placeholder shows until the image loads, and centerCrop fills the square cell.
            Glide.with(context).load(lists.get(position)).placeholder(R.mipmap.mis_default_error).centerCrop().into(holder.ivImage);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivImage;
        TextView tvAdd;
    }
}
