package com.galbemex.syoa.activity.patrollines.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbemex.syoa.R;

import java.util.List;

/**
 * 巡线各列表共用的一行：上面一行标题，下面一行说明，由子类从每一项取出
 */
public abstract class RowAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> lists;

    public RowAdapter(Context context, List<T> lists) {
        this.context = context;
        this.lists = lists;
    }

    protected abstract String title(T item);

    protected abstract String info(T item);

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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_patrol_row, parent, false);
        }
        T item = lists.get(position);
        ((TextView) convertView.findViewById(R.id.tv_row_title)).setText(title(item));
        ((TextView) convertView.findViewById(R.id.tv_row_info)).setText(info(item));
        return convertView;
    }
}
