/*
 * Shows check records in a list and colors the search text where it occurs in a record's client
 * name or address. getView reuses rows through a ViewHolder kept in the view tag, builds a span
 * from the first match in each field, sets the time, and shows commit_layout unless the record's
 * state is "0". The search string is private and set only in the constructor, so a new query needs
 * a new adapter.
 */
package com.galbemex.syoa.main.checksecurity.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.main.checksecurity.entity.CheckUserInfo;

import java.util.List;

public class CheckSecurityListSeachAdapter extends BaseAdapter {

    private List<CheckUserInfo> lists;
    private Context context;
    private String search;
    private Handler mHandler;

    public CheckSecurityListSeachAdapter(List<CheckUserInfo> list, Context context, String s, Handler handler) {

        lists = list;
        this.context = context;
        this.search = s;
        mHandler = handler;

    }

    @Override
    public int getCount() {

        return lists.size();
    }

    @Override
    public Object getItem(int position) {

        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Row ids are just positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        // A row is inflated only when there is no recycled view; its child views are looked up
        // once and stored in the tag, so later calls skip findViewById.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_check_sercurety_list, null);
            holder = new ViewHolder();

            holder.tvName = (TextView) convertView.findViewById(R.id.tv_check_name);
            holder.tvAddr = (TextView) convertView.findViewById(R.id.tv_check_addr);
            holder.tvShowTime = (TextView) convertView.findViewById(R.id.tv_check_showtime);

            holder.commit_layout = (RelativeLayout) convertView.findViewById(R.id.commit_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 改变字体颜色
        ForegroundColorSpan textColor = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary));

        // 用户名和地址及搜索的字段
        String tempName = lists.get(position).getClientName();
        String tempAddr = lists.get(position).getClientAddr();

        // 搜索字段在用户名和地址中的位置
        int indexName = tempName.indexOf(search);
        int indexAddr = tempAddr.indexOf(search);

        // Both branches set the text, so a recycled row never keeps the previous record's
        // highlight.
        if (indexName != -1) {// 存在

            SpannableStringBuilder definition = new SpannableStringBuilder(lists.get(position).getClientName());

            // 改变部分文字样式颜色
            definition.setSpan(textColor, indexName, indexName + search.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置文字
            holder.tvName.setText(definition);
        } else {
            // 设置文字
            holder.tvName.setText(lists.get(position).getClientName());
        }

        if (indexAddr != -1) {// 存在

            SpannableStringBuilder definition = new SpannableStringBuilder(lists.get(position).getClientAddr());

            // 改变部分文字样式颜色
            definition.setSpan(textColor, indexAddr, indexAddr + search.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置文字
            holder.tvAddr.setText(definition);
        } else {
            // 设置文字
            holder.tvAddr.setText(lists.get(position).getClientAddr());
        }

        // 时间
        holder.tvShowTime.setText(lists.get(position).getTime());

        String state = lists.get(position).getState();

        // State "0" marks an unsubmitted record and hides the submitted marker, and any other
        // value shows it. Both branches set visibility because rows are recycled. State must be
        // non-null.
        if (state.equals("0")) {// 未提交
            holder.commit_layout.setVisibility(View.GONE);

        } else {// 已提交
            holder.commit_layout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches a row's child views so that each getView call only updates them.
     */
    class ViewHolder {
        TextView tvName;
        TextView tvAddr;
        TextView tvShowTime;

        RelativeLayout commit_layout;
    }
}
