/*
 * Renders search results held as JSON objects, one row each for client name, address and edit
 * time. The first occurrence of the search text in each field is coloured with the theme's primary
 * colour. Rows are recycled through ViewHolder. Tapping a row's group layout sends a Message to
 * the owner's handler with what 0 and the row position as obj, and the handler decides what to do
 * with it.
 */
package com.galbemex.syoa.main.danger.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbemex.syoa.R;

import java.util.List;

import org.json.JSONObject;

public class DangerListsSearchAdapter extends BaseAdapter {
    private Context context;
    private List<JSONObject> lists;
    private Handler handler;
    /**
     * This must not be null, because getView calls indexOf with it. An empty string matches at
     * index 0 with a zero-length span, so nothing is coloured.
     */
    private String search;

    public DangerListsSearchAdapter( Context context, List<JSONObject> lists, Handler handler, String search) {
        this.context=context;
        this.lists = lists;
        this.handler = handler;
        this.search=search;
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
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 初始化布局

        LayoutInflater mInflater = LayoutInflater.from(context);
        ViewHolder holder;
        // The views are inflated and looked up only once per recycled row; later binds take the
        // holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_danger_list, null);
            holder = new ViewHolder();
            holder.tvName=convertView.findViewById(R.id.tv_name);
            holder.tvAddr=convertView.findViewById(R.id.tv_addr);
            holder.tvTime=convertView.findViewById(R.id.tv_time);
            holder.ll_group=convertView.findViewById(R.id.ll_group);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 创建一个ForegroundColorSpan对象, 使用主题主色作为高亮颜色
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context,R.color.colorPrimary));

        String name = lists.get(position).optString("clientname");
        // Only the first match is coloured. For example, name "Li Wei Wei" with search "Wei" gives
        // 3, so the span covers 3 to 6 and the second "Wei" stays plain.
        int nameFlag = name.indexOf(search);
        if (nameFlag!=-1){
            SpannableStringBuilder builder = new SpannableStringBuilder(lists.get(position).optString("clientname"));
            // 设置文本中某处的字体颜色
            builder.setSpan(span, nameFlag, nameFlag + search.length(),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvName.setText(builder);
        }else {
            holder.tvName.setText(lists.get(position).optString("clientname"));
        }


        String addr = lists.get(position).optString("clientaddr");
        // The same first-match rule is applied to the address, independently of whether the name
        // matched.
        int addrFlag = addr.indexOf(search);
        if (addrFlag!=-1){
            SpannableStringBuilder builder = new SpannableStringBuilder(lists.get(position).optString("clientaddr"));
            // 设置文本中某处的字体颜色
            builder.setSpan(span, addrFlag, addrFlag + search.length(),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvAddr.setText(builder);
        }else{
            holder.tvAddr.setText(lists.get(position).optString("clientaddr"));
        }

        String time=lists.get(position).optString("edittime");
        // The edit time is matched as plain text too, so a search such as a digit run can colour
        // part of the timestamp.
        int timeFlag = time.indexOf(search);
        if (timeFlag!=-1){
            SpannableStringBuilder builder = new SpannableStringBuilder(lists.get(position).optString("edittime"));
            // 设置文本中某处的字体颜色
            builder.setSpan(span, timeFlag, timeFlag + search.length(),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTime.setText(builder);
        }else{
            holder.tvTime.setText(lists.get(position).optString("edittime"));
        }

        // The position is rewritten on every bind because convertView is reused. The listener
        // reads it from the tag at click time, so it always reports the row currently shown.
        holder.ll_group.setTag(position);
        holder.ll_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = 0;
                // obj is the boxed Integer position set as the tag above.
                msg.obj = view.getTag();
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvAddr;

        LinearLayout ll_group;

    }
}
