/*
 * An ArrayAdapter with a single resource layout, so each string is shown as the text of that
 * layout's root TextView.
 */
package com.galbemex.syoa.main.checksecurity.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.galbemex.syoa.R;

import java.util.List;

/**
 * 多选字典项的适配器(每项一个可勾选的文字)
 */
public class MutipleAdapter extends ArrayAdapter<String> {

    public MutipleAdapter(Context context, List<String> lists) {
        super(context, R.layout.item_lv_mutiple_choice, lists);
    }
}
