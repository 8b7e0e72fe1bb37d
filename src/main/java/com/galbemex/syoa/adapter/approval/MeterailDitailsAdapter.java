/*
 * Supplies a RecyclerView with rows that each show fixed material name, spec and quantity texts,
 * plus an editable number field preset to 20. The row count is always 2, whatever the size of the
 * list passed in.
 */
package com.galbemex.syoa.adapter.approval;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galbemex.syoa.R;

import java.util.List;

public class MeterailDitailsAdapter extends RecyclerView.Adapter<MeterailDitailsAdapter.MyViewHolder> {
    private List<String> lists;
    private Context context;
    private LayoutInflater inflater = null;

    public MeterailDitailsAdapter(List<String> lists, Context context) {
        this.lists = lists;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.meterail_approval_details_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvName.setText("PE管材");
        holder.tvGG.setText("DN75");
        holder.tvNum.setText("50米");
        // appNum is an EditText, so the user can change this value, but each bind writes "20" back
        // into it. Any edit is lost once the row is rebound, for example after scrolling.
        holder.appNum.setText("20");
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    /**
     * Looks up the row's views once when the holder is created; appNum is the editable field found
     * under et_apply_num.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvGG, tvNum;
        EditText appNum;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvGG = (TextView) itemView.findViewById(R.id.tv_gg);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            appNum = (EditText) itemView.findViewById(R.id.et_apply_num);
        }
    }
}
