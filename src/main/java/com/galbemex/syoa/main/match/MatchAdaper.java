/*
 * Backs the meter-matching list, showing each TQinfo's client number, name, meter type and
 * address. Every bind attaches four MyOnclickListener instances that carry the row position and an
 * action type. The row and the "gone" view open MeterMatchActivity with the client fields and
 * state "0". The "after" view opens DelayActivity with pgdbh and type "TQ", and the phone area
 * opens the dialer. Listeners read list at click time, so they act on the current contents of the
 * shared list.
 */
package com.galbemex.syoa.main.match;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.task.DelayActivity;
import com.galbemex.syoa.entity.TQinfo;

import java.util.List;

class MatchAdaper extends BaseAdapter{

    private Context context;
    private List<TQinfo> list;
    private String flag;
    private String type2;

    /**
     * The raw List is stored as List<TQinfo>, so every element must be a TQinfo or getView fails
     * with a ClassCastException when it reads it.
     */
    public MatchAdaper(Context context,List list,String flag){
        this.context = context;
        this.list = list;
        this.flag = flag;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder ;
            if (convertView ==null){
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_match_lists,null);
                holder.tvPgbdhg = convertView.findViewById(R.id.task_item_id);
                holder.tvClientname = convertView.findViewById(R.id.task_item_contact);
                holder.tvMetertype = convertView.findViewById(R.id.task_item_table);
                holder.tvAdd = convertView.findViewById(R.id.task_item_address);
                holder.tvAfter = convertView.findViewById(R.id.tv_after);
                holder.tvGone = convertView.findViewById(R.id.tv_gone);
                holder.llItem = convertView.findViewById(R.id.ll_item);
                holder.llPhone = convertView.findViewById(R.id.ll_phone);
                convertView.setTag(holder);
            }
            // This runs in both cases; right after inflating, it just returns the holder stored a
            // few lines above.
            holder = (ViewHolder)convertView.getTag();
            holder.tvPgbdhg.setText(list.get(position).getClientno());
            holder.tvClientname.setText(list.get(position).getClientname());
            holder.tvMetertype.setText(list.get(position).getMetertype());
            holder.tvAdd.setText(list.get(position).getAddr());
        // Tags carry the position as text, for example "tvAfter3" for row 3.
        holder.tvAfter.setTag("tvAfter"+position);
        holder.tvGone.setTag("tvGone"+position);
            // New listeners are set on every bind, replacing those on a recycled view, so each
            // click uses this row's position.
            holder.llItem.setOnClickListener(new MyOnclickListener(MyOnclickListener.ALL,position));
            holder.tvAfter.setOnClickListener(new MyOnclickListener(MyOnclickListener.AFTER,position));
            holder.tvGone.setOnClickListener(new MyOnclickListener(MyOnclickListener.GONE,position));
            holder.llPhone.setOnClickListener(new MyOnclickListener(MyOnclickListener.PHONE,position));

        return convertView;
    }
    class ViewHolder{
        TextView tvPgbdhg;
        TextView tvClientname;
        TextView tvMetermodel;
        TextView tvApplyTime;
        TextView tvMetertype;
        TextView tvAdd;
        TextView tvState;
        TextView tvAfter;
        TextView tvGone;
        TextView tvTel;
        LinearLayout llItem,llPhone;
    }
    class MyOnclickListener implements View.OnClickListener {
        /**
         * These action codes pick the branch in onClick, and ALL and GONE share one branch.
         */
        public static final int ALL =0;
        public static final int AFTER =1;
        public static final int GONE =2;
        public static final int PHONE =3;
        int type;
        int position;
        public MyOnclickListener(int type, int position) {
            this.type = type;
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            switch (type){
                // There is no break after ALL, so it falls through to the GONE branch and both
                // open MeterMatchActivity.
                case ALL:
                case GONE:
                    Intent intent =new Intent(context,MeterMatchActivity.class);
                    intent.putExtra("position",position);
                    intent.putExtra("clientno",list.get(position).getClientno());
                    intent.putExtra("metertype",list.get(position).getMetertype());
                    intent.putExtra("clientname",list.get(position).getClientname());
                    intent.putExtra("addr",list.get(position).getAddr());
                    intent.putExtra("tel",list.get(position).getTel1());
                    // Every launch from this adapter sends state "0", whichever of the two views
                    // was tapped.
                    intent.putExtra("state","0");
                    context.startActivity(intent);
                    break;
                case AFTER:
                    Intent intent3 =new Intent(context, DelayActivity.class);
                    intent3.putExtra("pgdbh", list.get(position).getPgdbh());
                    // "TQ" is passed alongside pgdbh so the delay screen receives both values.
                    intent3.putExtra("type","TQ");
                    context.startActivity(intent3);
                    break;
                case PHONE:
                    Intent intent4 =new Intent();
                    intent4.setAction("android.intent.action.DIAL");
                    // The number is read from the item when clicked, not when the row was bound.
                    intent4.setData(Uri.parse("tel:"+ list.get(position).getTel1()));
                    context.startActivity(intent4);
                    break;
            }
        }
    }
}
