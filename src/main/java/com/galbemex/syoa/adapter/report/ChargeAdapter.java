/*
 * Shows ChargeInfo rows in a three-column table: charge type, money and count. The list goes to
 * ArrayAdapter, so getCount and getItem come from it, and add or clear on the adapter change that
 * list.
 */
package com.galbemex.syoa.adapter.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.ChargeInfo;

import java.util.List;

/**
 * 收费汇总表adapter：与日扎帐表同样的三栏
 */
public class ChargeAdapter extends ArrayAdapter<ChargeInfo> {

    public ChargeAdapter(Context context, List<ChargeInfo> list) {
        super(context, R.layout.table_listview_item, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.table_listview_item, null);
        }
        // getItem reads from the list given to the constructor.
        ChargeInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.day_chargetype)).setText(info.getChargetype());
        ((TextView) convertView.findViewById(R.id.day_money)).setText("¥ " + info.getMoney());
        ((TextView) convertView.findViewById(R.id.day_count)).setText(info.getCount());
        return convertView;
    }
}
