/*
 * Shows a list of image URLs that the caller owns, one image per row, loaded by Glide with a
 * placeholder until each one arrives.
 */
package com.galbemex.syoa.main.danger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galbemex.syoa.R;

import java.util.List;

/**
 * 隐患和处理结果的图片（网址）
 */
public class DealAdapter extends BaseAdapter {
    private Context context;
    private List<String> lists;

    public DealAdapter(Context context, List<String> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout params on item_deal_image's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_deal_image, null);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_image);
        // Recycled rows reuse their ImageView. A new Glide load into it replaces the earlier
        // request, so a recycled row does not keep showing the previous picture.
        Glide.with(context).load(lists.get(position)).placeholder(R.mipmap.mis_default_error).into(iv);
        return convertView;
    }
}
