/*
 * Shows a search result list of TQinfo work orders in the TQ task row layout. In each row, the
 * first occurrence of the search text is colored in the client name, phone and address. getView
 * reuses a ViewHolder kept in the row's tag, sets state and meter type labels from their codes,
 * and attaches position-carrying MyOnclickListener instances. A tap opens ListAerateActivity with
 * the full order, DelayActivity with the order number, or the phone dialer.
 */
package com.galbemex.syoa.adapter.Task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.task.DelayActivity;
import com.galbemex.syoa.activity.task.ListAerateActivity;
import com.galbemex.syoa.entity.TQinfo;

import java.util.List;

public class TaskItemTQSeartchAdapter extends BaseAdapter{


    private Context context;
    /**
     * The caller's list, held by reference; rows and clicks read it at the moment they run.
     */
    private List<TQinfo> list;
    /**
     * Search text compared case-sensitively against three fields of every row; it must be non-null
     * or indexOf throws.
     */
    private String etSearch;

    public TaskItemTQSeartchAdapter(Context context, List list,String etSearch) {
        this.context = context;
        this.list = list;
        this.etSearch = etSearch;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id, so it changes if rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder = null;
        // View lookups happen only for a newly inflated row; a recycled row gets its cached holder
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.task_alltask_item_tq, null);
            holder.tvPgbdhg = (TextView) convertView.findViewById(R.id.task_item_id);
            holder.tvState = (TextView) convertView.findViewById(R.id.task_item__do);
            holder.tvClientname = (TextView) convertView.findViewById(R.id.task_item_contact);
            holder.tvTel = (TextView) convertView.findViewById(R.id.task_item_phone);
            holder.tvApplyTime = (TextView) convertView.findViewById(R.id.task_item_time);
            holder.tvMetermodel = (TextView) convertView.findViewById(R.id.task_item_model);
            holder.tvMetertype = (TextView) convertView.findViewById(R.id.task_item_table);
            holder.tvAdd = (TextView) convertView.findViewById(R.id.task_item_address);
            holder.tvAfter = (TextView) convertView.findViewById(R.id.tv_after);
            holder.tvGone = (TextView) convertView.findViewById(R.id.tv_gone);

            holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.llPhone = (LinearLayout) convertView.findViewById(R.id.ll_phone);
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();
        holder.tvPgbdhg.setText(list.get(position).getPgdbh());
        // State "0" gives a red unprocessed label with tvGone shown; any other value gives a green
        // processed label with tvGone hidden, and tvAfter is hidden in both cases.
        if (list.get(position).getState().equals("0")) {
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
        String contact = list.get(position).getClientname();
        String tel = list.get(position).getTel1();
        String add = list.get(position).getAddr();
        // A single span in the app's colorPrimary is set on each field that matches.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary));
        // indexOf finds only the first occurrence; client name, phone and address must be non-null
        // here.
        int i = contact.indexOf(etSearch);
        if (i != -1) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(contact);
            // Example: address "12 Park Road" with search "Park" gives i = 3, so the span runs
            // from 3 to 7 and covers exactly the four matched characters.
            spannableString.setSpan(foregroundColorSpan, i, i + etSearch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvClientname.setText(spannableString);
        }else {
            // Setting plain text on a miss also clears any span left from the row's previous
            // binding.
            holder.tvClientname.setText(list.get(position).getClientname());
        }
        int j = tel.indexOf(etSearch);
        if (j != -1) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(tel);
            spannableString.setSpan(foregroundColorSpan, j, j + etSearch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTel.setText(spannableString);
        }else {
            holder.tvTel.setText(list.get(position).getTel1());
        }
        int k = add.indexOf(etSearch);
        if (k != -1) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(add);
            spannableString.setSpan(foregroundColorSpan, k, k + etSearch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvAdd.setText(spannableString);
        }else {
            holder.tvAdd.setText(list.get(position).getAddr());
        }
        holder.tvApplyTime.setText(list.get(position).getApplytime());
        holder.tvMetermodel.setText(list.get(position).getMetermodel());
        // Code "1" shows the smart-meter label and "0" the ordinary-meter label; with any other
        // code tvMetertype keeps its earlier text.
        if (list.get(position).getMetertype().equals("1")) {
            holder.tvMetertype.setText("智能表");
        } else if (list.get(position).getMetertype().equals("0")) {
            holder.tvMetertype.setText("普通表");
        }

        // Tags name the row index, for example "tvAfter2" and "tvGone2" for row 2.
        holder.tvAfter.setTag("tvAfter" + position);
        holder.tvGone.setTag("tvGone" + position);

        // Listeners are rebuilt on each bind so clicks on a recycled view use the current
        // position.
        holder.llItem.setOnClickListener(new MyOnclickListener(MyOnclickListener.ALL, position));
        holder.tvAfter.setOnClickListener(new MyOnclickListener(MyOnclickListener.AFTER, position));
        holder.tvGone.setOnClickListener(new MyOnclickListener(MyOnclickListener.GONE, position));
        holder.llPhone.setOnClickListener(new MyOnclickListener(MyOnclickListener.PHONE, position));

        return convertView;
    }

    /**
     * Holds the action type and row position captured when getView bound the row.
     */
    class MyOnclickListener implements View.OnClickListener {
        public static final int ALL = 0;
        public static final int AFTER = 1;
        public static final int GONE = 2;
        public static final int PHONE = 3;

        int type, position;

        public MyOnclickListener(int type, int position) {
            this.type = type;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (type) {
                // A row tap and a tvGone tap both launch ListAerateActivity with the row position
                // and all order fields as extras.
                case MyOnclickListener.ALL:
                case MyOnclickListener.GONE:
                    Intent intentGone = new Intent(context, ListAerateActivity.class);
                    intentGone.putExtra("position", position);
                    intentGone.putExtra("clientno", list.get(position).getClientno());
                    intentGone.putExtra("metertype", list.get(position).getMetertype());
                    intentGone.putExtra("clientname", list.get(position).getClientname());
                    intentGone.putExtra("tel1", list.get(position).getTel1());
                    intentGone.putExtra("metermodel", list.get(position).getMetermodel());
                    intentGone.putExtra("addr", list.get(position).getAddr());
                    intentGone.putExtra("applytime", list.get(position).getApplytime());
                    intentGone.putExtra("pgdbh", list.get(position).getPgdbh());
                    intentGone.putExtra("state", list.get(position).getState());
                    context.startActivity(intentGone);
                    break;
                case MyOnclickListener.AFTER:
                    Intent intent = new Intent(context, DelayActivity.class);
                    intent.putExtra("pgdbh", list.get(position).getPgdbh());
                    // DelayActivity receives the order number and the "TQ" type.
                    intent.putExtra("type", "TQ");
                    context.startActivity(intent);
                    break;
                case MyOnclickListener.PHONE:
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the untrimmed number filled in and leaves
                    // placing the call to the user.
                    i.setData(Uri.parse("tel:" + list.get(position).getTel1()));
                    context.startActivity(i);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the row's views so each inflated row runs its findViewById lookups only once.
     */
    class ViewHolder {
        TextView tvPgbdhg;
        TextView tvState;
        TextView tvClientname;
        TextView tvMetertype;
        TextView tvApplyTime;
        TextView tvMetermodel;
        TextView tvTel;
        TextView tvAdd;
        TextView tvGone, tvAfter;

        LinearLayout llItem;
        LinearLayout llPhone;
    }

}
