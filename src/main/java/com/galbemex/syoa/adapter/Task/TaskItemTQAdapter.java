/*
 * Binds a list of TQinfo work orders to rows of the TQ task layout and routes taps on each row.
 * getView fills a ViewHolder cached on the row and turns the state and meter type codes into
 * labels. It also attaches MyOnclickListener instances that carry the row position. onClick opens
 * ListAerateActivity with the whole order as extras, DelayActivity with the order number, or the
 * dialer with the phone number.
 */
package com.galbemex.syoa.adapter.Task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

public class TaskItemTQAdapter extends BaseAdapter{

    private Context context;
    /**
     * Holds the caller's list itself rather than a copy; getCount, getView and the listeners all
     * read it.
     */
    private List<TQinfo> list;
    private String type2;
    private String flag;

    public TaskItemTQAdapter(Context context, List list, String flag) {
        this.context = context;
        this.list = list;
        this.flag = flag;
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
        // The position is used as the id, so ids are not tied to a particular order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder = null;
        // findViewById runs only when a row is first inflated; recycled rows reuse the holder kept
        // in their tag.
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
        // State "0" marks the order unprocessed with a red label and shows tvGone; any other value
        // shows a green processed label and hides tvGone, and tvAfter stays hidden either way.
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
        holder.tvClientname.setText(list.get(position).getClientname());
        holder.tvTel.setText(list.get(position).getTel1());
        holder.tvApplyTime.setText(list.get(position).getApplytime());
        holder.tvMetermodel.setText(list.get(position).getMetermodel());
        // Meter type "1" shows the smart-meter label and "0" the ordinary-meter label; for any
        // other code neither branch runs and tvMetertype keeps the text it already had.
        // getMetertype must not return null.
        if (list.get(position).getMetertype().equals("1")) {
            holder.tvMetertype.setText("智能表");
        } else if (list.get(position).getMetertype().equals("0")) {
            holder.tvMetertype.setText("普通表");
        }

        holder.tvAdd.setText(list.get(position).getAddr());
        // Tags encode the row index, for example "tvAfter5" and "tvGone5" for row 5.
        holder.tvAfter.setTag("tvAfter" + position);
        holder.tvGone.setTag("tvGone" + position);

        // Fresh listeners on every bind keep a recycled row's clicks tied to the position it
        // currently shows.
        holder.llItem.setOnClickListener(new MyOnclickListener(MyOnclickListener.ALL, position));
        holder.tvAfter.setOnClickListener(new MyOnclickListener(MyOnclickListener.AFTER, position));
        holder.tvGone.setOnClickListener(new MyOnclickListener(MyOnclickListener.GONE, position));
        holder.llPhone.setOnClickListener(new MyOnclickListener(MyOnclickListener.PHONE, position));

        return convertView;
    }

    /**
     * One instance per clickable area per bind; type picks the action and position selects the
     * order in the list.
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
                // A row tap and a tvGone tap share this branch, which copies the position and
                // every displayed field plus the client number, order number and state into extras
                // for ListAerateActivity.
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
                    // The "TQ" type extra is passed to DelayActivity alongside the order number.
                    intent.putExtra("type", "TQ");
                    context.startActivity(intent);
                    break;
                case MyOnclickListener.PHONE:
                    Intent i = new Intent();
                    // Opens the dialer with the number pre-filled; the number is used as stored,
                    // without trimming.
                    i.setAction(Intent.ACTION_DIAL);
                    i.setData(Uri.parse("tel:" + list.get(position).getTel1()));
                    context.startActivity(i);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Per-row cache of the views that getView fills on each bind.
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
