/*
 * Shows a project's progress as a chain of step rows in a list view, one row per node record. Each
 * row maps the node's code to a step label and shows who handled the step, a memo and the handling
 * time. It also picks a red or grey marker from the node's state. The connecting line view is
 * hidden only on the last row, and a holder kept in each row's tag avoids repeated view lookups.
 */
package com.galbemex.syoa.adapter.project;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.ProgressSpeedNodeInfo;

import java.util.List;

public class ProjectSpeedAdapter extends BaseAdapter {
    private List<ProgressSpeedNodeInfo> lists;
    private Context context;

    public ProjectSpeedAdapter(Context context, List<ProgressSpeedNodeInfo> lists) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        // With no view to reuse, a row is inflated and its six views are cached in a holder set as
        // the tag; a reused row gets that holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.project_speed_item, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_speed);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message_speed);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvLine = (TextView) convertView.findViewById(R.id.last_goner);
            holder.ivState = (ImageView) convertView.findViewById(R.id.iv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String str = lists.get(position).getNodename();
        // Seven node codes, FQLX through XMJG, each pick one step label. Any other code leaves the
        // title as it was, which on a reused row is the previous row's label. A null node name
        // throws.
        switch (str) {
            case "FQLX":
                holder.tvTitle.setText("发起");
                break;
            case "XMKC":
                holder.tvTitle.setText("勘察");
                break;
            case "XMYS":
                holder.tvTitle.setText("预算");
                break;
            case "XMHT":
                holder.tvTitle.setText("合同");
                break;
            case "SGZB":
                holder.tvTitle.setText("准备");
                break;
            case "SGJD":
                holder.tvTitle.setText("施工");
                break;
            case "XMJG":
                holder.tvTitle.setText("验收");
                break;
        }
        holder.tvName.setText(lists.get(position).getCreateperson());
        holder.tvMessage.setText(lists.get(position).getMemo());
        holder.tvTime.setText(lists.get(position).getDealtime());
        // Only state "1" gets the red marker; every other value, such as "0" or an empty string,
        // gets the grey one, and a null state throws.
        if (lists.get(position).getState().equals("1")) {
            holder.ivState.setImageResource(R.mipmap.done_red);
        } else {
            holder.ivState.setImageResource(R.mipmap.done_grey);
        }
        // Both branches are needed because rows are reused. With 5 nodes only position 4 hides the
        // line, and a row recycled from position 4 must show it again when it later displays
        // position 2.
        if (position == lists.size() - 1) {
            holder.tvLine.setVisibility(View.GONE);
        }else {
            holder.tvLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the row's views; tvLine is the connector whose visibility depends on whether the row
     * is last.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView tvName;
        TextView tvMessage;
        TextView tvTime;
        TextView tvLine;
        ImageView ivState;
    }
}
