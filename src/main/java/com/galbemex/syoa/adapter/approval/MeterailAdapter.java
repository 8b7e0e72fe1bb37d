/*
 * Supplies RecyclerView rows whose count follows the given string list, while every row shows the
 * same fixed name, amount and type texts. The adapter itself is the click listener for each row's
 * root layout. Binding stores the row position in that layout's tag, and a click hands the view
 * and that position to whatever listener was registered through setOnItemClickListener.
 */
package com.galbemex.syoa.adapter.approval;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbemex.syoa.R;

import java.util.List;

public class MeterailAdapter extends RecyclerView.Adapter<MeterailAdapter.MyViewHolder> implements View.OnClickListener {
    private List<String> lists;
    private Context context;
    private LayoutInflater inflater = null;
    private RecyclerOnItemClickListener listener = null;

    public MeterailAdapter(Context context, List<String> lists1) {
        this.context = context;
        this.lists = lists1;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.meterail_approval_item, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvName.setText("李华");
        holder.tvMoney.setText("¥ 500万");
        holder.tvType.setText("开发商");
        // onClick reads this tag back as the position, so it must be set on every bind; a recycled
        // holder would otherwise report the position it showed before.
        holder.llRootView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a listener is registered are dropped. The cast unboxes the Integer
        // tag, so the view must have passed through onBindViewHolder first.
        if (listener != null) {
            listener.OnItemClick(v, (int) v.getTag());
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMoney;
        private TextView tvType;
        private TextView tvName;
        private LinearLayout llRootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money_meterail);
            tvType = (TextView) itemView.findViewById(R.id.tv_type_meterail);
            tvName = (TextView) itemView.findViewById(R.id.tv_name_meterail);
            llRootView = (LinearLayout) itemView.findViewById(R.id.root_view_meterail);
            // One adapter instance listens for every row, which is why the position travels in the
            // view tag instead of being known to the listener.
            llRootView.setOnClickListener(MeterailAdapter.this);
        }
    }

    public void setOnItemClickListener(RecyclerOnItemClickListener listener) {
        this.listener = listener;
    }

    public interface RecyclerOnItemClickListener {
        void OnItemClick(View v, int position);
    }
}
