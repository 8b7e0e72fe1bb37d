/*
 * Lists one user's hazards from a list of JSON objects that the caller owns. Each row shows the
 * name, description and time taken from the keys dangername, dangermemo and dangertime.
 */
package com.galbemex.syoa.main.danger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbemex.syoa.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 问题列表：用户的每条隐患（名称、描述、时间）
 */
public class QuestionAdatper extends BaseAdapter {
    private List<JSONObject> lists;
    private Context context;

    public QuestionAdatper(List<JSONObject> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question, null);
        }
        JSONObject object = lists.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(object.optString("dangername"));
        ((TextView) convertView.findViewById(R.id.tv_memo)).setText(object.optString("dangermemo"));
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(object.optString("dangertime"));
        return convertView;
    }
}
