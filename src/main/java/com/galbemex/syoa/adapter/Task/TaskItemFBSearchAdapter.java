/*
 * Binds search results, which are QBinfo work orders, to task_alltask_item rows and colours the
 * search text wherever it first appears in each row's client name, phone and address. getView
 * fills a cached ViewHolder from the entry at the given position, builds a coloured span for each
 * field that contains the search text, and attaches a fresh MyOnclickListener with an action code
 * and that position to four tap targets. The listeners read the shared list again at tap time to
 * open the restore screen, the delay screen or the dialer. sendData and mHandler form a separate
 * path that posts a reset request and reports its outcome with a toast based on the reply's what
 * code.
 */
package com.galbemex.syoa.adapter.Task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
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

public class TaskItemFBSearchAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this with the caller's list; its entries must be QBinfo, or the
     * getters in getView and onClick fail with ClassCastException.
     */
    private List<QBinfo> list = new ArrayList<QBinfo>();
    private String etSearch;

    /**
     * etSearch is the text highlighted in every row; nothing here changes it after construction,
     * so each search result set comes with its own value.
     */
    public TaskItemFBSearchAdapter(Context context, List list, String etSearch) {
        this.context = context;
        this.list = list;
        this.etSearch=etSearch;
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
        // A row is inflated and its views looked up only when no recycled view is offered; the
        // ViewHolder kept in the tag lets later binds reuse those lookups.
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
        // throws NullPointerException.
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

        // Highlight the search term in name, phone and address
        String clientName=list.get(position).getClientname();
        String tel=list.get(position).getTel1();
        String add=list.get(position).getAddr();
        // The highlight colour is the colorPrimary resource, read through ContextCompat so the
        // lookup also works on API levels that lack Context.getColor.
        int colorId = ContextCompat.getColor(context,R.color.colorPrimary);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorId);
        // indexOf is case-sensitive and finds only the first match; for example, address "12 North
        // Road" searched for "North" gives index 3, so the span covers characters 3 to 8. A null
        // name or a null search text throws NullPointerException.
        int index=clientName.indexOf(etSearch);
        if(index!=-1){
            SpannableStringBuilder builder = new SpannableStringBuilder(clientName);
            // SPAN_EXCLUSIVE_EXCLUSIVE stops the colour from spreading to text later inserted at
            // either edge of the match.
            builder.setSpan(colorSpan,index,index+etSearch.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.tvClientname.setText(builder);
        }else{
            // Setting the plain string when there is no match also clears a highlight left on a
            // recycled row by an earlier entry.
            vh.tvClientname.setText(list.get(position).getClientname());
        }
        // The phone and the address go through the same search on their own strings, sharing the
        // one colour span.
        int indexTel=tel.indexOf(etSearch);
        if(indexTel!=-1){
            SpannableStringBuilder builder = new SpannableStringBuilder(tel);
            builder.setSpan(colorSpan,indexTel,indexTel+etSearch.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.tvTel.setText(builder);
        }else{
            vh.tvTel.setText(list.get(position).getTel1());
        }
        int indexAdd=add.indexOf(etSearch);
        if(indexAdd!=-1){
            SpannableStringBuilder builder = new SpannableStringBuilder(add);
            builder.setSpan(colorSpan,indexAdd,indexAdd+etSearch.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.tvAdd.setText(builder);
        }else{
            vh.tvAdd.setText(list.get(position).getAddr());
        }
        // Unlike the plain task list, the full time string is shown here with no trimming.
        vh.tvApplyTime.setText(list.get(position).getTime());
        vh.tvMetermodel.setText(list.get(position).getMemo());
        vh.tvMetertype.setText(list.get(position).getClientno());


        vh.tvGone.setTag("tvGone"+position);
        vh.tvAfter.setTag("tvAfter"+position);

        // The codes match MyOnclickListener's constants: 2 GONE, 1 AFTER, 0 ALL for the whole row,
        // 3 PHONE. A new listener on every bind keeps a recycled row tied to its current position.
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
                    // The DIAL action fills in the trimmed number in the dialer without placing
                    // the call.
                    dialIntent.setAction("android.intent.action.DIAL");
                    dialIntent.setData(Uri.parse("tel:" + list.get(position).getTel1().toString().trim()));
                    context.startActivity(dialIntent);
                    break;
            }
        }
    }

    /**
     * Built by the no-argument Handler constructor at field initialisation, so it runs on the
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
     * Sends the option resetStopMeterReceipt and the order number to HttpClient together with
     * mHandler, then starts the request with getRequestToArray.
     */
    private void sendData(String pgdbh){
        HashMap<String, String> paramsTemp = new HashMap<String, String>();
        paramsTemp.put("option", "resetStopMeterReceipt");
        paramsTemp.put("pgdbh", pgdbh);

        HttpClient httpClient = new HttpClient(context, mHandler, "http://oa-server.example:7001/DSSZZL/taskServlet?", paramsTemp);
        httpClient.getRequestToArray();
    }
}
