/*
 * Feeds a list of AddrListInfo items to a RecyclerView, one row per item, each showing the item's
 * book name and count. The adapter reads the caller's list on every bind, so the caller owns the
 * list and must notify the adapter after changing it.
 */
package com.galbemex.syoa.main.checksecurity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.main.checksecurity.entity.AddrListInfo;

import java.util.List;

/**
 * Describe:点检子模块"点安点检"列表
 */
public class AddrListAdapter extends RecyclerView.Adapter<AddrListAdapter.MyViewHolder> {
    private Context context;
    List<AddrListInfo> lists;
    LayoutInflater inflater;

    public AddrListAdapter(Context context, List<AddrListInfo> lists) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.lists = lists;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A holder is built only when RecyclerView has no spare row to reuse; filling in the text
        // is left to onBindViewHolder.
        View view = inflater.inflate(R.layout.recycler_row_check, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AddrListInfo list = lists.get(position);
        holder.bindData(list);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;// 名称
        TextView count;// 数量

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name_check);
            count = (TextView) itemView.findViewById(R.id.btn_count_check);
        }

        public void bindData(AddrListInfo it) {
            name.setText(it.getMeterBookName());
            // The setText(CharSequence) overload is used, since count is held as a String rather
            // than an int resource id.
            count.setText(it.getCount());
        }
    }
}
