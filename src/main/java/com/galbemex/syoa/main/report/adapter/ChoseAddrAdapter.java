/*
 * Lists AreaandPerson items in the platform one-line layout, showing each item's getName().
 */
package com.galbemex.syoa.main.report.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galbemex.syoa.entity.AreaandPerson;

import java.util.List;

/**
 * 区域选择adapter：显示区域名称
 */
public class ChoseAddrAdapter extends ArrayAdapter<AreaandPerson> {

    public ChoseAddrAdapter(Context context, List<AreaandPerson> lists) {
        super(context, android.R.layout.simple_list_item_1, lists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1 is a bare TextView, so the cast holds; the text that super sets from
        // toString is replaced with the name.
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setText(getItem(position).getName());
        return tv;
    }
}
