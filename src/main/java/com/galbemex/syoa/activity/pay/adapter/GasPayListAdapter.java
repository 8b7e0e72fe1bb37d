/*
 * Shows one row per month with the gas fee, the late fee and the total, reusing recycled rows
 * where it can.
 */
package com.galbemex.syoa.activity.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.pay.entity.PayListEntity;

import java.util.List;

/**
 * 燃气费欠费明细 adapter：每月的燃气费、滞纳金和合计
 */
public class GasPayListAdapter extends ArrayAdapter<PayListEntity> {

    public GasPayListAdapter(Context context, List<PayListEntity> lists) {
        // The layout id given to super is not used for the rows, because getView inflates its own.
        super(context, R.layout.item_gas_pay_list, lists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. All four text fields are overwritten on every call, so no old
        // values stay on a recycled row.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_gas_pay_list, null);
        }
        // The item comes from the list given to the constructor, at the same position the ListView
        // asks for.
        PayListEntity info = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(info.getTime());
        ((TextView) convertView.findViewById(R.id.tv_pending)).setText(info.getPending_charge());
        ((TextView) convertView.findViewById(R.id.tv_penalty)).setText(info.getPenalty_charge());
        ((TextView) convertView.findViewById(R.id.tv_total)).setText(info.getTotalmoney());
        return convertView;
    }
}
