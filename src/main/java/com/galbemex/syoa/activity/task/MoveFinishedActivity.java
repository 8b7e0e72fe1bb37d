/*
 * Shows one work order that moves a meter from an old address to a new one, and lets the user
 * confirm it as finished. onCreate binds the views, then getData reads the Intent extras and
 * starts a detail query whose reply MyHandler2 copies into the shared fields before insetData
 * displays them. The submit button is accepted only after that reply has set clienno. A
 * confirmation dialog then calls send and shows a loading dialog. MyHandlerMove closes that dialog
 * and, on success, closes the screen.
 */
package com.galbemex.syoa.activity.task;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.ui.MyDialog;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MoveFinishedActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.qb_model)
    private TextView tvModel;//表型
    @ViewInject(R.id.qb_phone)
    private TextView tvPhone;//电话
    @ViewInject(R.id.qb_addr)
    private TextView tvAddr;//原地址
    @ViewInject(R.id.et_money)
    private TextView tvMoney;//金额
    @ViewInject(R.id.qb_newaddr)
    private TextView tvNewAddr;//新地址
    @ViewInject(R.id.qb_type)
    private TextView tvType;//表类型
    @ViewInject(R.id.et_name)
    private TextView tvName;//户名
    @ViewInject(R.id.btn_move_submit)
    private Button btnSubmit;//提交
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;//返回
    @ViewInject(R.id.ll_phone)
    private LinearLayout llPhone;//电话
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;//标题

    /**
     * pgdbh, name, fee, feestate and state start from Intent extras. The other fields are filled
     * by MyHandler2, which also overwrites name, fee and feestate. clienno stays null until a
     * successful detail reply is handled.
     */
    private String pgdbh, name, state, time, model, addr,
            phone, type, newAddr, feestate, clienno;
    private double fee;
    /**
     * mHandler receives the submit reply and mHandler2 the detail reply. Both are built with the
     * activity, so they deliver on the thread that created it.
     */
    private MyHandlerMove mHandler = new MyHandlerMove();
    /**
     * Created only after the user confirms submission; MyHandlerMove dismisses it when the submit
     * reply arrives.
     */
    private Dialog dialogCustum;
    private UserInfoSF userInfoSF;
    private MyHandler2 mHandler2 = new MyHandler2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_finished);
        // Injection must come before getData, because getData already uses btnSubmit.
        x.view().inject(this);
        tvTitle.setText("迁表处理");
        userInfoSF = new UserInfoSF(this);
        getData();
        setOnclckListener();
        // Shows the extras right away; insetData replaces them once the detail reply is handled.
        showData();
    }

    @TargetApi(21)
    private void getData() {
        Intent intent = getIntent();
        pgdbh = intent.getStringExtra("pgdbh");
        name = intent.getStringExtra("name");
        feestate = intent.getStringExtra("feestate");
        fee = intent.getDoubleExtra("fee", 0);
        state = intent.getStringExtra("state");
        Log.d("devlog", "getItem: " + state);
        // Any state other than "0" disables submit and greys the button; for example, state "1"
        // leaves the order view-only.
        if (!state.equals("0")) {
            btnSubmit.setEnabled(false);
            btnSubmit.setBackground(ContextCompat.getDrawable(this, R.drawable.button_unonclick));
        }

        // The query names the order by pgdbh with type "QB"; its result comes back as a Message to
        // mHandler2.
        HashMap paramMap = new HashMap<>();
        paramMap.put("option", "queryPgdBydbh");
        paramMap.put("pgdbh", pgdbh);
        paramMap.put("type", "QB");
        paramMap.put("companyId", "001");
        new HttpClient(this, mHandler2, "http://oa.example:7001/DSSZZL/taskServlet?", paramMap).getRequestToArray();
    }

    private void showData() {
        tvName.setText(name);
        // Appends the currency unit. insetData later writes the bare number, so a fee of 12.5
        // first shows "12.5 元" and then "12.5".
        tvMoney.setText(fee + " 元");
    }

    private void setOnclckListener() {
        ibBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        llPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_move_submit:
                // clienno is set only in MyHandler2's success branch, so a tap before then just
                // shows a wait toast. optString yields "" rather than null for a missing key, so
                // any parsed success reply enables submit.
                if (clienno == null) {
                    Toast.makeText(this, "数据加载中，请稍候", Toast.LENGTH_SHORT).show();
                    break;
                }
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("确认提交？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is started before the loading dialog is created;
                        // MyHandlerMove later reads dialogCustum when the reply is delivered.
                        send();
                        dialogCustum = LoadingDialog
                                .createLoadingDialog(MoveFinishedActivity.this, "正在加载中...");
                        dialogCustum.show();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_phone://拨打电话
                Intent i = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                i.setAction(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:" + tvPhone.getText().toString().trim()));
                startActivity(i);
                break;
        }
    }

    /**
     * 提交数据
     */
    private void send() {
        HashMap paramMap = new HashMap<>();
        // The user id comes from stored login info, while clientno and newAddr come from the
        // detail reply.
        paramMap.put("userid", userInfoSF.getObj_id());
        paramMap.put("pgdbh", pgdbh);
        paramMap.put("option", "moveMeterReceipt");
        paramMap.put("companyId", "001");
        paramMap.put("clientno", clienno);
        paramMap.put("newAddr", newAddr);
        new HttpClient(this, mHandler, "http://oa.example:7001/DSSZZL/taskServlet?", paramMap).getRequestToArray();
    }

    /**
     * 绑定数据
     */
    private void insetData() {
        tvName.setText(name);
        tvModel.setText(model);
        tvAddr.setText(addr);
        tvPhone.setText(phone);
        tvNewAddr.setText(newAddr);
        tvMoney.setText(fee + "");
        // Only "0" maps to the first label; every other value, including an empty string, falls to
        // the second.
        if (type.equals("0")) {
            tvType.setText("普通表");
        } else {
            tvType.setText("智能表");
        }
    }

    class MyHandler2 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null message or an empty-string payload is ignored without any feedback.
            if (msg == null || "".equals(msg.obj)) {
            } else {
                ResponseParser parser = null;
                JSONObject jsonObject = null;
                try {
                    // If the cast or the CONTENT lookup throws, jsonObject stays null and the
                    // success branch below returns without updating anything.
                    parser = (ResponseParser) msg.obj;
                    jsonObject = parser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // what 0 shows the server's message, and 1 means success; any other code is
                // ignored.
                switch (msg.what) {
                    case 0:
                        Toast.makeText(MoveFinishedActivity.this, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 1://成功
                        if (jsonObject == null) {
                            break;
                        }
                        name = jsonObject.optString("clientname");
                        phone = jsonObject.optString("tel1");
                        time = jsonObject.optString("applytime");
                        model = jsonObject.optString("metermodel");
                        addr = jsonObject.optString("addr");
                        type = jsonObject.optString("metertype");
                        newAddr = jsonObject.optString("newaddr");
                        feestate = jsonObject.optString("feestate");
                        clienno = jsonObject.optString("clientno");
                        // optDouble gives NaN when "fee" is missing, and that value is then shown
                        // by insetData.
                        fee = jsonObject.optDouble("fee");
                        insetData();
                        break;
                }
            }
        }
    }

    class MyHandlerMove extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is closed first, whatever the reply turns out to be.
            if (dialogCustum.isShowing()) {
                dialogCustum.dismiss();
            }
            if (msg == null || "".equals(msg.obj)) {
            } else {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                    parser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same codes as MyHandler2: 0 shows the server's message, 1 is success, and other
                // codes do nothing.
                switch (msg.what) {
                    case 0://失败
                        Toast.makeText(MoveFinishedActivity.this, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 1://成功
                        Toast.makeText(MoveFinishedActivity.this, "处理成功", Toast.LENGTH_SHORT).show();
                        // On success the screen closes, returning to whichever activity started
                        // it.
                        finish();
                        break;
                }
            }
        }
    }
}
