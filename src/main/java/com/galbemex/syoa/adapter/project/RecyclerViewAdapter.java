/*
 * Binds project summaries to RecyclerView rows. Each row shows the name, amount, a type label
 * chosen from a numeric code, the current node, and the progress percentage both on a seek bar and
 * as text. Clicks on a row's root layout go to the adapter itself, which reads the row position
 * from the tag set during binding. It forwards the view and that position to the listener
 * registered through OnItemClickListener; with none registered, clicks do nothing.
 */
package com.galbemex.syoa.adapter.project;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.ProgressListInfo;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private List<ProgressListInfo> lists;
    private int pos;

    public RecyclerViewAdapter(Context context, List<ProgressListInfo> statues) {
        this.context = context;
        this.lists = statues;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.project_list_item, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Set on every bind so onClick reports the position this holder shows now, not one from
        // before it was recycled.
        holder.llRootView.setTag(position);
        holder.tvProjectName.setText(lists.get(position).getProjectname());
        holder.tvMoney.setText(lists.get(position).getProjectmoney());
        // trim() lets a code such as " 2 " still match "2". A null type throws here, and codes
        // other than "0" to "4" leave the type text unchanged from the row's previous binding.
        String type = lists.get(position).getProjecttype().trim();
        Log.d("wangm", "onBindViewHolder: " + type);
        switch (type) {
            case "0":
                holder.tvType.setText("小区集中用户");
                break;
            case "1":
                holder.tvType.setText("工程类");
                break;
            case "2":
                holder.tvType.setText("预埋");
                break;
            case "3":
                holder.tvType.setText("整改");
                break;
            case "4":
                holder.tvType.setText("搬迁");
                break;
        }
        holder.tvSpeed.setText(lists.get(position).getProjectnode());
        // The speed string must be a plain integer. "45" sets progress 45 and the text "45%",
        // while "45.5" or an empty string makes parseInt throw. SeekBar clamps values outside its
        // range.
        holder.sbSpeed.setProgress(Integer.parseInt(lists.get(position).getProjectspeed()));
        holder.tvSpeedNum.setText(lists.get(position).getProjectspeed() + "%");
        holder.tvProjectName.setText(lists.get(position).getProjectname());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvProjectName, tvMoney, tvType, tvSpeed, tvSpeedNum;
        private SeekBar sbSpeed;
        private LinearLayout llRootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvProjectName = (TextView) itemView.findViewById(R.id.tv_project_name);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvType = (TextView) itemView.findViewById(R.id.tv_progress_type_2);
            tvSpeed = (TextView) itemView.findViewById(R.id.project_speed);
            tvSpeedNum = (TextView) itemView.findViewById(R.id.tv_speed_num);
            sbSpeed = (SeekBar) itemView.findViewById(R.id.sb_speend_num);
            llRootView = (LinearLayout) itemView.findViewById(R.id.ll_root_view);
            // Every row shares this adapter as its listener, so the clicked position has to come
            // from the view tag.
            llRootView.setOnClickListener(RecyclerViewAdapter.this);
        }
    }

    //定义监听器接口
    public interface OnRecylerViewItemListener {
        void OnItemClick(View v, int position);
    }

    //监听器
    private OnRecylerViewItemListener mOnitemClickListener = null;

    @Override
    public void onClick(View v) {
        // The cast unboxes the Integer tag, so it depends on onBindViewHolder having set it on
        // this view.
        if (mOnitemClickListener != null) {
            mOnitemClickListener.OnItemClick(v, (int) v.getTag());
        }
    }

    //注册监听器
    public void OnItemClickListener(OnRecylerViewItemListener listener) {
        // Registering again replaces the previous listener, and passing null turns click
        // forwarding off.
        this.mOnitemClickListener = listener;
    }
}
