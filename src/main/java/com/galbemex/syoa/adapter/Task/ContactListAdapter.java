/*
 * Feeds a list view with the contact index letters, one row per string, in list order. Each row
 * reuses the recycled view when one is handed back, and its tv_letter text is set to the string at
 * that position.
 */
package com.galbemex.syoa.adapter.Task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbemex.syoa.R;

import java.util.List;

/**
 * 通讯录右侧的字母索引（A-Z 和 #）
 */
public class ContactListAdapter extends BaseAdapter {

    /**
     * Kept by reference, so later edits by the caller appear once the list view redraws.
     */
    private List<String> lists;
    private Context context;

    public ContactListAdapter(List<String> lists, Context context) {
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
        // The id is just the position, so it changes when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when the list view has no recycled row to give back; otherwise the old row
        // is relabelled.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_letter_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_letter)).setText(lists.get(position));
        return convertView;
    }
}
