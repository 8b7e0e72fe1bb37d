/*
 * Fills each row of a list view from a list of approval records. Each row shows the record's
 * title, a pending-or-done label picked from its state, and a category label picked from its
 * numeric type code. Row views are reused through a holder stored in the view's tag, so lookups by
 * id run only when a row is first inflated and later calls just rebind texts.
 */
package com.galbemex.syoa.adapter.apply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.myApprovalInfo;

import java.util.List;

public class MyApprovalAdapter extends BaseAdapter{
    private List<myApprovalInfo> lists;
    private Context context;
    public MyApprovalAdapter(List<myApprovalInfo> lists, Context context) {
        this.lists = lists;
        this.context = context;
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
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // three text views are cached in a holder set as the tag. Otherwise the holder from that
        // earlier inflation is read back.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.approval_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.view_approval_adpter);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_message_approval);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_add_adpter);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        String str = lists.get(position).getTitle();
        holder.tvTitle.setText(str);
        // Only the exact string "0" counts as pending; any other state, including an empty one,
        // shows the second label, and a null state throws.
        if (lists.get(position).getState().equals("0")){
            holder.tvType.setText("待审批");
        }else {
            holder.tvType.setText("已审批");
        }
        // Type codes "0" through "11" each pick one label. Any other code sets nothing, so on a
        // reused row the text view keeps the label of the row it showed before. A null type throws
        // before any case is tested.
        switch (lists.get(position).getType()){
            case "0":
                holder.tvName.setText("工程");
                break;
            case "1":
                holder.tvName.setText("请假");
                break;
            case "2":
                holder.tvName.setText("采购");
                break;
            case "3":
                holder.tvName.setText("借款");
                break;
            case "4":
                holder.tvName.setText("出差");
                break;
            case "5":
                holder.tvName.setText("用印");
                break;
            case "6":
                holder.tvName.setText("用车");
                break;
            case "7":
                holder.tvName.setText("外出");
                break;
            case "8":
                holder.tvName.setText("转正");
                break;
            case "9":
                holder.tvName.setText("物品");
                break;
            case "10":
                holder.tvName.setText("加班");
                break;
            case "11":
                holder.tvName.setText("材料");
                break;
        }
        return convertView;
    }
    /**
     * Caches the row's text views so getView need not search the layout again when a row is
     * reused.
     */
    class ViewHolder{
        TextView tvTitle;
        TextView tvName;
        TextView tvType;
    }
}
