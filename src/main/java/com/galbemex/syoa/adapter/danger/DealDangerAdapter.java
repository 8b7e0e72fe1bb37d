/*
 * Fills a list with tasklineinfo entries, showing getLine in tv_name and getStarttime in tv_time.
 * A recycled row is reused when the list view offers one; otherwise item_deal_danger is inflated.
 * Both text views are found again on every bind.
 */
package com.galbemex.syoa.adapter.danger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.tasklineinfo;

import java.util.List;

/**
 * 隐患处理列表：隐患名称和上报时间
 */
public class DealDangerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, so the caller's changes appear after a refresh.
     */
    private List<tasklineinfo> lists;

    public DealDangerAdapter(Context context, List<tasklineinfo> lists) {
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
        // The position is used as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Runs only when there is no recycled row, which keeps scrolling from inflating a
            // layout for every item.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_deal_danger, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(lists.get(position).getLine());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(lists.get(position).getStarttime());
        return convertView;
    }
}
