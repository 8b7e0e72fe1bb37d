/*
 * Binds a list of MessagePgdbh records to rows built from the message_item layout. getCount and
 * getItem read the list given to the constructor, which is held by reference and not copied.
 * getView reuses recycled rows through a ViewHoldler kept in the row tag. It fills in the title,
 * content and show time, then picks a label text and circle background from the record's type
 * code.
 */
package com.galbemex.syoa.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.MessagePgdbh;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context context;
    /**
     * The records shown, one per row, in list order.
     */
    private List<MessagePgdbh> lists;

    public MessageAdapter(Context context, List<MessagePgdbh> lists) {
        this.context = context;
        this.lists = lists;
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
        // The id is just the row position, so a given record's id changes when records are
        // inserted or removed ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater lif = LayoutInflater.from(context);
        ViewHoldler vh;
        // Only a newly inflated row looks up its four child views; the holder stored with setTag
        // lets recycled rows skip findViewById.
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
        // Every field is set on each call because a recycled row still shows the previous record's
        // text until it is overwritten.
        vh.tvMess.setText(lists.get(position).getTitle());
        vh.tvAdd.setText(lists.get(position).getContent());
        vh.tvShowTime.setText(lists.get(position).getShowtime());
        String type = lists.get(position).getType();
        // 按消息类型设置标签文字和背景
        switch (type){
            case "tq":
                vh.iv.setText("通气");
                vh.iv.setBackground(ContextCompat.getDrawable(context, R.drawable.textview_circle_tq));
                break;
            // danger_line and danger_sc both map to the same danger label and background.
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
            // Unknown codes clear both label and background, so a recycled row does not keep an
            // earlier record's tag.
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
