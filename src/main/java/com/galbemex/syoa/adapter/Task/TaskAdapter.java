/*
 * Renders task categories as rows, each with an icon, a label, an arrow image and a count badge,
 * and opens the matching task screen when any part of a row is tapped. The three constructor lists
 * are read by the same position. imageTaskLists sets the row count, iamgeTaskText supplies the
 * label that ModifyListener later matches to pick a target activity, and list holds the badge
 * numbers. Rows are recycled through a ViewHolder2 stored as the view tag, and new listeners are
 * attached on every bind so a reused row points at its current position.
 */
package com.galbemex.syoa.adapter.Task;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.task.TaskItemCBActivity;
import com.galbemex.syoa.activity.task.TaskItemQBActivity;
import com.galbemex.syoa.activity.task.TaskItemTQActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.danger.activity.DangerTypeActivity;

import java.util.List;

public class TaskAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Badge counts by row; it may be empty or shorter than the other lists, and then getView
	 * leaves that row's badge untouched.
	 */
	private List<Integer> list;
	private int count;
	private List<Integer> imageTaskLists;
	private List<String> iamgeTaskText;
    private UserInfoSF userInfoSF;
	public TaskAdapter(Context context, List<Integer> list,
					   List<Integer> imageTaskLists, List<String> iamgeTaskText) {
		this.context = context;
		this.imageTaskLists = imageTaskLists;
		this.iamgeTaskText = iamgeTaskText;
		this.list = list;
		userInfoSF = new UserInfoSF(context);
	}

	@Override
	public int getCount() {
		// Row count comes from the icon list alone, so iamgeTaskText must be at least as long or
		// the label lookup in getView throws.
		return imageTaskLists.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder;
		LayoutInflater inflater = LayoutInflater.from(context);
		// A null convertView means there is no row to recycle: task_item is inflated once and its
		// four child views are cached in the tag so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder2();
			convertView = inflater.inflate(R.layout.task_item, null);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_excel);
			holder.tvTextView = (TextView) convertView.findViewById(R.id.tv_excel);
			holder.ivImage2 = (ImageView) convertView.findViewById(R.id.iv_excel2);
			holder.btn = (Button)convertView.findViewById(R.id.btn_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		holder.ivImage.setImageResource(imageTaskLists.get(position));
		holder.ivImage.setOnClickListener(new ModifyListener(position));

		holder.tvTextView.setText(iamgeTaskText.get(position));
		holder.tvTextView.setOnClickListener(new ModifyListener(position));
		
		holder.ivImage2.setImageResource(R.mipmap.excel_getin_right);
		holder.ivImage2.setOnClickListener(new ModifyListener(position));
		// The badge is changed only when list has an entry for this row. For example, 150 shows
		// "99+", 7 shows "7", and 0 or a negative count hides it while keeping its space, since
		// INVISIBLE is used rather than GONE.
		if(list.size()!=0&&list.size()>position)
		{
			if(list.get(position)>0)
			{
				holder.btn.setVisibility(View.VISIBLE);
				if(list.get(position)>99)
				{
					holder.btn.setText("99+");
				} else {
					holder.btn.setText(""+String.valueOf(list.get(position)));
				}

			}
			else {
				holder.btn.setVisibility(View.INVISIBLE);
			}
		}

		holder.btn.setOnClickListener(new ModifyListener(position));

		return convertView;
	}
	 /**
	  * Keeps the row position so a click reads that row's label; the icon, label, arrow and badge
	  * each get their own instance with identical behaviour.
	  */
	 class ModifyListener implements View.OnClickListener {
			int position;
			public ModifyListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View view) {
			// Labels are compared exactly. Each known label sends a short code under
			// get_intent_type, several labels share TaskItemQBActivity and differ only by that
			// code, and an unmatched label does nothing.
			String type = iamgeTaskText.get(position);
					if(type.equals("通气"))
					{
						Intent intent = new Intent(context,TaskItemTQActivity.class);
						intent.putExtra("get_intent_type", "tq");
						context.startActivity(intent);

					} else  if("迁表".equals(type))
					{
						Intent intent = new Intent(context, TaskItemQBActivity.class);
						intent.putExtra("get_intent_type", "qb");
						context.startActivity(intent);
					}
					else  if("拆表".equals(type))
					{
						Intent intent = new Intent(context, TaskItemCBActivity.class);
						intent.putExtra("get_intent_type", "cb");
						context.startActivity(intent);
					}
					else  if("复拆表".equals(type))
					{
						Intent intent = new Intent(context, TaskItemQBActivity.class);
						intent.putExtra("get_intent_type", "fcb");
						context.startActivity(intent);
					}
					else  if("换表".equals(type))
					{
						Intent intent = new Intent(context, TaskItemQBActivity.class);
						intent.putExtra("get_intent_type", "hb");
						context.startActivity(intent);
					}
					else  if("停表".equals(type))
					{
						Intent intent = new Intent(context, TaskItemQBActivity.class);
						intent.putExtra("get_intent_type", "tb");
						context.startActivity(intent);
					}
					else  if("复表".equals(type))
					{
						Intent intent = new Intent(context, TaskItemQBActivity.class);
						intent.putExtra("get_intent_type", "fb");
						context.startActivity(intent);
					}
					else  if("隐患处理".equals(type))
					{
						Intent intent = new Intent(context, DangerTypeActivity.class);
						intent.putExtra("get_intent_type", "danger");
						context.startActivity(intent);
					}
			}
		}

	class ViewHolder2 {
		ImageView ivImage;
		TextView tvTextView;
		ImageView ivImage2;
		Button btn;
	}
}
