/*
 * Lists removal work orders, each QBinfo row showing order number, handling state, client name,
 * phone, time, memo, client number and address. getView binds a recycled row through ViewHolder,
 * then gives each clickable area a new MyOnclickListener holding a click type and the row index.
 * On click the listener reads the same list at that index and opens DismantledFinishedActivity,
 * DelayActivity, or the phone dialer. The row layout and click handling match
 * TaskItemCBASearchAdapter, without the search highlighting.
 */
package com.galbemex.syoa.adapter.Task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.task.DelayActivity;
import com.galbemex.syoa.activity.task.DismantledFinishedActivity;
import com.galbemex.syoa.entity.QBinfo;

import java.util.ArrayList;
import java.util.List;

public class TaskItemCBAdapter extends BaseAdapter {

	private List<QBinfo> list = new ArrayList<QBinfo>();
	private Context context;
	private String typeitem;
	public TaskItemCBAdapter(Context context, List list, String type) {
		this.context = context;
		// The caller's list is kept by reference, replacing the initial empty list, so changes the
		// caller makes appear on the next bind.
		this.list = list;
		this.typeitem = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int i) {
		return list.get(i);
	}
	@Override
	public long getItemId(int i) {
		return i;
	}
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(context);
		// With no recycled view, task_alltask_item_cb is inflated once and its views are cached in
		// the tag for later binds.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.task_alltask_item_cb, null);
			holder.tvPgbdhg = (TextView) view.findViewById(R.id.task_item_id);//编号文本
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
		}else{
			holder = (ViewHolder) view.getTag();
		}
		holder.tvPgbdhg.setText(list.get(i).getPgdbh());
		// State "0" means unhandled: red 未处理 label with tvGone shown. Any other value gives a
		// green 已处理 label with tvGone hidden. tvAfter stays hidden either way, and getState must
		// be non-null.
		if(list.get(i).getState().equals("0")){
			holder.tvState.setText("未处理");
			holder.tvState.setTextColor(Color.RED);
			holder.tvAfter.setVisibility(View.INVISIBLE);
			holder.tvGone.setVisibility(View.VISIBLE);
		}else{
			holder.tvState.setText("已处理");
			holder.tvState.setTextColor(Color.GREEN);
			holder.tvAfter.setVisibility(View.INVISIBLE);
			holder.tvGone.setVisibility(View.INVISIBLE);
		}

		holder.tvClientname.setText(list.get(i).getClientname());
		holder.tvTel.setText(list.get(i).getTel1());
		
		holder.tvApplyTime.setText(list.get(i).getTime());
		// getMemo must return a non-null value, since toString is called on it.
		holder.tvMetermodel.setText(list.get(i).getMemo().toString());

		holder.tvMetertype.setText(list.get(i).getClientno());
		holder.tvAdd.setText(list.get(i).getAddr());
		// Action views are tagged with their row index as text, for example "tvAfter5" for row 5.
		holder.tvGone.setTag("tvGone" + i);
		holder.tvAfter.setTag("tvAfter" + i);
		// New listeners on each bind keep a recycled row's clicks tied to the index it currently
		// displays.
		holder.tvGone.setOnClickListener(new MyOnclickListener(MyOnclickListener.GONE,i));
		holder.tvAfter.setOnClickListener(new MyOnclickListener(MyOnclickListener.AFTER,i));
        holder.llItem.setOnClickListener(new MyOnclickListener(MyOnclickListener.ALL,i));
        holder.llPhone.setOnClickListener(new MyOnclickListener(MyOnclickListener.PHONE,i));
		return view;
	}


	class ViewHolder {
		TextView tvPgbdhg,tvClientname,tvTel,tvApplyTime,tvMetertype,tvMeterno,tvAdd,tvMetermodel,tvState,tvAfter,tvGone;
        LinearLayout llItem,llPhone;
	}

    /**
     * type selects the onClick branch: ALL for the whole row, AFTER for delay, GONE for removal,
     * PHONE for the phone area.
     */
    class MyOnclickListener implements View.OnClickListener {

        public static final int ALL = 0;
        int type;

        int position;
        public static final int AFTER = 1;

        public static final int GONE = 2;

        public static final int PHONE = 3;


        public MyOnclickListener(int type, int position) {
            this.type = type;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Intent i;
            switch (type) {
                case ALL:
                // ALL falls through to GONE, so the row and tvGone both open
                // DismantledFinishedActivity with the row's removeid, meterno, position, pgdbh,
                // clientno and state.
                case GONE:
                    i = new Intent(context, DismantledFinishedActivity.class);
                    i.putExtra("removeid", list.get(position).getRemoveid());
                    i.putExtra("meterno", list.get(position).getMeterno());
                    i.putExtra("position", position);
                    i.putExtra("pgdbh", list.get(position).getPgdbh());

                    i.putExtra("clientno", list.get(position).getClientno());
                    i.putExtra("state", list.get(position).getState());
                    context.startActivity(i);
                    break;
                case AFTER:
                    Intent intentDelay = new Intent(context, DelayActivity.class);
                    // DelayActivity receives only the order number and the fixed type CB.
                    intentDelay.putExtra("pgdbh", list.get(position).getPgdbh());
                    intentDelay.putExtra("type", "CB");
                    context.startActivity(intentDelay);
                    break;
                case PHONE:
                    i = new Intent();
                    // ACTION_DIAL only fills the number into the dialer without calling; tel1 is
                    // trimmed before the tel: prefix is added.
                    i.setAction(Intent.ACTION_DIAL);
                    String xx = list.get(position).getTel1().toString().trim();
                    i.setData(Uri.parse("tel:" + xx));
                    context.startActivity(i);
                    break;
            }
        }
    }
}
