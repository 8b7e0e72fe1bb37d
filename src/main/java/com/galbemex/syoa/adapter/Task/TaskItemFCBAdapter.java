/*
 * Binds a list of QBinfo work orders to ListView rows and turns taps on a row into screen
 * launches. getView fills each new or recycled row through a ViewHolder and colours the state. It
 * also attaches a fresh MyOnclickListener to each tappable view, carrying the row's position.
 * onClick then reads the same list at that position and, depending on typeitem, builds an Intent
 * for RemoveFinishActivity, the phone dialer or DelayActivity. sendData posts a reset request
 * through HttpClient with mHandler, whose handleMessage picks a success or failure toast from
 * msg.what.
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
import com.galbemex.syoa.activity.task.RemoveFinishActivity;
import com.galbemex.syoa.entity.QBinfo;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskItemFCBAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor assigns the caller's list object itself, not a copy, so this empty ArrayList
     * is always overwritten. Changes the caller makes to that list show once the adapter is told
     * its data changed.
     */
    private List<QBinfo> list = new ArrayList<>();
    /**
     * Task-type key from the constructor. onClick switches on it, so it must be non-null, and only
     * the lowercase keys handled there have any effect.
     */
    private String typeitem;
    /**
     * Made with Handler's no-argument constructor, which binds to the Looper of the constructing
     * thread, so the adapter must be built on a thread that has one, such as the UI thread.
     */
    private MyHandlerRestore mHandler = new MyHandlerRestore();

    public TaskItemFCBAdapter(Context context, List list, String type) {
        super();
        this.context = context;
        this.list = list;

        typeitem = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids are not stable when items are added or removed.
        return arg0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ViewHolder holder = null;
        // Views are inflated and looked up only when the ListView offers no recycled row; a
        // recycled row reuses the ViewHolder kept in its tag.
        if (view == null) {
            holder = new ViewHolder();

            view = layoutInflater.inflate(R.layout.task_alltask_item_fcb, null);
            holder.tvPgbdhg = view.findViewById(R.id.task_item_id);
            holder.tvState = view.findViewById(R.id.task_item__do);
            holder.tvClientname = view.findViewById(R.id.task_item_contact);
            holder.tvTel = view.findViewById(R.id.task_item_phone);
            holder.tvApplyTime = view.findViewById(R.id.task_item_time);
            holder.tvMetermodel = view.findViewById(R.id.task_item_model);
            holder.tvMetertype = view.findViewById(R.id.task_item_table);
            holder.tvAdd = view.findViewById(R.id.task_item_address);
            holder.tvGone = view.findViewById(R.id.tv_gone);
            holder.tvAfter = view.findViewById(R.id.tv_after);
            holder.llItem = view.findViewById(R.id.ll_item);
            holder.llPhone = view.findViewById(R.id.ll_phone);
            view.setTag(holder);
        }
        // Read back for new and recycled rows alike, so every field below must be set on each bind
        // or a recycled row keeps the previous item's values.
        holder = (ViewHolder) view.getTag();

        holder.tvPgbdhg.setText(list.get(i).getPgdbh());
        // A null state throws here. "0" shows unprocessed in red with tvGone visible; any other
        // value shows processed in green with tvGone hidden. tvAfter is made invisible in both
        // branches.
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
        // When the time is empty the text is cleared, so a recycled row does not show the
        // previous item's time. substring(0, 19) needs at least 19 chars, e.g. "2020-01-02
        // 03:04:05.0" becomes "2020-01-02 03:04:05"; a shorter non-empty time throws.
        if (!list.get(i).getTime().equals("")) {
            String test = list.get(i).getTime();
            holder.tvApplyTime.setText(test.substring(0, 19));
        } else {
            holder.tvApplyTime.setText("");
        }

        holder.tvMetermodel.setText(list.get(i).getMemo());
        holder.tvMetertype.setText(list.get(i).getClientno());
        holder.tvAdd.setText(list.get(i).getAddr());
        // 设置Tag
        holder.tvGone.setTag("tvGone" + i);
        holder.tvAfter.setTag("tvAfter" + i);
        //设置点击事件
        holder.tvGone.setOnClickListener(new MyOnclickListener(MyOnclickListener.GONE, i));
        holder.tvAfter.setOnClickListener(new MyOnclickListener(MyOnclickListener.AFTER, i));
        // New listeners are created on every bind so each one captures the current position i
        // rather than the item the recycled row showed before.
        holder.llItem.setOnClickListener(new MyOnclickListener(MyOnclickListener.ALL, i));
        holder.llPhone.setOnClickListener(new MyOnclickListener(MyOnclickListener.PHONE, i));


        return view;
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    class ViewHolder {
        TextView tvPgbdhg, tvMeterno, tvMetertype, tvState, tvClientname, tvTel, tvAdd, tvApplyTime, tvMetermodel, tvAfter, tvGone;
        LinearLayout llItem, llPhone;
    }

    /**
     * type selects the action and position the item. The item is read from list only at tap time,
     * so the list must still hold that index when the tap happens.
     */
    class MyOnclickListener implements View.OnClickListener {
        int type;
        int position;
        public static final int ALL = 0;
        public static final int AFTER = 1;
        public static final int GONE = 2;
        public static final int PHONE = 3;

        public MyOnclickListener(int type, int position) {
            this.type = type;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            switch (type) {
                // ALL and GONE fall through to the same code. Only typeitem "fcb" opens
                // RemoveFinishActivity, passing order number, meter number and state; any other
                // type does nothing.
                case ALL:
                case GONE:
                    switch (typeitem) {
                        case "fcb":
                            Intent intent3 = new Intent(context, RemoveFinishActivity.class);
                            intent3.putExtra("pgdbh", list.get(position).getPgdbh());
                            intent3.putExtra("meterno", list.get(position).getMeterno());
                            intent3.putExtra("state", list.get(position).getState());

                            context.startActivity(intent3);
                            break;
                    }
                    break;
                case PHONE:

                    Intent i = new Intent();
                    //手机API中Intent.ACTION_DIAL表示只调用拨号界面，但不进行号码拨号
                    i.setAction(Intent.ACTION_DIAL);
                    // tel1 must be non-null. Trimming keeps stray spaces out of the URI, e.g. "
                    // 12345 " becomes tel:12345.
                    String number = list.get(position).getTel1().toString().trim();
                    i.setData(Uri.parse("tel:" + number));
                    context.startActivity(i);
                    break;
                case AFTER:
                    // DelayActivity always gets the order number plus a type code mapped from
                    // typeitem: cb→CB, qb→QB, fcb→FCB, hb→HB, tb→TB, fb→FTB. Any other typeitem
                    // adds no type extra, yet the activity is still started.
                    Intent intentDelay = new Intent(context, DelayActivity.class);
                    intentDelay.putExtra("pgdbh", list.get(position).getPgdbh());
                    switch (typeitem) {
                        case "cb":
                            intentDelay.putExtra("type", "CB");
                            break;
                        case "qb":
                            intentDelay.putExtra("type", "QB");
                            break;
                        case "fcb":
                            intentDelay.putExtra("type", "FCB");
                            break;
                        case "hb":
                            intentDelay.putExtra("type", "HB");
                            break;

                        case "tb":
                            intentDelay.putExtra("type", "TB");
                            break;
                        case "fb":
                            intentDelay.putExtra("type", "FTB");
                            break;
                    }
                    context.startActivity(intentDelay);
                    break;

            }

        }
    }

    /**
     * Handler handed to HttpClient in sendData; it runs on the Looper it was bound to when the
     * adapter was created.
     */
    class MyHandlerRestore extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A null message, or one whose obj equals the empty string, is ignored and shows no
            // toast.
            if (msg == null || "".equals(msg.obj)) {
                // nothing to show for an empty response
            } else {
                try {

                    // The cast throws if obj is not a ResponseParser. That error, and any from
                    // reading the CONTENT object, is caught and only logged, and the value
                    // getDataJsonObject returns is not kept.
                    ResponseParser responseParser = (ResponseParser) msg.obj;

                    responseParser.getDataJsonObject("CONTENT");

                } catch (Exception e) {
                    e.printStackTrace();

                }
                // The toast depends on msg.what alone, even after a parse error: 0 reports
                // failure, 1 success, and other codes show nothing.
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
     * Builds a query map with option resetStopMeterReceipt and the given order number, then gives
     * it to HttpClient together with mHandler, the handler defined above.
     */
    private void sendData(String pgdbh) {
        HashMap map = new HashMap<>();
        map.put("option", "resetStopMeterReceipt");
        map.put("pgdbh", pgdbh);

        String url = "http://oa.example:7001/DSSZZL/taskServlet?";
        HttpClient httpClient = new HttpClient(context, mHandler, url, map);
        httpClient.getRequestToArray();
    }

}
