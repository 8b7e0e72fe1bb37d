/*
 * Binds each JSONObject row to a layout showing name, client number, address and amount. It turns
 * the row's two action taps into Handler messages that carry the row, leaving the actual handling
 * to whoever owns the Handler.
 */
package com.galbemex.syoa.main.report.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galbemex.syoa.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 未收费详情adapter：每个欠费用户一行；“收费”发 what 0、“拨打电话”发 what 1，obj 为该行
 */
public class NoChargeDitailsAdapter extends ArrayAdapter<JSONObject> {
    private Handler handler;

    public NoChargeDitailsAdapter(Context context, List<JSONObject> lists, Handler handler) {
        super(context, R.layout.item_no_charge_ditails, lists);
        this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may be passed in; every field and listener below is set again on each
        // call, so values from the previous row don't leak.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_no_charge_ditails, null);
        }
        // Final so the click listeners capture this row; optString gives an empty string for a
        // missing key, so a missing field shows blank and a missing amount shows only the unit.
        final JSONObject row = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(row.optString("name"));
        ((TextView) convertView.findViewById(R.id.tv_clientno)).setText(row.optString("clientNo"));
        ((TextView) convertView.findViewById(R.id.tv_addr)).setText(row.optString("addr"));
        ((TextView) convertView.findViewById(R.id.tv_money)).setText(row.optString("money") + "元");
        convertView.findViewById(R.id.tv_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what 0 asks to charge this user; the message is handled on the Handler's thread.
                handler.obtainMessage(0, row).sendToTarget();
            }
        });
        convertView.findViewById(R.id.tv_tel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what 1 asks to call this user.
                handler.obtainMessage(1, row).sendToTarget();
            }
        });
        return convertView;
    }
}
