/*
 * Backs a list of report entries: each row shows a label from the text list beside one fixed arrow
 * icon, and tapping either the label or the icon opens the screen whose title matches that label.
 * The row count comes from the image list, while labels are read from the text list at the same
 * position, so the text list must be at least as long. Clicks look up the label text when they
 * happen, not when the row is bound.
 */
package com.galbemex.syoa.adapter.report;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.report.ChargeTotalActivity;
import com.galbemex.syoa.activity.report.DayReportActivity;
import com.galbemex.syoa.main.report.activity.NoChargeUserActivity;
import com.galbemex.syoa.main.report.activity.PersonalChargeActivity;

import java.util.List;

/**
 * 表格界面数据适配器
 */
public class ExeclAdapter extends BaseAdapter {

    private Context context;

    private List<Integer> imageExcelLists;

    private List<String> iamgeExcelText;

    public ExeclAdapter(Context context, List<Integer> imageExcelLists,List<String> iamgeExcelText) {
        this.context = context;
        this.imageExcelLists = imageExcelLists;
        this.iamgeExcelText = iamgeExcelText;
    }

    @Override
    public int getCount() {
        // Count follows the image list only; a shorter text list makes getView throw for the extra
        // rows.
        return imageExcelLists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so they stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 创建View，其内容是每个excel单元
        LayoutInflater lf = LayoutInflater.from(context);
        ViewHolder2 holder = null;
        // A recycled row already carries its holder in the tag, so inflation and view lookup
        // happen only for new rows.
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = lf.inflate(R.layout.excel_item, null);
            holder.tvTextView = (TextView) convertView.findViewById(R.id.tv_excel);
            holder.ivImage2 = (ImageView) convertView.findViewById(R.id.iv_excel2);
            convertView.setTag(holder);
        }
        holder = (ViewHolder2) convertView.getTag();
        holder.tvTextView.setText(iamgeExcelText.get(position));
        // Listeners are set on every bind because a recycled row would otherwise keep the position
        // of the row it showed before.
        holder.tvTextView.setOnClickListener(new ModifyListener(position));
        holder.ivImage2.setImageResource(R.mipmap.excel_getin_right);
        holder.ivImage2.setOnClickListener(new ModifyListener(position));
        return convertView;
    }

    class ModifyListener implements View.OnClickListener {

        int position;

        public ModifyListener(int p) {
            position = p;
        }

        @Override
        public void onClick(View v) {
            // Dispatch is by exact label text; a label that matches none of the branches, or one
            // whose branch has no action, does nothing when tapped.
            String type = iamgeExcelText.get(position);
          if(type.equals("日扎帐报表")) {
                Intent intent = new Intent(context, DayReportActivity.class);
              context.startActivity(intent);
          }else  if("收费汇总表".equals(type)){
              Intent intentCharge = new Intent(context, ChargeTotalActivity.class);
              context.startActivity(intentCharge);
            }else if("未收费用户报表".equals(type)){
                Intent intentNoCharge = new Intent(context, NoChargeUserActivity.class);
                context.startActivity(intentNoCharge);
            }else if("个人收费汇总表".equals(type)){
                Intent intentPersonal = new Intent(context, PersonalChargeActivity.class);
                context.startActivity(intentPersonal);
          } else if("用户状态统计表".equals(type)){
              // todo 用户状态统计
          }
          else if("燃气用量基本情况汇总表".equals(type)){
              // todo 燃气用量基本情况汇总表
          }
        }
    }

    class ViewHolder2 {
        TextView tvTextView;
        ImageView ivImage2;
    }
}
