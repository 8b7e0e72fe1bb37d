/*
 * Shows a leave request form whose start and end date rows open one shared year-month-day picker.
 * Clicking a row stores "start" or "end" in the type field, and the picker's callback reads that
 * field to decide which text view gets the date as yyyy-MM-dd. The back button and the device back
 * key both finish the screen.
 */
package com.galbemex.syoa.activity.apply;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.galbemex.syoa.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 请假申请页面
 */
public class LeaveApplyActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.apply_back_leave)
    private ImageButton ibBack;

    @ViewInject(R.id.start_time)
    private LinearLayout llStartTime;

    @ViewInject(R.id.end_time)
    private LinearLayout llEndTime;

    @ViewInject(R.id.tv_start_time)
    private TextView tvStartTime;

    @ViewInject(R.id.tv_end_time)
    private TextView tvEndTime;

    /**
     * 时间选择器
     */
    TimePickerView pvTime;
    /**
     * 条件选择器
     */
    OptionsPickerView pvOptions;

    /**
     * 暂存开始结束
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_apply);
        x.view().inject(this);
        // Must run before showPickerView, which later replaces the click listeners of both date
        // rows, so only the back button's listener from here stays in effect.
        setLinters();
        showPickerView();
    }

    private void setLinters() {
        ibBack.setOnClickListener(this);
        llEndTime.setOnClickListener(this);
        llStartTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_back_leave:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 时间选择器
     */
    private void showPickerView() {
        // 时间选择器
        pvTime = new TimePickerView(LeaveApplyActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
        // The picker opens on the current date, does not wrap around, and can be cancelled.
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);

        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // type holds the row clicked last; any other value leaves both date fields
                // unchanged.
                switch (type) {
                    case "start":
                        tvStartTime.setText(getTime(date));
                        break;
                    case "end":
                        tvEndTime.setText(getTime(date));
                        break;
                    default:
                        break;
                }

            }
        });

        llStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show();
                // Set right after show(); the selection callback only fires once the user picks a
                // date, so type is set by then.
                type = "start";
            }
        });

        llEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show();
                type = "end";
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //手机返回按钮绑定功能，点击后销毁当前activity
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Finishes on any back key event, then still passes the event on to the default
            // handling.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Keeps only the year, month and day, zero-padded, and drops the time of day; a new formatter
     * is built on each call.
     */
    public static String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


}
