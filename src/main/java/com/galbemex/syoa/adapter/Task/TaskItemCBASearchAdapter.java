/*
 * Shows search results for removal work orders, where each QBinfo row lists order number, handling
 * state, client, phone, time, memo, client number and address, with the first match of the search
 * text coloured inside name, phone and address. The list and search string are fixed at
 * construction. getView binds a recycled row through ViewHolder, then attaches new
 * MyOnclickListener instances carrying a click type and the row index. On click the listener reads
 * the same list at that index and opens DismantledFinishedActivity with the order's identifiers,
 * DelayActivity for the order, or the dialer with the client's phone.
 */
package com.galbemex.syoa.adapter.Task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.task.DelayActivity;
import com.galbemex.syoa.activity.task.DismantledFinishedActivity;
import com.galbemex.syoa.entity.QBinfo;

import java.util.ArrayList;
import java.util.List;

public class TaskItemCBASearchAdapter extends BaseAdapter {

    /**
     * The constructor always replaces this empty list with the caller's list reference, so edits
     * the caller makes to that list appear on the next bind.
     */
    private List<QBinfo> list = new ArrayList<QBinfo>();
    private Context context;
    /**
     * Search text to colour; it must be non-null, because getView calls indexOf and length on it
     * for every row.
     */
    private String etSearch;

