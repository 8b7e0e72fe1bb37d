/*
 * Binds RowModel entries to RecyclerView rows showing main text, sub text and time. The inflater
 * is built once from the context. onCreateViewHolder inflates a row and caches its three TextViews
 * in a holder, and onBindViewHolder copies one RowModel's strings into them. The item count is the
 * size of the shared list, so the caller must notify the adapter after changing it.
 */
package com.galbemex.syoa.adapter.approval;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.RowModel;

import java.util.List;

/**
 * 我发起的：每行显示标题、处理人和时间；滑动出的修改、删除和行点击由 RecyclerTouchListener 处理
 */
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainViewHolder> {
    private LayoutInflater inflater;
    private List<RowModel> lists;

    public MainAdapter(Context context, List<RowModel> lists) {
        // Built once here, so creating a row does not look up the inflater again.
        this.inflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // without adding it; the RecyclerView attaches it itself.
        return new MainViewHolder(inflater.inflate(R.layout.my_sponsored_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        RowModel rowData = lists.get(position);
        holder.mainText.setText(rowData.getMainText());
        holder.subText.setText(rowData.getSubText());
        holder.time.setText(rowData.getTime());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Caches the findViewById lookups so that binding a recycled row costs only three setText
     * calls.
     */
    class MainViewHolder extends RecyclerView.ViewHolder {
        TextView mainText, subText, time;

        MainViewHolder(View itemView) {
            super(itemView);
            mainText = (TextView) itemView.findViewById(R.id.mainText);
            subText = (TextView) itemView.findViewById(R.id.subText);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
