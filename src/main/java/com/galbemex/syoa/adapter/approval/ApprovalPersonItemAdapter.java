/*
 * Shows the chosen approvers as a list of names, one row per ApprovalPersonItem in the given list.
 * Rows are recycled by the list view and rebound to the name at their position.
 */
package com.galbemex.syoa.adapter.approval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.ApprovalPersonItem;

import java.util.List;

/**
 * 立项申请中已选的审批人，点击一项即移除（由界面处理）
 */
public class ApprovalPersonItemAdapter extends BaseAdapter {
    private List<ApprovalPersonItem> lists;
    private Context context;

    public ApprovalPersonItemAdapter(List<ApprovalPersonItem> lists, Context context) {
        // Kept by reference, so the screen can remove an entry from this same list and then
        // refresh the adapter.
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
        // The id is the position, so it shifts after a removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of approval_person_item must itself be a TextView, because the next line
            // casts the row, not a child view.
            convertView = LayoutInflater.from(context).inflate(R.layout.approval_person_item, null);
        }
        ((TextView) convertView).setText(lists.get(position).getName());
        return convertView;
    }
}