    public TaskItemCBASearchAdapter(Context context, List list, String etSearch) {
        this.context = context;
        this.list = list;
        this.etSearch = etSearch;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        // With no recycled view, task_alltask_item_cb is inflated and its views are cached in a
        // ViewHolder tag so rebinding skips findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.task_alltask_item_cb, null);
            holder.tvPgbdhg = (TextView) view.findViewById(R.id.task_item_id);//编号文本
            holder.tvState = (TextView) view.findViewById(R.id.task_item__do);
            holder.tvClientname = (TextView) view.findViewById(R.id.task_item_contact);
            holder.tvTel = (TextView) view.findViewById(R.id.task_item_phone);
            holder.tvApplyTime = (TextView) view.findViewById(R.id.task_item_time);
            holder.tvMetermodel = (TextView) view.findViewById(R.id.task_item_model);
            holder.tvMetertype = (TextView) view.findViewById(R.id.task_item_table);
            holder.tvAdd = (TextView) view.findViewById(R.id.task_item_address);
            holder.tvGone = (TextView) view.findViewById(R.id.tv_gone);
            holder.tvAfter = (TextView) view.findViewById(R.id.tv_after);
            holder.llItem = (LinearLayout) view.findViewById(R.id.ll_item);
            holder.llPhone = (LinearLayout) view.findViewById(R.id.ll_phone);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvPgbdhg.setText(list.get(i).getPgdbh());
        // State "0" marks an unhandled order: red 未处理 label and the tvGone action visible. Any
        // other value shows a green 已处理 label with tvGone hidden. tvAfter is hidden in both
        // states. getState must not return null.
        if (list.get(i).getState().equals("0")) {
            holder.tvState.setText("未处理");
            holder.tvState.setTextColor(Color.RED);
            holder.tvAfter.setVisibility(View.INVISIBLE);
            holder.tvGone.setVisibility(View.VISIBLE);
        } else {
            holder.tvState.setText("已处理");
            holder.tvState.setTextColor(Color.GREEN);
            holder.tvAfter.setVisibility(View.INVISIBLE);
            holder.tvGone.setVisibility(View.INVISIBLE);
        }

        String name = list.get(i).getClientname();
        String tel = list.get(i).getTel1();
        String addr = list.get(i).getAddr();

        // One span in the app's primary colour is applied to all three highlights below, each on
        // its own builder wrapping that field's text.
        ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(ContextCompat.getColor(context,R.color.colorPrimary));
        // indexOf finds only the first, case-sensitive occurrence. Example: name "Li Ming Li" with
        // etSearch "Li" gives namWz 0, so characters 0 to 2 are coloured and the second "Li" stays
        // plain; with no match the plain text is set instead.
        int namWz = name.indexOf(etSearch);
        if (namWz != -1){
            SpannableStringBuilder spannableString = new SpannableStringBuilder(name);
            spannableString.setSpan(foregroundColorSpan, namWz, namWz+etSearch.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvClientname.setText(spannableString);
        } else {
            holder.tvClientname.setText(list.get(i).getClientname());
        }

        int telWz = tel.indexOf(etSearch);
        if (telWz != -1){
            SpannableStringBuilder spannableString = new SpannableStringBuilder(tel);
            spannableString.setSpan(foregroundColorSpan, telWz, telWz+etSearch.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTel.setText(spannableString);
        } else {
            holder.tvTel.setText(list.get(i).getTel1());
        }

        int addWz = addr.indexOf(etSearch);
        if (addWz != -1){
            SpannableStringBuilder spannableString = new SpannableStringBuilder(addr);
            spannableString.setSpan(foregroundColorSpan, addWz, addWz+etSearch.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvAdd.setText(spannableString);
        } else {
            holder.tvAdd.setText(list.get(i).getAddr());
        }
        holder.tvApplyTime.setText(list.get(i).getTime());
        // Memo is converted with toString, so getMemo must be non-null for every row.
        holder.tvMetermodel.setText(list.get(i).getMemo().toString());
        holder.tvMetertype.setText(list.get(i).getClientno());
        // Each action view is tagged with its row index as text, for example "tvGone3" for row 3.
        holder.tvGone.setTag("tvGone" + i);
        holder.tvAfter.setTag("tvAfter" + i);
        // Listeners are rebuilt on every bind so a recycled row's clicks follow the index it now
        // shows rather than the one it was created for.
        holder.tvGone.setOnClickListener(new MyOnclickListener(MyOnclickListener.GONE, i));
        holder.tvAfter.setOnClickListener(new MyOnclickListener(MyOnclickListener.AFTER, i));
        holder.llItem.setOnClickListener(new MyOnclickListener(MyOnclickListener.ALL, i));
        holder.llPhone.setOnClickListener(new MyOnclickListener(MyOnclickListener.PHONE, i));
        return view;
    }

    class ViewHolder {
        TextView tvPgbdhg, tvClientname, tvTel, tvApplyTime, tvMetertype, tvMeterno, tvAdd, tvMetermodel, tvState, tvAfter, tvGone;
        LinearLayout llItem, llPhone;
    }

    /**
     * The click type picks the branch in onClick: ALL for the whole row, AFTER for the delay
     * action, GONE for the removal action, PHONE for the phone area.
     */
    class MyOnclickListener implements View.OnClickListener {

        public static final int ALL = 0;
        int type;

        int position;
        public static final int AFTER = 1;

        public static final int GONE = 2;

        public static final int PHONE = 3;


        public MyOnclickListener(int type, int position) {
            this.type = type;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Intent i;
            switch (type) {
                case ALL:
                // ALL falls through to GONE, so tapping the row or the tvGone label opens the same
                // screen with the row's removeid, meterno, position, pgdbh, clientno and state.
                case GONE:
                    i = new Intent(context, DismantledFinishedActivity.class);
                    i.putExtra("removeid", list.get(position).getRemoveid());
                    i.putExtra("meterno", list.get(position).getMeterno());
                    i.putExtra("position", position);
                    i.putExtra("pgdbh", list.get(position).getPgdbh());

                    i.putExtra("clientno", list.get(position).getClientno());
                    i.putExtra("state", list.get(position).getState());
                    context.startActivity(i);
                    break;
                case AFTER:
                    Intent intentDelay = new Intent(context, DelayActivity.class);
                    // Only the order number and the fixed type CB are passed; the delay screen
                    // receives no other field of the row.
                    intentDelay.putExtra("pgdbh", list.get(position).getPgdbh());
                    intentDelay.putExtra("type", "CB");
                    context.startActivity(intentDelay);
                    break;
                case PHONE:
                    i = new Intent();
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. The number is trimmed first, so surrounding spaces in tel1 never
                    // reach the tel: URI.
                    i.setAction(Intent.ACTION_DIAL);
                    String xx = list.get(position).getTel1().toString().trim();
                    i.setData(Uri.parse("tel:" + xx));
                    context.startActivity(i);
                    break;
            }
        }
    }
}
