/*
 * Binds MessagePgdbh records to message_item rows for search results, in the same way as the plain
 * message list. It also colours the first occurrence of the search term inside each record's
 * content. The term is given to the constructor and has no setter, so showing results for a new
 * term needs a new adapter. Rows are recycled through a ViewHoldler stored in the row tag. Each
 * call rewrites title, content, show time and the type label.
 */
package com.galbemex.syoa.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.MessagePgdbh;

import java.util.List;

public class MessageSeartchAdapter extends BaseAdapter {

    private Context context;
    private List<MessagePgdbh> lists ;
    /**
     * The term to highlight; matching uses String.indexOf, so it is case-sensitive and exact.
     */
    private String etSertch;

    public MessageSeartchAdapter(Context context, List<MessagePgdbh> lists, String etSertch) {
        this.context = context;
        this.lists = lists;
        this.etSertch = etSertch;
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
        LayoutInflater lif = LayoutInflater.from(context);
        ViewHoldler vh;
        if (convertView == null) {
            convertView = lif.inflate(R.layout.message_item, null);
            vh = new ViewHoldler();
            vh.tvMess = (TextView) convertView.findViewById(R.id.tv_message);
            vh.tvAdd = (TextView) convertView.findViewById(R.id.tv_add);
            vh.tvShowTime = (TextView) convertView.findViewById(R.id.tv_showtime);
            vh.iv = (TextView) convertView.findViewById(R.id.view);
            convertView.setTag(vh);
        } else {
            vh = (ViewHoldler) convertView.getTag();
        }
        vh.tvMess.setText(lists.get(position).getTitle());
        String content = lists.get(position).getContent();
        // 高亮内容中第一次出现的搜索词
        ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(context,R.color.colorPrimary));
        SpannableStringBuilder span = new SpannableStringBuilder(content);
        // Only the first match is coloured. For example, content "old meter, new meter" with the
        // term "meter" gives startIndex 4 and endIndex 9, so the second "meter" stays plain. An
        // empty term gives startIndex 0 and a zero-length span, so nothing is coloured.
        int startIndex = content.indexOf(etSertch);
        if (startIndex != -1) {
            int endIndex = startIndex + etSertch.length();
            // SPAN_EXCLUSIVE_EXCLUSIVE stops the colour from spreading to text inserted at either
            // edge; here only the covered range matters because the text is not edited.
            span.setSpan(redSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.tvAdd.setText(span);
        }else {
            // Without a match the plain string is set, which also replaces any coloured text left
            // over from a recycled row.
            vh.tvAdd.setText(lists.get(position).getContent());
        }


        vh.tvShowTime.setText(lists.get(position).getShowtime());
        String type = lists.get(position).getType();
        // 按消息类型设置标签文字和背景
        switch (type){
            case "tq":
                vh.iv.setText("通气");
                vh.iv.setBackground(ContextCompat.getDrawable(context, R.drawable.textview_circle_tq));
                break;
            // Unlike the plain message list, this adapter also accepts a bare "danger" code.
            // danger, danger_line and danger_sc all share one label and background.
            case "danger":
                vh.iv.setText("隐患");
                vh.iv.setBackground(ContextCompat.getDrawable(context, R.drawable.textview_circle_danger));
                break;
            case "danger_line":
                vh.iv.setText("隐患");
                vh.iv.setBackground(ContextCompat.getDrawable(context, R.drawable.textview_circle_danger));
                break;
            case "danger_sc":
                vh.iv.setText("隐患");
                vh.iv.setBackground(ContextCompat.getDrawable(context, R.drawable.textview_circle_danger));
                break;
            case "line":
                vh.iv.setText("巡线");
                vh.iv.setBackground(ContextCompat.getDrawable(context, R.drawable.textview_circle_lines));
                break;
            case "qb":
                vh.iv.setText("迁表");
                vh.iv.setBackground(ContextCompat.getDrawable(context, R.drawable.textview_circle_qb));
                break;
            case "hb":
                vh.iv.setText("换表");
                vh.iv.setBackground(ContextCompat.getDrawable(context, R.drawable.textview_circle_hb));
                break;
            case "cb":
                vh.iv.setText("拆表");
                vh.iv.setBackground(ContextCompat.getDrawable(context, R.drawable.textview_circle_cb));
                break;
            case "fcb":
                vh.iv.setText("复拆表");
                vh.iv.setBackground(ContextCompat.getDrawable(context, R.drawable.textview_circle_fcb));
                break;
            case "tb":
                vh.iv.setText("停表");
                vh.iv.setBackground(ContextCompat.getDrawable(context, R.drawable.textview_circle_tb));
                break;
            case "fb":
                vh.iv.setText("复表");
                vh.iv.setBackground(ContextCompat.getDrawable(context, R.drawable.textview_circle_fb));
                break;
            // Unknown codes clear label and background so a recycled row does not show an earlier
            // record's tag.
            default:
                vh.iv.setText("");
                vh.iv.setBackground(null);
                break;
        }
        return convertView;
    }

    private void setView(int url, ViewHoldler vh) {

    }

    /**
     * Caches the row's child views; iv holds the type label text and its background.
     */
    class ViewHoldler {
        TextView tvMess;
        TextView tvAdd;
        TextView tvShowTime;
        TextView iv;
    }
}
