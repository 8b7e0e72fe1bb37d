/*
 * Binds QBinfo work orders to ListView rows for search results. In each row's client name, phone
 * and address, the first place the search text etSearch occurs is coloured with the accent colour.
 * getView fills recycled rows through a ViewHolder and attaches a fresh MyOnclickListener to each
 * tappable view, carrying the row position. onClick reads the same list at that position to open
 * RemoveFinishActivity, the dialer or DelayActivity according to typeitem. sendData sends a reset
 * request through HttpClient with mHandler, whose handleMessage turns msg.what into a success or
 * failure toast.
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
import com.galbemex.syoa.activity.task.RemoveFinishActivity;
import com.galbemex.syoa.entity.QBinfo;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskItemFCBSearchAdapter extends BaseAdapter {
    private Context context;
    /**
     * Always replaced by the constructor with the caller's own list object, not a copy; the
     * adapter shows that list's changes once told its data changed.
     */
    private List<QBinfo> list = new ArrayList<>();
    /**
     * Task-type key switched on in onClick; it must be non-null, and only the lowercase keys
     * handled there do anything.
     */
    private String typeitem;
    /**
     * Handler's no-argument constructor binds to the constructing thread's Looper, so the adapter
     * must be created on a thread that has one, such as the UI thread.
     */
    private MyHandlerRestore mHandler = new MyHandlerRestore();
    /**
     * Search text to colour. It must be non-null because indexOf and length are called on it for
     * every row. Matching is case-sensitive, as String.indexOf is.
     */
    private String etSearch;

    public TaskItemFCBSearchAdapter(Context context, List list, String type, String etSearch) {
        super();
        this.context = context;
        this.list = list;

        typeitem = type;
        this.etSearch = etSearch;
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
        // The position serves as the id, so ids change when the list changes.
        return arg0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ViewHolder holder = null;
        // Inflation and view lookup happen only when no recycled row is offered; otherwise the
        // ViewHolder stored in the row's tag is reused.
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
        // Each bind must set every field below, plain or highlighted, because a recycled row still
        // holds its previous item's text, colours and spans.
        holder = (ViewHolder) view.getTag();

        holder.tvPgbdhg.setText(list.get(i).getPgdbh());
        // A null state throws. "0" means unprocessed: red text with tvGone visible. Any other
        // value means processed: green with tvGone hidden. tvAfter is invisible in both cases.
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
// Name, phone and address must be non-null, since indexOf is called on each below.
String clientName=list.get(i).getClientname();
String tels=list.get(i).getTel1();
String addrs=list.get(i).getAddr();
        //   获取要高亮的字符颜色：用@ColorInt注解的方式来获取颜色值或者使用 ContextCompat.getColor()来获取颜色值
        ForegroundColorSpan span=new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary));//选中的字改色
        // Only the first occurrence is coloured. For example, searching "Main" in the name "Main
        // Main" gives indexA 0 and a span over characters 0 to 4, leaving the second word plain.
        // indexA plus the search length never passes the name's end because the match lies inside
        // it.
        int indexA= clientName.indexOf(etSearch);
        if (indexA!=-1) {
            SpannableStringBuilder builder=new SpannableStringBuilder(clientName);
            builder.setSpan(span,indexA,indexA+etSearch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.tvClientname.setText(builder);
        }else
        {  holder.tvClientname.setText(list.get(i).getClientname());}
        ///****************************tel
        int indexTel= tels.indexOf(etSearch);
        // A miss still sets plain text, which also clears any highlighted text a recycled row kept
        // from its previous item.
        if (indexTel!=-1) {
            SpannableStringBuilder builder=new SpannableStringBuilder(tels);
            builder.setSpan(span,indexTel,indexTel+etSearch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTel.setText(builder);
        }else
        {  holder.tvTel.setText(list.get(i).getTel1());}

        ///****************************Addr
        int indexAddr= addrs.indexOf(etSearch);
        // Same as the phone case. For example, address "12 Main St" with search "Main" gives
        // indexAddr 3 and colours characters 3 up to 7.
        if (indexAddr!=-1) {
            SpannableStringBuilder builder=new SpannableStringBuilder(addrs);
            builder.setSpan(span,indexAddr,indexAddr+etSearch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvAdd.setText(builder);
        }else
        {     holder.tvAdd.setText(list.get(i).getAddr());}

        // Unlike the plain adapter, the full time string is shown without trimming. An empty time
        // clears the recycled row's old text.
        if (!list.get(i).getTime().equals("")) {
            holder.tvApplyTime.setText(list.get(i).getTime());
        } else {
            holder.tvApplyTime.setText("");
        }

        // The address was already set in the highlighting step above, so only memo and client
        // number remain to set here.
        holder.tvMetermodel.setText(list.get(i).getMemo());
        holder.tvMetertype.setText(list.get(i).getClientno());

        // 设置Tag
        holder.tvGone.setTag("tvGone" + i);
        holder.tvAfter.setTag("tvAfter" + i);
        //设置点击事件
        holder.tvGone.setOnClickListener(new MyOnclickListener(MyOnclickListener.GONE, i));
        holder.tvAfter.setOnClickListener(new MyOnclickListener(MyOnclickListener.AFTER, i));
        // Listeners are rebuilt on every bind so each captures the current position i, not the one
        // the recycled row showed before.
        holder.llItem.setOnClickListener(new MyOnclickListener(MyOnclickListener.ALL, i));
        holder.llPhone.setOnClickListener(new MyOnclickListener(MyOnclickListener.PHONE, i));

        return view;
    }

    /**
     * Child views of one row, cached as that row's tag.
     */
    class ViewHolder {
        TextView tvPgbdhg, tvMeterno, tvMetertype, tvState, tvClientname, tvTel, tvAdd, tvApplyTime, tvMetermodel, tvAfter, tvGone;
        LinearLayout llItem, llPhone;
    }

    /**
     * type picks the action and position the item. The item is looked up in list when tapped, so
     * that index must still exist then.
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
        public void onClick(View v) {
            switch (type) {
                // ALL and GONE share one path. Only typeitem "fcb" opens RemoveFinishActivity,
                // passing order number, meter number and state; other types do nothing.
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
                    // tel1 must be non-null. Trimming keeps spaces out of the URI, e.g. " 12345 "
                    // becomes tel:12345.
                    String number = list.get(position).getTel1().toString().trim();
                    i.setData(Uri.parse("tel:" + number));
                    context.startActivity(i);
                    break;
                case AFTER:
                    // The order number is always passed. The type code comes from typeitem: cb→CB,
                    // qb→QB, fcb→FCB, hb→HB, tb→TB, fb→FTB. An unlisted typeitem adds no type
                    // extra, but DelayActivity is still started.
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
     * Handler given to HttpClient by sendData; it runs on the Looper bound when the adapter was
     * constructed.
     */
    class MyHandlerRestore extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A null message, or one whose obj equals the empty string, is skipped and no toast
            // appears.
            if (msg == null || "".equals(msg.obj)) {
                // nothing to show for an empty response
            } else {
                try {

                    // A non-ResponseParser obj makes the cast throw. That, and any error from
                    // reading CONTENT, is caught and only printed; the object getDataJsonObject
                    // returns is discarded.
                    ResponseParser responseParser = (ResponseParser) msg.obj;

                    responseParser.getDataJsonObject("CONTENT");

                } catch (Exception e) {
                    e.printStackTrace();

                }
                // msg.what alone picks the toast, even when parsing failed: 0 shows failure, 1
                // success, any other code nothing.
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
     * Puts option resetStopMeterReceipt and the given order number into the query map and passes
     * it with mHandler to HttpClient, so replies go to the handler defined above.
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
