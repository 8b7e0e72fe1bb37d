/*
 * Lists image files by path, one row per path, and loads each into the row's ImageView with Glide.
 * Rows are recycled by the list view. Because Glide is handed the reused view each time, the new
 * image replaces the old one.
 */
package com.galbemex.syoa.adapter.approval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galbemex.syoa.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 立项申请中选中的附件图片（合同、预算、图纸），一行一张
 */
public class ProjectAdpater extends BaseAdapter {
    private Context context;
    private ArrayList<String> lists;

    public ProjectAdpater(Context context, ArrayList<String> lists) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.project_photo_item, null);
        }
        // Each entry is a local file path that Glide decodes off the main thread. The row root is
        // cast to ImageView, so project_photo_item's root must be one.
        Glide.with(context).load(new File(lists.get(position))).into((ImageView) convertView);
        return convertView;
    }
}
