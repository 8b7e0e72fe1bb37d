/*
 * Collects a reason for delaying a work order and submits it over HTTP. onCreate reads the order
 * number (pgdbh) and type from the launching intent. The submit button rejects an empty reason;
 * otherwise it opens a confirm dialog, and only that dialog's positive button calls sendData.
 * sendData builds a parameter map and hands it to HttpClient together with mHandler, so the reply
 * comes back as a Message to MyHandlerDelay, which toasts failure on what 0 and toasts success and
 * closes the screen on what 1.
 */
package com.galbemex.syoa.activity.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.ui.MyDialog;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DelayActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.et_delay)
    private EditText etDelay;
    @ViewInject(R.id.btn_submit_delay)
    private Button btnSubmit;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    /**
     * pgdbh and type both come from intent extras and are sent as-is; getStringExtra yields null
     * if the caller omitted them.
     */
    private String pgdbh;
    private String type;
    private UserInfoSF userInfoSF;
    private MyHandlerDelay mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delay);
        x.view().inject(this);
        userInfoSF = new UserInfoSF(this);
        // Created before any request can be sent, since sendData passes it to HttpClient as the
        // receiver of the reply.
        mHandler = new MyHandlerDelay(this);

        Intent intent = getIntent();
        tvTitle.setText("延迟处理");
        pgdbh = intent.getStringExtra("pgdbh");
        type = intent.getStringExtra("type");
        ibBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_delay:
                // Only an exactly empty field is rejected. Whitespace-only text passes this check
                // and is trimmed to an empty reason in sendData.
                if (etDelay.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入延迟处理的原因", Toast.LENGTH_SHORT).show();
                } else {
                    showlog();
                }
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }

    private void showlog() {
        MyDialog.Builder buidler = new MyDialog.Builder(this);
        buidler.setMessage("确定提交吗？");
        buidler.setTitle("提示");
        buidler.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The request goes out before the dialog closes; choosing the negative button
                // sends nothing.
                sendData();
                dialog.dismiss();
            }
        });
        buidler.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        buidler.create().show();
    }

    //提交数据
    private void sendData() {
        // Raw HashMap of request parameters: person is the logged-in user's obj_id from
        // UserInfoSF, option is fixed to delayPgd and companyId to 001.
        HashMap paramMap = new HashMap();
        paramMap.put("person", userInfoSF.getObj_id());
        paramMap.put("option", "delayPgd");
        paramMap.put("pgdbh", pgdbh);
        paramMap.put("type", type);
        paramMap.put("companyId", "001");
        paramMap.put("reason", etDelay.getText().toString().trim());
        HttpClient httpClient = new HttpClient(DelayActivity.this,mHandler,"http://server.example:7001/DSSZZL/taskServlet?",paramMap);
        // No result is used here; the outcome reaches MyHandlerDelay as a Message.
        httpClient.getRequestToArray();
    }



    private void finishthis() {
        finish();
    }

    /**
     * Inner (non-static) class, so it can toast against DelayActivity.this and call finishthis on
     * the enclosing activity.
     */
    class MyHandlerDelay extends BaseHander {

        public MyHandlerDelay(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message whose obj is the empty string is ignored entirely; any other non-null
            // message goes on to the what switch.
            if(msg!=null&&!"".equals(msg.obj)){
                try{
                    // The parse result is discarded and any failure, including obj not being a
                    // ResponseParser, is only printed, so the switch below runs either way.
                    ResponseParser Parserobj = (ResponseParser) msg.obj;
                    Parserobj.getDataJsonObject("CONTENT");

                }catch (Exception e){
                    e.printStackTrace();
                }

                switch (msg.what) {

                    case 0:
                        Toast.makeText(DelayActivity.this, "处理失败", Toast.LENGTH_SHORT).show();
                        break;
                    // what 1 is the success case, and the screen closes after the toast. Values
                    // other than 0 and 1 do nothing.
                    case 1:
                        Toast.makeText(DelayActivity.this, "处理成功", Toast.LENGTH_SHORT).show();
                        finishthis();
                        break;
                }
            }
        }
    }
}
