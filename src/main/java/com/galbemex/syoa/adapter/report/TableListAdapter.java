/*
 * Renders day report entries one row each, showing charge type, count and money, with recycled row
 * views and a holder cached in each row's tag.
 */
package com.galbemex.syoa.adapter.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.DayReport;

import java.util.List;

/**
 * 日扎帐表adapter
 *
 */
public class TableListAdapter extends BaseAdapter{

    private Context context;
    private List<DayReport> list;


    public TableListAdapter(Context context,List<DayReport> dayReport) {
        this.context = context;
        list = dayReport;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the report menu adapter, this returns the actual entry at the position.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 创建View，其内容是每个日扎帐单元
        LayoutInflater lf =  LayoutInflater.from(context);
        ViewHolder2 holder = null;
        // New views are inflated only when no recycled row is passed in; otherwise the cached
        // holder is reused.
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = lf.inflate(R.layout.table_listview_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.day_chargetype);
            holder.money = (TextView) convertView.findViewById(R.id.day_money);
            holder.count = (TextView) convertView.findViewById(R.id.day_count);
            convertView.setTag(holder);
        }
        holder = (ViewHolder2) convertView.getTag();
        // Money gets a yen sign and a space in front, so a value of 120.5 shows as "¥ 120.5".
        holder.money.setText("¥ " + list.get(position).getMoney());
        holder.count.setText(list.get(position).getCount());
        holder.name.setText(list.get(position).getChargetype());
        return convertView;
    }


    class ViewHolder2 {
        TextView name;
        TextView count;
        TextView money;
    }
}
