/*
 * Adapts a list of QBinfo records into rows of task_alltask_item_tb: each bind sets the state
 * label and colour, the client and phone fields, a timestamp cut to 19 characters, and click
 * listeners tied to the row position. Row and tvGone taps open StopFinishActivity, tvAfter opens
 * DelayActivity with type "TB", and the phone area opens the dialer. sendData and MyHandlerRestore
 * pair a reset request with success or failure toasts, in the same way as the search adapter.
 */
package com.galbemex.syoa.adapter.Task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.task.DelayActivity;
import com.galbemex.syoa.activity.task.StopFinishActivity;
import com.galbemex.syoa.entity.QBinfo;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskItemTBAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list object itself.
     */
    private List<QBinfo> list = new ArrayList<QBinfo>();
    /**
     * Built on the thread that builds the adapter, which therefore needs a Looper.
     */
    private MyHandlerRestore mHandler = new MyHandlerRestore();
    private String typeitem;

    /**
     * Elements of the raw list are cast to QBinfo only as they are read, so a wrong type fails
     * inside getView or onClick.
     */
    public TaskItemTBAdapter(Context Con, List lists, String typeitem) {
        this.context = Con;
        this.list = lists;
        this.typeitem = typeitem;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int i) {
        return list.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates a row only when none is recycled, then rebinds every field from list.get(i).
     */
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        ViewHolder holder;
        // Recycled rows keep their ViewHolder as the view tag, which avoids repeated findViewById
        // calls.
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.task_alltask_item_tb, null);
            holder.tvPgbdhg = (TextView) view.findViewById(R.id.task_item_id);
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
        // "0" means unprocessed: red label and tvGone shown. Any other value is shown as processed
        // in green with both buttons hidden.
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
        holder.tvClientname.setText(list.get(i).getClientname());
        holder.tvTel.setText(list.get(i).getTel1());
        // The time must have at least 19 characters or substring throws
        // StringIndexOutOfBoundsException; for example, a 21-character value loses its last two
        // characters.
        holder.tvApplyTime.setText(list.get(i).getTime().substring(0, 19));
        holder.tvMetermodel.setText(list.get(i).getMemo());
        // Unlike the search adapter, the table field here shows the client number.
        holder.tvMetertype.setText(list.get(i).getClientno());
        holder.tvAdd.setText(list.get(i).getAddr());
        holder.tvGone.setTag("tvGone" + i);
        holder.tvAfter.setTag("tvAfter" + i);
        // Listeners are rebuilt on each bind so a recycled row acts on its current position.
        holder.tvGone.setOnClickListener(new MyOnclickListener(MyOnclickListener.GONE, i));
        holder.tvAfter.setOnClickListener(new MyOnclickListener(MyOnclickListener.AFTER, i));
        holder.llItem.setOnClickListener(new MyOnclickListener(MyOnclickListener.ALL, i));
        holder.llPhone.setOnClickListener(new MyOnclickListener(MyOnclickListener.PHONE, i));
        return view;
    }

    class ViewHolder {
        TextView tvPgbdhg;
        TextView tvState;
        TextView tvClientname;
        TextView tvTel;
        TextView tvApplyTime;
        TextView tvMeterno;
        TextView tvMetermodel;
        TextView tvMetertype;
        TextView tvAdd;
        TextView tvGone;
        TextView tvAfter;
        LinearLayout llItem;
        LinearLayout llPhone;
    }

    class MyOnclickListener implements View.OnClickListener {
        public static final int ALL = 0;
        public static final int AFTER = 1;
        public static final int GONE = 2;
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
                case ALL:
                // ALL and GONE share one branch: both open the stop-finish detail screen.
                case GONE:
                    //点击整个item跳转至详情页面
                    Intent intent = new Intent(context, StopFinishActivity.class);
                    intent.putExtra("pgdbh", list.get(position).getPgdbh());
                    intent.putExtra("state", list.get(position).getState());
                    // Logs the state being passed, so the value handed to the detail screen can be
                    // checked.
                    Log.i("state的值", "adtapter: state = " + list.get(position).getState());
                    context.startActivity(intent);
                    break;
                case AFTER:
                    // "TB" marks the order kind for DelayActivity; the search adapter sends "QB".
                    Intent intentDelay = new Intent(context, DelayActivity.class);
                    intentDelay.putExtra("pgdbh", list.get(position).getPgdbh());
                    intentDelay.putExtra("type", "TB");
                    context.startActivity(intentDelay);
                    break;
                case PHONE:
                    // Opens the dialer with the trimmed phone number; a null getTel1 throws before
                    // the intent is sent.
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_DIAL);
                    i.setData(Uri.parse("tel:" + list.get(position).getTel1().toString().trim()));
                    context.startActivity(i);
                    break;
            }
        }
    }

    /**
     * The Toast needs a Context, and it uses the adapter's context.
     */
    class MyHandlerRestore extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // A null obj passes this check; the NullPointerException from the cast is caught
            // below, so the toast still runs.
            if (msg != null && !"".equals(msg.obj)) {
                try {
                    ((ResponseParser) msg.obj).getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Codes 0 and 1 map to the failure and success toasts; other codes are ignored.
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

    /**
     * The response goes to mHandler; nothing is returned to the caller.
     */
    private void sendData(String pgdbh) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("option", "resetStopMeterReceipt");
        paramMap.put("pgdbh", pgdbh);
        HttpClient http = new HttpClient(context, mHandler, "http://tasks.example:7001/DSSZZL/taskServlet?", paramMap);
        http.getRequestToArray();

    }

}
