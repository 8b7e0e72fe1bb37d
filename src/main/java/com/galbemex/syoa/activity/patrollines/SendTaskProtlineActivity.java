/*
 * Lets a user dispatch a patrol-line task by choosing a start date, a pipe network and a patrol
 * person. The date starts as today and can be changed with a TimePickerView. The person and the
 * network come back from GetPersonActivity and ChoseNetWorkActivity through onActivityResult. Both
 * screens are started with request code 99 and told apart by their result code. sendTask checks
 * all three choices, then posts addLinetask through HttpClient, and MyHandler dismisses the
 * loading dialog and closes the screen on success.
 */
package com.galbemex.syoa.activity.patrollines;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.pay.print.util.ToastUtil;
import com.galbemex.syoa.activity.report.GetPersonActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 派发巡线任务
 *
 */
public class SendTaskProtlineActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.layout_chose_time)
    private LinearLayout layout_time;
    @ViewInject(R.id.tv_time)
    private TextView tvTime;
    @ViewInject(R.id.tv_person)
    private TextView tvPerson;
    @ViewInject(R.id.tv_network)
    private TextView tvNetwork;
    @ViewInject(R.id.layout_chose_person)
    private LinearLayout layout_person;
    @ViewInject(R.id.layout_chose_network)
    private LinearLayout layout_network;
    @ViewInject(R.id.btn_send)
    private Button btn;
    private Dialog dialog;
    private UserInfoSF userInfoSF;
    private MyHandler mHandler = new MyHandler();
    /**
     * "" means not yet chosen; sendTask compares against it, and onActivityResult sets both
     * fields.
     */
    private String persenId = "";
    private String networkId = "";
    TimePickerView pvTime;
    OptionsPickerView pvOptions ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_task_protline);
        x.view().inject(this);
        initView();
        // showPickerView runs after setLisenter and replaces layout_time's listener, so a tap
        // there opens the date picker instead of reaching onClick.
        setLisenter();
        showPickerView();
    }

private void setLisenter(){
    layout_time.setOnClickListener(this);
    layout_person.setOnClickListener(this);
    layout_network.setOnClickListener(this);
    ibBack.setOnClickListener(this);
    btn.setOnClickListener(this);
}
    private void initView(){
        userInfoSF = new UserInfoSF(this);
        tvTitle.setText("任务派发");
        Date date = new Date();
        // Prefills today, so the date check in sendTask passes unless the text is later cleared.
        String strTime = getTime(date);
        tvTime.setText(strTime);
    }
    public static String getTime(Date date) {
        // MM is the month (mm would be minutes), giving zero-padded year-month-day text that is
        // also sent as startTime.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_send:
                sendTask();
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.layout_chose_network:
                Intent i2 = new Intent(SendTaskProtlineActivity.this, ChoseNetWorkActivity.class);
                // Both launches use 99, so onActivityResult tells the screens apart by resultCode,
                // not requestCode.
                startActivityForResult(i2,99);
                break;
            case R.id.layout_chose_person:
                Intent i = new Intent(SendTaskProtlineActivity.this, GetPersonActivity.class);
                startActivityForResult(i,99);
                break;
        }
    }
    private void sendTask(){
        // The checks run in order and only the first missing choice is reported; nothing is sent
        // until all three are set.
        if(tvTime.getText().toString().equals("")){
            ToastUtil.showToast(this,"请选择时间");
        }else if(networkId.equals("")){
            ToastUtil.showToast(this,"请选择管网");
        }else if(persenId.equals("")){
            ToastUtil.showToast(this,"请选择巡线人");
        }else{
            dialog = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
            dialog.show();
            HashMap<String, String> paramMap = new HashMap<String, String>();
            // person is the logged-in user's obj_id from UserInfoSF, while doPerson is the chosen
            // patrol person.
            paramMap.put("person",userInfoSF.getObj_id());
            paramMap.put("option","addLinetask");
            paramMap.put("doPerson",persenId);
            paramMap.put("networkId",networkId);
            paramMap.put("startTime",tvTime.getText().toString());
            new HttpClient(this, mHandler, "http://server.example:7001/DSSZZL/linePatrol?", paramMap).getRequestToArray();
        }
    }
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg != null && !"".equals(msg.obj)) {
                try {
                    ResponseParser parser = (ResponseParser) msg.obj;
                    // The parsed content is discarded; success is decided by msg.what alone, and a
                    // parse failure is only logged.
                    parser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) { // what属性的含义是由程序员自己定义的
                    case 1:
                        ToastUtil.showToast(SendTaskProtlineActivity.this,"任务派发成功");
                        SendTaskProtlineActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }
    private void showPickerView() {

        // YEAR_MONTH_DAY picks no time of day, which matches the date-only text getTime produces.
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                tvTime.setText(getTime(date));
            }
        });
        layout_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pvTime.show();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 1 carries a person and 2 a network, each with "result" as display text and
        // "id" as the value to send; any other result code leaves the earlier choice and does not
        // read data.
        if(requestCode == 99 && resultCode == 1){
            tvPerson.setText(data.getStringExtra("result"));
            persenId =data.getStringExtra("id");
        }
        if(requestCode == 99 && resultCode == 2){
            tvNetwork.setText(data.getStringExtra("result"));
            networkId =data.getStringExtra("id");
        }

    }
}
