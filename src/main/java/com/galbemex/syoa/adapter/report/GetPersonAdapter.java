/*
 * Lists people from JSONObjects by their username field, using the stock single-line layout.
 */
package com.galbemex.syoa.adapter.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

/**
 * 人员选择adapter：显示人员姓名
 */
public class GetPersonAdapter extends ArrayAdapter<JSONObject> {

    public GetPersonAdapter(Context context, List<JSONObject> lists) {
        super(context, android.R.layout.simple_list_item_1, lists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses simple_list_item_1, whose root is a TextView. Without
        // the next line it would show the JSONObject's toString.
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setText(getItem(position).optString("username"));
        return tv;
    }
}
