/*
 * Lets the user enter handling measures for one hazard record and submit them to the server.
 * onCreate reads the record id from the "obj_id" intent extra. Pressing submit shows a loading
 * dialog and passes the id, a fixed company id and the trimmed text to HttpClient, with mHandler3
 * as the handler. MyHandler3 closes the dialog, and when the message's what is 1 it shows a
 * success toast and closes the screen.
 */
package com.galbemex.syoa.activity.danger;

import android.app.Dialog;
import android.content.Context;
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
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 隐患处理
 */

public class DealSubmitActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_title)
    private TextView tvTitle; //标题
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;//返回
    @ViewInject(R.id.btn_submit)
    private Button btnSub;//提交
    /**
     * Built when the field is initialized, before any view is injected, and bound to this activity
     * as the receiver of the submit result.
     */
    private MyHandler3 mHandler3 = new MyHandler3(this); //处理结果提交
    @ViewInject(R.id.et_deal)
    private EditText etDeal;//处理措施
    /**
     * Created in setData and read in handleMessage without a null check, so a result is only
     * expected after setData has run.
     */
    private Dialog dialog; //加载弹框
    private String id; //id


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_submit);
        //注入视图
        x.view().inject(this);
        // The @ViewInject fields are filled by the injection call just above, so none of them may
        // be used before it.
        tvTitle.setText("隐患处理");
        getIntentData();
        ibBack.setOnClickListener(this);
        btnSub.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_submit:
                setData();
                break;
        }
    }

    /**
     * 接收传过来的值
     */
    private void getIntentData() {
        Intent intent = getIntent();//通过id获取隐患详情
        // If the extra is missing, id is null, and that null is what setData puts under "obj_id".
        id = intent.getStringExtra("obj_id");

    }

    /**
     * 提交处理结果
     */
    private void setData() {
        dialog = LoadingDialog.createLoadingDialog(DealSubmitActivity.this, "正在努力加载...");
        dialog.show();
        // 参数
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("option", "saveHidddenDangerDetail");
        map.put("obj_id", id);
        map.put("companyId", "001");
        // Surrounding whitespace is dropped, so "  cleared  " is sent as "cleared".
        map.put("memo", etDeal.getText().toString().trim());
        String url = "http://portal.example:7001/DSSZZL/taskServlet?";
        HttpClient httpClient = new HttpClient(DealSubmitActivity.this, mHandler3, url, map);
        httpClient.getRequestToArray();
    }

    /**
     * 处理结果
     */
    class MyHandler3 extends BaseHander {
        public MyHandler3(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //关闭加载弹框
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A message whose obj is the empty string is ignored after the dialog closes. For any
            // other message, only what == 1 leads to the toast and finish; other codes fall
            // through this switch.
            if (msg != null && !"".equals(msg.obj)) {
                try {
                    //处理数据
                    ResponseParser respBean = (ResponseParser) msg.obj;
                    // The parsed object is discarded, and a failed cast or parse is only printed,
                    // so the switch below still runs.
                    respBean.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        Toast.makeText(DealSubmitActivity.this, "上报成功", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                }
            }
        }

    }
}
