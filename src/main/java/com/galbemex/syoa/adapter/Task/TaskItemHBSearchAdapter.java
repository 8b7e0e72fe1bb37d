/*
 * Fills rows of the task_alltask_item_hb layout from QBinfo search results and tints the search
 * text where it first appears in the client name, phone or address. getView inflates each row once
 * and keeps its child views in a ViewHolder stored as the row's tag. On every bind it rewrites the
 * texts, state label, highlights and click listeners. MyOnclickListener reads the record from the
 * shared list when tapped and opens a detail screen, the delay screen or the dialer.
 */
package com.galbemex.syoa.adapter.Task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.task.DelayActivity;
import com.galbemex.syoa.activity.task.ExchengeFinishiActivity;
import com.galbemex.syoa.entity.QBinfo;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskItemHBSearchAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list by reference; its elements must be
     * QBinfo, or the casts in getView and the listeners fail.
     */
    private List<QBinfo> list = new ArrayList<QBinfo>();
    private Context context;
    private String typeitem;
    /**
     * This no-argument Handler binds to the Looper of the thread that constructs the adapter,
     * normally the main thread.
     */
    private MyHandlerRestore mHandler = new MyHandlerRestore();
    /**
     * The search text is fixed at construction and nothing in this class changes it, so a new
     * query needs a new adapter. It must be non-null because getView calls indexOf with it.
     */
    private String etSearch;


    public TaskItemHBSearchAdapter(Context context, List list,  String type,String etSearch) {
        this.context = context;
        this.list = list;
        this.typeitem=type;
        this.etSearch=etSearch;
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
            convertView = inflater.inflate(R.layout.task_alltask_item_hb, null);
            holder.tvPgbdhg = (TextView) convertView.findViewById(R.id.task_item_id);//派工编号
            holder.tvState = (TextView) convertView.findViewById(R.id.task_item__do);//状态
            holder.tvClientname = (TextView) convertView.findViewById(R.id.task_item_contact);//联系人姓名
            holder.tvTel = (TextView) convertView.findViewById(R.id.task_item_phone);//电话
            holder.tvApplyTime = (TextView) convertView.findViewById(R.id.task_item_time);//申请时间
            holder.tvMetermodel = (TextView) convertView.findViewById(R.id.task_item_model);//网上客户号
            holder.tvMetertype = (TextView) convertView.findViewById(R.id.task_item_table);//备注
            holder.tvAdd = (TextView) convertView.findViewById(R.id.task_item_address);
            holder.tvGone = (TextView) convertView.findViewById(R.id.tv_gone);//未处理
            holder.tvAfter = (TextView) convertView.findViewById(R.id.tv_after);//延时
            holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);//某项布局
            holder.llPhone = (LinearLayout) convertView.findViewById(R.id.ll_phone);//电话布局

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
        // These are read once for the highlight checks below; each must be non-null since indexOf
        // is called on it.
        String clientname=list.get(position).getClientname();
        String tel1=list.get(position).getTel1();
        String adr=list.get(position).getAddr();



        // Highlight the search text in name, phone and address
        ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary));
        // Only the first match is tinted: name "abcde" with search "cd" gives startPos0 2 and a
        // span over indexes 2 up to 4; with no match the plain text is set. The colour is
        // colorPrimary, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge untinted.
        int startPos0 = clientname.indexOf(etSearch);
        if(startPos0!=-1){
            SpannableStringBuilder ss = new SpannableStringBuilder(clientname);
            ss.setSpan(redSpan, startPos0, startPos0+etSearch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvClientname.setText(ss);
        }else {
            holder.tvClientname.setText(list.get(position).getClientname());
        }

        // The phone number follows the same first-match rule with its own start index.
        int startPos1 = tel1.indexOf(etSearch);
        if(startPos1!=-1){
            SpannableStringBuilder ss = new SpannableStringBuilder(tel1);
            ss.setSpan(redSpan, startPos1, startPos1+etSearch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTel.setText(ss);
        }else {
            holder.tvTel.setText(list.get(position).getTel1());
        }


        // The address follows the same rule, so one query can tint up to three fields of a row.
        int startPos2 = adr.indexOf(etSearch);
        if(startPos2!=-1){
            SpannableStringBuilder ss = new SpannableStringBuilder(adr);
            ss.setSpan(redSpan, startPos2, startPos2+etSearch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvAdd.setText(ss);
        }else {
            holder.tvAdd.setText(list.get(position).getAddr());
        }




        // The time is shown in full, not cut to a fixed length.
        holder.tvApplyTime.setText(list.get(position).getTime());
        holder.tvMetermodel.setText(list.get(position).getClientno());//网上客户号
        holder.tvMetertype.setText(list.get(position).getMemo());//备注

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
                    intentDelay.putExtra("type", "HB");
                    context.startActivity(intentDelay);
                    break;
                // GONE falls through to ALL, so the unprocessed label and the whole row open
                // ExchengeFinishiActivity with the same pgdbh and state extras.
                case GONE:// 1.点击未处理
                case ALL:// 3.点击整个条目.
                    Intent intent = new Intent(context, ExchengeFinishiActivity.class);
                    intent.putExtra("pgdbh", list.get(position).getPgdbh());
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
