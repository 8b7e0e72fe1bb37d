/*
 * Fills work_item rows, each with an icon and a caption, and opens the screen that matches the
 * caption when the row is tapped. listImage alone sets the entry count, and listText is read at
 * the same positions, so the two lists must line up and listText must be at least as long. The
 * constructor also reads a comma-separated string from UserInfoSF and splits it into listsPirs.
 * Taps go through modifyNumListener, which compares the caption at its stored position against
 * fixed labels. On a match it starts an activity through the adapter's context.
 */
package com.galbemex.syoa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.ExcelActivity;
import com.galbemex.syoa.activity.approval.ApprovalActivity;
import com.galbemex.syoa.activity.danger.HiddenDangerActivity;
import com.galbemex.syoa.activity.meterial.MaterialOutLibraryActivity;
import com.galbemex.syoa.activity.patrollines.maneger.ManegerMapActivity;
import com.galbemex.syoa.activity.pay.PayByWeiXinActivity;
import com.galbemex.syoa.activity.project.ProjectListActivity;
import com.galbemex.syoa.activity.reading.BooksActivity;
import com.galbemex.syoa.activity.sendtask.SendTaskActivity;
import com.galbemex.syoa.activity.task.TaskActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.checksecurity.activity.CheckSecurityAddrListsActivity;
import com.galbemex.syoa.main.match.MeterMacherListsActivity;
import com.galbemex.syoa.main.openclosegas.activty.OpenCloseGasActivity;
import com.galbemex.syoa.main.scan.ScanGasMeterResultActivity;

import java.util.Arrays;
import java.util.List;

public class WorkAdapter extends BaseAdapter {

    private Context context;
    private List<Integer> listImage;
    private List<String> listText;
    private UserInfoSF userInfoSF ;
    /**
     * Starts empty but is replaced in the constructor by the value of getPris().
     */
    String pir = "" ;
    private List<String> listsPirs;

    public WorkAdapter(Context context, List<Integer> listImage, List<String> listText) {
        this.context = context;
        this.listImage = listImage;
        this.listText = listText;
        userInfoSF = new UserInfoSF(context);
        pir = userInfoSF.getPris() ;

        // When getPris() returns null the split is skipped and listsPirs stays null.
        if(pir != null){
            String[] ss = pir.split(",");
            // Arrays.asList returns a fixed-size list backed by the split array, so calling add or
            // remove on it throws UnsupportedOperationException. split also drops trailing empty
            // pieces, so "a,b," becomes [a, b].
            listsPirs = Arrays.asList(ss);
        }
    }

    @Override
    public int getCount() {
        // Only the image list sets the count; a shorter listText throws IndexOutOfBoundsException
        // when a later row is bound.
        return listImage.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater lif = LayoutInflater.from(context);
        // Only a newly inflated row looks up its views and stores the holder in its tag. The next
        // statement reads that tag on both paths, so the setTag call must stay inside this block.
        if (convertView == null) {
            convertView = lif.inflate(R.layout.work_item, null);
            ViewHolder holder = new ViewHolder();
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_work);
            holder.tvText = (TextView) convertView.findViewById(R.id.tv_work);
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.ivImage.setImageResource(listImage.get(position));
        // The tags record the row position as text, for example "ivImage3" and "tvText3" for
        // position 3.
        holder.ivImage.setTag("ivImage" + position);
        holder.tvText.setText(listText.get(position));
        holder.tvText.setTag("tvText" + position);

        // Listeners are replaced on every call because a recycled row may now show a different
        // position. A tap on the icon, the caption or the whole layout takes the same path.
        holder.ivImage.setOnClickListener(new modifyNumListener(position));
        holder.tvText.setOnClickListener(new modifyNumListener(position));
        holder.rl.setOnClickListener(new modifyNumListener(position));
        return convertView;
    }

    class ViewHolder {
        ImageView ivImage;
        TextView tvText;

        RelativeLayout rl;
    }

    /**
     * Captures the row position at bind time; the caption is looked up only when the tap happens.
     */
    class modifyNumListener implements View.OnClickListener {
        private int position;

        public modifyNumListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Matching is by exact caption text. Renaming a caption in listText without changing
            // the matching string here makes the tap do nothing, and any caption with no branch
            // falls through without starting anything.
            String type = listText.get(position);
            if (type.equals("项目")) {
                Intent intent = new Intent(context, ProjectListActivity.class);
                context.startActivity(intent);
            } else if (type.equals("任务详情")) {
                Intent intent = new Intent(context, TaskActivity.class);
                context.startActivity(intent);
            } else if (type.equals("日常报表")) {
                Intent intent = new Intent(context, ExcelActivity.class);
                context.startActivity(intent);
            } else if (type.equals("打卡签到")) {
                // 打卡签到不做跳转
            } else if (type.equals("审批")) {

                Intent intent = new Intent(context, ApprovalActivity.class);
                context.startActivity(intent);

            } else if (type.equals("进行抄表")){
                // Unlike the danger report below, this screen is opened with no extras.
                Intent intentReading = new Intent(context, BooksActivity.class) ;
                context.startActivity(intentReading);
            }else if (type.equals("隐患上报")) {
                Intent intentRescue = new Intent(context, HiddenDangerActivity.class);
                intentRescue.putExtra("planId", ""); //不在巡线计划中上报
                context.startActivity(intentRescue);
            } else if (type.equals("材料出库")) {
                Intent intentMetiral = new Intent(context, MaterialOutLibraryActivity.class);
                context.startActivity(intentMetiral);
            }else if(type.equals("任务派发")){
                Intent intentSendTask = new Intent(context, SendTaskActivity.class);
                context.startActivity(intentSendTask);
            }else if(type.equals("实时收费")){
                Intent intentPay = new Intent(context, PayByWeiXinActivity.class);
                context.startActivity(intentPay);
            }else if(type.equals("入户安检")){
                Intent intentCheck = new Intent(context, CheckSecurityAddrListsActivity.class);
                context.startActivity(intentCheck);
            }else if(type.equals("巡线管理")){
                Intent intentManeger = new Intent(context, ManegerMapActivity.class);
                context.startActivity(intentManeger);
            }else if(type.equals("开停气")){
                Intent intentManeger = new Intent(context, OpenCloseGasActivity.class);
                context.startActivity(intentManeger);
            }else if(type.equals("气表领用")){
                // The meter pick-up entry opens the scan result screen directly, with no extras.
                Intent i = new Intent(context, ScanGasMeterResultActivity.class) ;
                context.startActivity(i);
            }else if(type.equals("户表匹配")){
                Intent i = new Intent(context, MeterMacherListsActivity.class) ;
                context.startActivity(i);
            }
        }
    }

}
