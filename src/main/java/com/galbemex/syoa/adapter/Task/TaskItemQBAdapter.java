/*
 * Fills rows of the task_alltask_item_qb layout from a list of QBinfo records and turns taps into
 * screen changes or a phone dial. getView inflates each row once, caches its child views in a
 * ViewHolder kept as the row's tag, and on every bind rewrites the texts, the state label and the
 * click listeners. MyOnclickListener reads the record from the shared list at tap time, and its
 * detail action passes the record's fields to MoveFinishedActivity. sendData starts a request with
 * mHandler, and MyHandlerRestore shows a toast chosen by msg.what.
 */
package com.galbemex.syoa.adapter.Task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.task.DelayActivity;
import com.galbemex.syoa.activity.task.MoveFinishedActivity;
import com.galbemex.syoa.entity.QBinfo;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskItemQBAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list by reference; its elements must be
     * QBinfo, or the casts in getView and the listeners fail.
     */
    private List<QBinfo> list = new ArrayList<QBinfo>();
    private Context context;
    private String typeitem;
    /**
     * This no-argument Handler binds to the Looper of the thread that constructs the adapter, so
     * build the adapter on a thread that has one.
     */
    private MyHandlerRestore mHandler = new MyHandlerRestore();

    public TaskItemQBAdapter(Context context, List list,String type) {
        this.context = context;
        this.list = list;
        this.typeitem=type;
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
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflation and the view lookups run only for a new row; a recycled convertView already
        // carries its ViewHolder as its tag.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.task_alltask_item_qb, null);
            holder.tvPgbdhg = (TextView) convertView.findViewById(R.id.task_item_id);
            holder.tvState = (TextView) convertView.findViewById(R.id.task_item__do);
            holder.tvClientname = (TextView) convertView.findViewById(R.id.task_item_contact);
            holder.tvTel = (TextView) convertView.findViewById(R.id.task_item_phone);
            holder.tvApplyTime = (TextView) convertView.findViewById(R.id.task_item_time);
            holder.tvMetermodel = (TextView) convertView.findViewById(R.id.task_item_model);
            holder.tvMetertype = (TextView) convertView.findViewById(R.id.task_item_table);
            holder.tvAdd = (TextView) convertView.findViewById(R.id.task_item_address);
            holder.tvGone = (TextView) convertView.findViewById(R.id.tv_gone);
            holder.tvAfter = (TextView) convertView.findViewById(R.id.tv_after);
            holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.llPhone = (LinearLayout) convertView.findViewById(R.id.ll_phone);

            convertView.setTag(holder);

        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.tvPgbdhg.setText(list.get(position).getPgdbh());

        // Only the exact string "0" counts as unprocessed; any other value, not just "1", takes
        // the processed branch, and a null state throws. tvAfter ends up hidden either way.
        if (list.get(position).getState().equals("0")) {//0未处理，1已处理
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
        // The time is shown in full; below, tvMetermodel gets the memo and tvMetertype the new
        // address.
        holder.tvApplyTime.setText(list.get(position).getTime());
        holder.tvMetermodel.setText(list.get(position).getMemo());
        holder.tvMetertype.setText(list.get(position).getNewaddr());
        holder.tvAdd.setText(list.get(position).getAddr());

        // Tags are rewritten on each bind because a recycled row may have shown another position;
        // position 3 gives "tvGone3" and "tvAfter3".
        holder.tvGone.setTag("tvGone" + position);
        holder.tvAfter.setTag("tvAfter" + position);

        // New listeners replace the old ones on every bind, so a recycled row acts on its current
        // position and not the one it was created for.
        holder.tvGone.setOnClickListener(new MyOnclickListener(MyOnclickListener.GONE, position));
        holder.tvAfter.setOnClickListener(new MyOnclickListener(MyOnclickListener.AFTER, position));
        holder.llItem.setOnClickListener(new MyOnclickListener(MyOnclickListener.ALL, position));
        holder.llPhone.setOnClickListener(new MyOnclickListener(MyOnclickListener.PHONE, position));


        return convertView;
    }


    /**
     * Puts option resetStopMeterReceipt and the given pgdbh in the parameter map and starts the
     * request with mHandler, whose handleMessage reports failure or success.
     */
    private void sendData(String pgdbh) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("option", "resetStopMeterReceipt");
        paramMap.put("pgdbh", pgdbh);
        HttpClient reqHttpClient = new HttpClient(context, mHandler, "http://hq.example:7001/DSSZZL/taskServlet?", paramMap);
        reqHttpClient.getRequestToArray();
    }



    class ViewHolder {
        public TextView tvPgbdhg;
        public TextView tvMeterno;
        public TextView tvState;
        public TextView tvClientname;
        public TextView tvTel;
        public TextView tvApplyTime;
        public TextView tvMetermodel;
        public TextView tvMetertype;
        public TextView tvAdd;

        public TextView tvGone;
        public TextView tvAfter;
        public LinearLayout llItem;
        public LinearLayout llPhone;

    }

    /**
     * The type constant chosen in getView decides the action; the record is read from list only
     * when tapped.
     */
    class MyOnclickListener implements View.OnClickListener {
        public static final int AFTER = 1;
        public static final int GONE = 2;
        public static final int ALL = 0;
        public static final int PHONE = 3;

        int type;
        int position;

        public MyOnclickListener(int type, int position) {
            this.type = type;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (type) {
                case AFTER:// 2.点击延时

                    Intent intentDelay = new Intent(context, DelayActivity.class);
                    intentDelay.putExtra("pgdbh", list.get(position).getPgdbh());
                    intentDelay.putExtra("type", "QB");
                    context.startActivity(intentDelay);
                    break;
                // GONE falls through to ALL, so the unprocessed label and the whole row open the
                // same screen with the same extras.
                case GONE:// 1.点击未处理
                case ALL:// 3.点击整个条目.
                    // Each field travels under its own extra key, including the spelling clienno,
                    // and the receiving activity must read the same keys, so renaming one here
                    // alone loses that value.
                    Intent intent = new Intent(context, MoveFinishedActivity.class);
                    intent.putExtra("pgdbh", list.get(position).getPgdbh());
                    intent.putExtra("name", list.get(position).getClientname());

                    intent.putExtra("feestate", list.get(position).getFeestate());
                    intent.putExtra("fee", list.get(position).getFee());

                    intent.putExtra("clienno", list.get(position).getClientno());
                    intent.putExtra("newAddr", list.get(position).getNewaddr());
                    intent.putExtra("state", list.get(position).getState());
                    context.startActivity(intent);
                    break;


                case PHONE:// 4.点击电话拨打号码

                    Intent dialIntent = new Intent();
                    dialIntent.setAction(Intent.ACTION_DIAL);
                    // ACTION_DIAL only opens the dialer with the number filled in and needs no
                    // call permission; trim strips spaces around the stored number, so " 123 "
                    // becomes tel:123.
                    Uri data = Uri.parse("tel:" + list.get(position).getTel1().toString().trim());
                    dialIntent.setData(data);
                    context.startActivity(dialIntent);
                    break;
            }


        }

    }

    class MyHandlerRestore extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty-string payload is ignored; a payload that is not a ResponseParser only
            // prints a stack trace, and the toast still follows from msg.what.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser;
                try {
                    parser = (ResponseParser) msg.obj;
                    parser.getDataJsonObject("CONTENT");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A what of 0 shows the failure toast and 1 the success toast; other values show
                // nothing.
                switch (msg.what) {
                    case 0:
                        Toast.makeText(context, "复表失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:

                        Toast.makeText(context, "复表成功", Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        }

    }


}
