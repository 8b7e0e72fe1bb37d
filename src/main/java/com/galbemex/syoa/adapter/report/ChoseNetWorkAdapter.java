/*
 * Turns each network JSONObject into a RowAdapter row, with addr as the title and networkId as the
 * info line.
 */
package com.galbemex.syoa.adapter.report;

import android.content.Context;

import com.galbemex.syoa.activity.patrollines.adpter.RowAdapter;

import org.json.JSONObject;

import java.util.List;

/**
 * 可选的管网：名称（addr）、编号
 */
public class ChoseNetWorkAdapter extends RowAdapter<JSONObject> {

    public ChoseNetWorkAdapter(Context context, List<JSONObject> lists) {
        super(context, lists);
    }

    @Override
    protected String title(JSONObject item) {
        // optString gives an empty string rather than null when the key is missing, so the row
        // never shows "null".
        return item.optString("addr");
    }

    @Override
    protected String info(JSONObject item) {
        return "编号：" + item.optString("networkId");
    }
}
