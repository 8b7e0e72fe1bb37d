/*
 * Backs a list of search results built from QBinfo work orders. getView fills a recycled row from
 * task_alltask_item_qb, labels it processed or unprocessed, and colours the first match of the
 * search text inside the client name, phone and address. Each clickable part of the row gets a
 * MyOnclickListener that holds the row position; on click it reads the same list to open the
 * detail screen, the delay screen or the phone dialer. sendData posts a reset request through
 * HttpClient with MyHandlerRestore as its callback, and that handler turns message codes 0 and 1
 * into failure or success toasts.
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
import com.galbemex.syoa.activity.task.MoveFinishedActivity;
import com.galbemex.syoa.entity.QBinfo;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskItemQBSearchAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list object, not a copy, so later
     * changes to that list show up here.
     */
    private List<QBinfo> list = new ArrayList<QBinfo>();
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so that
     * thread must have a Looper, and its messages are handled there.
     */
    private MyHandlerRestore mHandler = new MyHandlerRestore();
    /**
     * etSearch must not be null, because getView calls indexOf and length on it for every row.
     */
    private String typeitem, etSearch;

    /**
     * The raw List is assigned to a List<QBinfo> without a check, so any element that is not a
     * QBinfo fails with ClassCastException only when getView reads it.
     */
    public TaskItemQBSearchAdapter(Context Con, List lists, String item, String content) {
        context = Con;
        list = lists;
        typeitem = item;
        etSearch = content;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int i) {
        return list.get(i);
    }

    /**
     * The id is just the position, so ids are not stable if the list is reordered.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ViewHolder holder;

        // A null view means the ListView has no recycled row, so one is inflated and its child
        // views are cached in a ViewHolder tag; otherwise the cached holder is reused and every
        // field below is overwritten.
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.task_alltask_item_qb, null);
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
        // State "0" gets the red unprocessed label and shows tvGone; any other value, including an
        // empty one, counts as processed in green. A null state throws here.
        if (list.get(i).getState().equals("0")) {
            holder.tvState.setText("未处理");
            holder.tvState.setTextColor(Color.RED);
            // tvAfter is hidden in both branches, so its AFTER listener never gets a visible tap
            // from these rows.
            holder.tvAfter.setVisibility(View.INVISIBLE);
            holder.tvGone.setVisibility(View.VISIBLE);
        } else {
            holder.tvState.setText("已处理");
            holder.tvState.setTextColor(Color.GREEN);
            holder.tvAfter.setVisibility(View.INVISIBLE);
            holder.tvGone.setVisibility(View.INVISIBLE);
        }

        String str1 = list.get(i).getClientname();
        String str2 = list.get(i).getTel1();
        String str3 = list.get(i).getAddr();
        // One span object in the theme's colorPrimary is used for all three highlighted fields in
        // this row.
        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary));

        // Only the first occurrence is coloured; for example, name "ABCDE" with search "CD" gives
        // pos1 = 2 and a span over 2..4, which covers "CD".
        int pos1 = str1.indexOf(etSearch);
        // When there is no match (-1), plain text is set. An empty search gives pos 0 and a
        // zero-length span, so nothing is coloured.
        if (pos1 != -1) {
            SpannableStringBuilder builder = new SpannableStringBuilder(str1);
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is later inserted at either
            // edge of the match.
            builder.setSpan(mForegroundColorSpan, pos1, pos1 + etSearch.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvClientname.setText(builder);
        } else {
            holder.tvClientname.setText(list.get(i).getClientname());
        }

        // Phone number: same matching and highlighting as the client name.
        int pos2 = str2.indexOf(etSearch);
        if (pos2 != -1) {
            SpannableStringBuilder builder = new SpannableStringBuilder(str2);
            builder.setSpan(mForegroundColorSpan, pos2, pos2 + etSearch.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTel.setText(builder);
        } else {
            holder.tvTel.setText(list.get(i).getTel1());
        }

        // Address: same matching and highlighting as the client name.
        int pos3 = str3.indexOf(etSearch);
        if (pos3 != -1) {
            SpannableStringBuilder builder = new SpannableStringBuilder(str3);
            builder.setSpan(mForegroundColorSpan, pos3, pos3 + etSearch.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvAdd.setText(builder);
        } else {
            holder.tvAdd.setText(list.get(i).getAddr());
        }
        holder.tvApplyTime.setText(list.get(i).getTime());
        holder.tvMetermodel.setText(list.get(i).getMemo());
        // In this layout the table field shows the new address, not a meter type.
        holder.tvMetertype.setText(list.get(i).getNewaddr());


        // The tags record the row index the buttons were last bound to.
        holder.tvGone.setTag("tvGone" + i);
        holder.tvAfter.setTag("tvAfter" + i);
        // New listeners are made on every bind because a recycled row may now show a different
        // position; a listener kept from an earlier bind would act on the wrong record.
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

    /**
     * The type constant picks the action, and position indexes the adapter's list at click time,
     * not at bind time.
     */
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
                // ALL falls through into GONE, so tapping the whole row and tapping tvGone both
                // open MoveFinishedActivity with the record's fields as extras.
                case GONE:
                    //点击整个item跳转至详情页面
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
                case AFTER:
                    Intent intentDelay = new Intent(context, DelayActivity.class);
                    intentDelay.putExtra("pgdbh", list.get(position).getPgdbh());
                    // The "QB" type tells DelayActivity which kind of order this pgdbh belongs to.
                    intentDelay.putExtra("type", "QB");
                    context.startActivity(intentDelay);
                    break;
                case PHONE:
                    // ACTION_DIAL only opens the dialer with the number filled in; no call is
                    // placed and no call permission is needed. trim removes surrounding whitespace
                    // from the stored number.
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_DIAL);
                    i.setData(Uri.parse("tel:" + list.get(position).getTel1().toString().trim()));
                    context.startActivity(i);
                    break;

            }
        }
    }

    /**
     * Receives the outcome of sendData's request and shows a toast.
     */
    class MyHandlerRestore extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // A null obj passes the empty-string check. The NullPointerException from the cast,
            // like a ClassCastException or a parse error, is caught and printed, so the toast
            // below still appears.
            if (msg != null && !"".equals(msg.obj)) {
                try {
                    ((ResponseParser) msg.obj).getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // what 0 gives the failure toast and 1 the success toast; any other code shows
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

    /**
     * Builds the query parameters "option" and "pgdbh" and hands them to HttpClient together with
     * mHandler. Results come back only as Messages to that handler, never as a return value.
     */
    private void sendData(String pgdbh) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("option", "resetStopMeterReceipt");
        paramMap.put("pgdbh", pgdbh);
        HttpClient http = new HttpClient(context, mHandler, "http://tasks.example:7001/DSSZZL/taskServlet?", paramMap);
        http.getRequestToArray();
    }

}
