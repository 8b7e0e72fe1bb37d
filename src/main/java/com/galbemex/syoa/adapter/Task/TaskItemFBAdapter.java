/*
 * Binds a list of QBinfo work orders to rows of the task_alltask_item layout and sends taps on
 * each row to follow-up screens or the phone dialer. getView fills a cached ViewHolder from the
 * entry at the given position and attaches a fresh MyOnclickListener to each of four tap targets,
 * each carrying an action code and that position. The listeners read the shared list again at tap
 * time, so the list must still hold the same entries when the tap comes. Separately, sendData
 * posts a reset request through HttpClient with mHandler, whose handler turns the reply's what
 * code into a toast.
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
import com.galbemex.syoa.activity.task.RestoreFinishActivity;
import com.galbemex.syoa.entity.QBinfo;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskItemFBAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this with the caller's list, so the adapter shows that very list;
     * its entries must be QBinfo, or the getter calls in getView and onClick fail with
     * ClassCastException.
     */
    private List<QBinfo> list = new ArrayList<QBinfo>();
    private String typeitem;


    public TaskItemFBAdapter(Context context, List list,String type) {
        this.context = context;
        this.list = list;
        this.typeitem=type;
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
        // The position doubles as the id, so an id follows the row slot rather than the entry.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        LayoutInflater mInflater = LayoutInflater.from(context);

        ViewHolder vh = null;
        // convertView is null only when there is no recycled row to reuse; the row is then
        // inflated once, and its child views are looked up and cached in a ViewHolder stored as
        // the view's tag, so later binds skip findViewById.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.task_alltask_item, null);

            vh.tvPgbdhg = (TextView) convertView.findViewById(R.id.task_item_id);
            vh.tvState = (TextView) convertView.findViewById(R.id.task_item__do);
            vh.tvClientname = (TextView) convertView.findViewById(R.id.task_item_contact);
            vh.tvTel = (TextView) convertView.findViewById(R.id.task_item_phone);
            vh.tvApplyTime = (TextView) convertView.findViewById(R.id.task_item_time);
            vh.tvMetermodel = (TextView) convertView.findViewById(R.id.task_item_model);
            vh.tvMetertype = (TextView) convertView.findViewById(R.id.task_item_table);
            vh.tvAdd = (TextView) convertView.findViewById(R.id.task_item_address);

            vh.tvGone = (TextView) convertView.findViewById(R.id.tv_gone);
            vh.tvAfter = (TextView) convertView.findViewById(R.id.tv_after);
            vh.llItem= (LinearLayout) convertView.findViewById(R.id.ll_item);
            vh.llPhone = (LinearLayout) convertView.findViewById(R.id.ll_phone);
            convertView.setTag(vh);
        }

        vh = (ViewHolder) convertView.getTag();

        vh.tvPgbdhg.setText(list.get(position).getPgdbh());
        // State "0" gives the red label with tvGone shown, and any other value gives the green
        // label with tvGone hidden; tvAfter is made invisible in both branches, and a null state
        // throws NullPointerException here.
        if(list.get(position).getState().equals("0")){
            vh.tvState.setText("未处理");
            vh.tvState.setTextColor(Color.RED);
            vh.tvAfter.setVisibility(View.INVISIBLE);
            vh.tvGone.setVisibility(View.VISIBLE);
        }else{
            vh.tvState.setText("已处理");
            vh.tvState.setTextColor(Color.GREEN);
            vh.tvAfter.setVisibility(View.INVISIBLE);
            vh.tvGone.setVisibility(View.INVISIBLE);
        }

        vh.tvClientname.setText(list.get(position).getClientname());
        vh.tvTel.setText(list.get(position).getTel1());
        // Keeps only the first 19 characters of the time string; a shorter string throws
        // StringIndexOutOfBoundsException.
        vh.tvApplyTime.setText(list.get(position).getTime().substring(0,19));
        vh.tvMetermodel.setText(list.get(position).getMemo());
        vh.tvMetertype.setText(list.get(position).getClientno());
        vh.tvAdd.setText(list.get(position).getAddr());

        // The tags carry the position as text, so position 4 gives "tvGone4" and "tvAfter4".
        vh.tvGone.setTag("tvGone"+position);
        vh.tvAfter.setTag("tvAfter"+position);

        // The codes match MyOnclickListener's constants: 2 GONE, 1 AFTER, 0 ALL for the whole row,
        // 3 PHONE. A new listener is made on every bind, so a recycled row always acts on its
        // current position.
        vh.tvGone.setOnClickListener(new MyOnclickListener(2,position));
        vh.tvAfter.setOnClickListener(new MyOnclickListener(1,position));
        vh.llItem.setOnClickListener(new MyOnclickListener(0,position));
        vh.llPhone.setOnClickListener(new MyOnclickListener(3,position));

        return convertView;
    }

    class ViewHolder {
        TextView tvPgbdhg;
        TextView tvState;
        TextView tvClientname;
        TextView tvTel;
        TextView tvApplyTime;
        TextView tvMetermodel;
        TextView tvMetertype;
        TextView tvMeterno;
        TextView tvAdd;
        TextView tvGone;
        TextView tvAfter;
        LinearLayout llItem;
        LinearLayout llPhone;
    }


    /**
     * Handles a tap according to the action code fixed at construction; a code outside 0 to 3 does
     * nothing.
     */
    class MyOnclickListener implements View.OnClickListener {
        public static final int ALL = 0;
        public static final int AFTER = 1;
        public static final int GONE = 2;
        public static final int PHONE = 3;
        int type;
        int position;
        public MyOnclickListener(int type,int position) {
            this.type = type;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            Intent intent, intentDelay = null;
            switch (type) {
                // A tap on the whole row and a tap on tvGone both open RestoreFinishActivity with
                // the order number and its state.
                case ALL:case GONE:
                    intent = new Intent(context, RestoreFinishActivity.class);
                    intent.putExtra("pgdbh",list.get(position).getPgdbh());
                    intent.putExtra("state",list.get(position).getState());
                    context.startActivity(intent);
                    break;
                case AFTER:
                    intentDelay = new Intent(context, DelayActivity.class);
                    intentDelay.putExtra("pgdbh",list.get(position).getPgdbh());
                    intentDelay.putExtra("type","FTB");
                    context.startActivity(intentDelay);
                    break;
                case PHONE:
                    Intent dialIntent = new Intent();
                    // The DIAL action opens the dialer with the number filled in but does not
                    // place the call; trimming keeps surrounding spaces out of the tel: URI.
                    dialIntent.setAction("android.intent.action.DIAL");
                    dialIntent.setData(Uri.parse("tel:" + list.get(position).getTel1().toString().trim()));
                    context.startActivity(dialIntent);
                    break;
            }
        }
    }

    /**
     * Built by the no-argument Handler constructor during field initialisation, so it runs on the
     * Looper of the thread that constructs the adapter.
     */
    private MyHandlerRestore mHandler=new MyHandlerRestore();
    class MyHandlerRestore extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips a null message and a reply whose payload is the empty string.
            if(msg==null||"".equals(msg.obj)){
                return;
            }
            ResponseParser parser=null;
            // A payload that is not a ResponseParser, or one without CONTENT, only prints a stack
            // trace; the toast below still follows msg.what.
            try {
                parser=(ResponseParser) msg.obj;
                parser.getDataJsonObject("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // what 0 shows the failure toast and 1 the success toast; any other value shows
            // nothing.
            switch(msg.what){
                case 0:
                    Toast.makeText(context, "复表失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(context, "复表成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Puts the option resetStopMeterReceipt and the order number into the request parameters,
     * passes them to HttpClient together with mHandler, and starts the request with
     * getRequestToArray.
     */
    private void sendData(String pgdbh){
        HashMap<String, String> paramsTemp = new HashMap<String, String>();
        paramsTemp.put("option", "resetStopMeterReceipt");
        paramsTemp.put("pgdbh", pgdbh);

        HttpClient httpClient = new HttpClient(context, mHandler, "http://oa-server.example:7001/DSSZZL/taskServlet?", paramsTemp);
        httpClient.getRequestToArray();
    }
}
