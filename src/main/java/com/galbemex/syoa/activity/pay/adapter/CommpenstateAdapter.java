/*
 * Shows a list of JSON records as RecyclerView rows, each row filled from six string fields of its
 * record. The constructor keeps the list, context and handler. onCreateViewHolder inflates the row
 * layout, and onBindViewHolder fills the ViewHold widgets. Tapping a row's image sends that row's
 * record to the handler as a message with what set to 0.
 */
package com.galbemex.syoa.activity.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbemex.syoa.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 交纳详情 adapter
 */

public class CommpenstateAdapter extends RecyclerView.Adapter<CommpenstateAdapter.ViewHold> {
    /**
     * The list is kept by reference, so changes the caller makes to it appear once the adapter is
     * notified.
     */
    private List<JSONObject> lists;
    private Context          context;
    LayoutInflater inflater;
    private Handler mHandler;

    public CommpenstateAdapter(List<JSONObject> lists, Context context, Handler handler) {
        this.lists = lists;
        this.context = context;
        this.mHandler = handler;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CommpenstateAdapter.ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_ attributes on the item layout's root are
        // not applied.
        View view = inflater.inflate(R.layout.item_fragment_commpensate, null);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(CommpenstateAdapter.ViewHold holder, int position) {
        // optString returns an empty string for a missing key, so an absent field shows as blank
        // text rather than throwing.
        holder.tvMoney.setText(lists.get(position).optString("pending_charge"));
        holder.tvPently.setText(lists.get(position).optString("penalty_charge"));
        holder.tvTotal.setText(lists.get(position).optString("total_charge"));
        holder.tvMonth.setText(lists.get(position).optString("usedate"));
        holder.tvPay.setText(lists.get(position).optString("method"));
        holder.tvChageDate.setText(lists.get(position).optString("chargetime"));
        // The position is stored as the view's tag on every bind, so a recycled row reports its
        // current record when clicked.
        holder.iv.setTag(position);
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag was boxed as an Integer on bind and is unboxed here to look the record
                // up again.
                int pos= (int) v.getTag();
                Message message=new Message();
                message.what=0;
                message.obj=lists.get(pos);
                  // mHandler must be non-null, or this click throws.
                  mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    class ViewHold extends RecyclerView.ViewHolder {
        TextView tvMoney;
        TextView tvPently;
        TextView tvTotal;
        TextView tvMonth;
        TextView tvPay;
        TextView tvChageDate;
        ImageView iv;

        public ViewHold(View itemView) {
            super(itemView);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvPently = (TextView) itemView.findViewById(R.id.tv_pently);
            tvTotal = (TextView) itemView.findViewById(R.id.tv_total);
            tvMonth = (TextView) itemView.findViewById(R.id.tv_date);
            tvPay = (TextView) itemView.findViewById(R.id.tv_pay);
            iv= (ImageView) itemView.findViewById(R.id.iv_print);
            tvChageDate= (TextView) itemView.findViewById(R.id.tv_chage_date);
        }
    }
}
