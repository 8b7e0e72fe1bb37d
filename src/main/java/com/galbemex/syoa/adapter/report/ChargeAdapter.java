package com.galbemex.syoa.adapter.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.ChargeInfo;

import java.util.List;

/**
 * 收费汇总表adapter：与日扎帐表同样的三栏
 */
public class ChargeAdapter extends BaseAdapter {
    private Context context;
    private List<ChargeInfo> list;

    public ChargeAdapter(Context context, List<ChargeInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.table_listview_item, null);
        }
        ChargeInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.day_chargetype)).setText(info.getChargetype());
        ((TextView) convertView.findViewById(R.id.day_money)).setText("¥ " + info.getMoney());
        ((TextView) convertView.findViewById(R.id.day_count)).setText(info.getCount());
        return convertView;
    }
}
