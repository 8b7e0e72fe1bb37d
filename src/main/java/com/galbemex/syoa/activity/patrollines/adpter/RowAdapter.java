package com.galbemex.syoa.activity.patrollines.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galbemex.syoa.R;

import java.util.List;

/**
 * 巡线各列表共用的一行：上面一行标题，下面一行说明，由子类从每一项取出
 */
public abstract class RowAdapter<T> extends ArrayAdapter<T> {

    public RowAdapter(Context context, List<T> lists) {
        super(context, R.layout.item_patrol_row, lists);
    }

    protected abstract String title(T item);

    protected abstract String info(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_patrol_row, parent, false);
        }
        T item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_row_title)).setText(title(item));
        ((TextView) convertView.findViewById(R.id.tv_row_info)).setText(info(item));
        return convertView;
    }
}
