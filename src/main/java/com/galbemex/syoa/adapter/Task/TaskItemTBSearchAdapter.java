/*
 * Shows a search result list of QBinfo work orders in the TB task row layout. In each row, the
 * first match of the search text is colored in the client name, the phone and the address. getView
 * fills a ViewHolder cached on the row. It then attaches one MyOnclickListener per clickable area,
 * each holding the row position, so a tap opens StopFinishActivity, DelayActivity or the phone
 * dialer for that row's order. sendData sends a request through HttpClient together with mHandler.
 * MyHandlerRestore turns a message's what code into a success or failure toast on the adapter's
 * context.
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
import com.galbemex.syoa.activity.task.StopFinishActivity;
import com.galbemex.syoa.entity.QBinfo;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskItemTBSearchAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, resolve the highlight color, start activities and show toasts.
     */
    private Context context;
    private String typeitem;
    /**
     * The empty ArrayList is replaced in the constructor by the caller's own list, so later edits
     * to that list show up once the view is notified of a data change.
     */
    private List<QBinfo> list = new ArrayList<>();
    /**
     * Search text matched case-sensitively with indexOf against the name, phone and address of
     * every row; it must be non-null or the indexOf calls throw.
     */
    private String etSearch;

    public TaskItemTBSearchAdapter(Context context, List list, String typeitem, String etSearch) {
        this.context = context;
        this.list = list;
        this.typeitem = typeitem;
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
        // The row position doubles as the id, so an id belongs to a slot rather than to an order
        // and shifts when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder = null;
        // Only a freshly inflated row runs the findViewById lookups; a recycled row gets its
        // holder back from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout parameters on the row's root element are
            // not applied.
            convertView = inflater.inflate(R.layout.task_alltask_item_tb, null);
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
        holder = (ViewHolder) convertView.getTag();
        holder.tvPgbdhg.setText(list.get(position).getPgdbh());
        // State "0" gives a red unprocessed label and shows tvGone; any other state gives a green
        // processed label and hides tvGone, while tvAfter is hidden in both branches. getState
        // must not return null or equals throws.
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
        // One span instance in the app's colorPrimary is applied to whichever of the three fields
        // contain the search text.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary));
        // Only the first occurrence is colored; name, phone and address must all be non-null for
        // these indexOf calls.
        int i = contact.indexOf(etSearch);
        if (i != -1) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(contact);
            spannableString.setSpan(foregroundColorSpan, i, i + etSearch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvClientname.setText(spannableString);
        }else {
            // Plain text is set when there is no match, which also clears a span left on a
            // recycled row.
            holder.tvClientname.setText(list.get(position).getClientname());
        }
        // Example: tel "13800001234" with search "1234" gives j = 7, so the span covers 7 to 11,
        // the last four digits.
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
        holder.tvApplyTime.setText(list.get(position).getTime());
        // In this adapter the model view shows the memo and the table view shows the client
        // number.
        holder.tvMetermodel.setText(list.get(position).getMemo());
        holder.tvMetertype.setText(list.get(position).getClientno());
        // Tags carry the row index, for example "tvGone3" and "tvAfter3" for row 3.
        holder.tvGone.setTag("tvGone" + position);
        holder.tvAfter.setTag("tvAfter" + position);
        // New listeners are attached on every bind so a recycled view acts on the row it now
        // shows, not the row it was first inflated for.
        holder.tvGone.setOnClickListener(new MyOnclickListener(MyOnclickListener.GONE, position));
        holder.tvAfter.setOnClickListener(new MyOnclickListener(MyOnclickListener.AFTER, position));
        holder.llItem.setOnClickListener(new MyOnclickListener(MyOnclickListener.ALL, position));
        holder.llPhone.setOnClickListener(new MyOnclickListener(MyOnclickListener.PHONE, position));
        return convertView;
    }

    /**
     * Click handler bound to one row; type picks the action, and position indexes into the
     * adapter's list when the click happens.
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

                // A tap on the whole row and a tap on tvGone fall through to the same
                // StopFinishActivity launch with the order number and state.
                case MyOnclickListener.ALL:
                case MyOnclickListener.GONE:
                    Intent intentStopFinish = new Intent(context, StopFinishActivity.class);
                    intentStopFinish.putExtra("pgdbh", list.get(position).getPgdbh());
                    intentStopFinish.putExtra("state", list.get(position).getState());
                    context.startActivity(intentStopFinish);
                    break;
                case MyOnclickListener.AFTER:
                    Intent intentDelay = new Intent(context, DelayActivity.class);
                    intentDelay.putExtra("pgdbh", list.get(position).getPgdbh());
                    // Passes "TB" as the type extra, where the TQ adapters pass "TQ".
                    intentDelay.putExtra("type", "TB");
                    context.startActivity(intentDelay);
                    break;
                case MyOnclickListener.PHONE:
                    Intent i = new Intent();
                    // ACTION_DIAL only opens the dialer with the number filled in, so the user
                    // still places the call; the stored number is trimmed of surrounding spaces
                    // first.
                    i.setAction(Intent.ACTION_DIAL);
                    i.setData(Uri.parse("tel:" + list.get(position).getTel1().toString().trim()));
                    context.startActivity(i);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Caches the row's views so each inflated row is searched with findViewById once.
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
        TextView tvMeterno;

        LinearLayout llItem;
        LinearLayout llPhone;
    }


    /**
     * Handler's no-argument constructor binds to the Looper of the thread that builds the adapter,
     * so handleMessage runs on that thread.
     */
    private MyHandlerRestore mHandler = new MyHandlerRestore();

    class MyHandlerRestore extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A null message, or one whose obj is the empty string, ends handling with no toast.
            if (msg == null || "".equals(msg.obj))
                return;

            ResponseParser vp = null;

            // The cast and the CONTENT read are wrapped together, so an obj of another type or a
            // parse error only prints a stack trace and the toast below is still chosen.
            try {
                vp = (ResponseParser) msg.obj;
                vp.getDataJsonObject("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // what 1 shows the success toast, 0 the failure toast, and any other value shows
            // nothing.
            switch (msg.what) {
                case 1:
                    Toast.makeText(context, "复表成功", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    Toast.makeText(context, "复表失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Sends option resetStopMeterReceipt with the order number through HttpClient using
     * getRequestToArray, handing over mHandler so the reply can be reported as a toast.
     */
    private void sendData(String pgdbh) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("option", "resetStopMeterReceipt");
        params.put("pgdbh", pgdbh);
        HttpClient client = new HttpClient(context, mHandler, "http://oa.example:7001/DSSZZL/taskServlet?", params);
        client.getRequestToArray();
    }

}
