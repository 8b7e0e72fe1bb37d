/*
 * Runs the change-password screen, which checks the old password and the new one typed twice, then
 * sends an uploadPwd request through HttpClient while a loading dialog is shown. The reply comes
 * back on MyHandler, which dismisses that dialog and shows the server's message. When the reply's
 * what is 1, clean() wipes the stored user info, broadcasts "changepwd", opens LoginActivity and
 * closes this screen. check() creates mydialog before it starts the request, and the handler
 * relies on it being set.
 */
package com.galbemex.syoa.login;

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

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.LoginActivity;
import com.galbemex.syoa.activity.pay.print.util.ToastUtil;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener{

    /**
     * These three inputs are found with findViewById in initview, not by injection, so they stay
     * null until initview runs.
     */
    private EditText etPwdOld,etPwdNew,etPwdNew2;
    @ViewInject(R.id.btn_change_pwd)
    private Button btn;
    private MyHandler myHandler;
    private Dialog mydialog;
    private UserInfoSF userInfo;
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        // Fills the @ViewInject fields btn, ibBack and tvTitle, so it must run before initview and
        // setListener use them.
        x.view().inject(this);
        initview();
        setListener();
    }

    private void setListener() {
        ibBack.setOnClickListener(this);
    }

    private void initview(){
        // The handler is passed to HttpClient in check(), so request results arrive back in this
        // activity.
        myHandler = new MyHandler(this);
        btn.setText("确定");
        tvTitle.setText("修改密码");
        userInfo = new UserInfoSF(this);
        etPwdOld = (EditText) findViewById(R.id.et_old_pwd);
        etPwdNew = (EditText) findViewById(R.id.et_new_pwd);
        etPwdNew2 = (EditText) findViewById(R.id.et_new_pwd2);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the confirm button and the back button send their clicks to this one listener,
        // which tells them apart by view id.
        switch (v.getId()){
            case R.id.btn_change_pwd:
                check();
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }

    private void check(){
        // The fields are checked in this order: old, new, repeat. The first empty one shows a
        // toast and stops the check. These empty tests do not trim, so a field holding only spaces
        // passes them.
        if (etPwdOld.getText().toString().equals("")){
            ToastUtil.showToast(ChangePwdActivity.this, "请输入原密码");
            return;
        }
        if (etPwdNew.getText().toString().equals("")){
            ToastUtil.showToast(ChangePwdActivity.this, "请输入新密码");
            return;
        }
        if (etPwdNew2.getText().toString().equals("")){
            ToastUtil.showToast(ChangePwdActivity.this, "请再次输入新密码");
            return;
        }

        // The comparison trims both fields, but the value sent is the raw text of the repeat
        // field. For example, "abc " and "abc" count as equal, and "abc" is sent.
        if (!etPwdNew.getText().toString().trim().equals(etPwdNew2.getText().toString().trim())) {
            ToastUtil.showToast(ChangePwdActivity.this, "两次的密码不一致，请重新输入");
            // Only the two new-password fields are cleared on a mismatch, so the old password
            // stays filled in for the next try.
            etPwdNew.setText("");
            etPwdNew2.setText("");
        }else {
            mydialog = LoadingDialog.createLoadingDialog(this, "正在修改密码...");
            mydialog.show();
            HashMap<String,String>paramMap = new HashMap<String,String>();
            paramMap.put("option","uploadPwd");
            paramMap.put("oldPwd",etPwdOld.getText().toString());
            paramMap.put("newPwd",etPwdNew2.getText().toString());
            paramMap.put("userid",userInfo.getObj_id());
            HttpClient httpClient = new HttpClient(this,myHandler,
                    "http://oa-server.example:7001/DSSZZL/userServlet?",paramMap);
            // The request runs asynchronously. This method returns at once, and the result arrives
            // later in MyHandler.handleMessage.
            httpClient.getRequestToArray();
        }

    }

    private void clean(){
        // Stored user info is cleared first, so the broadcast and the login screen that follow see
        // a logged-out state.
        userInfo.clear();
        Intent intentBro = new Intent();
        intentBro.setAction("changepwd");
        sendBroadcast(intentBro);

        Intent intent1 = new Intent(ChangePwdActivity.this, LoginActivity.class);
        startActivity(intent1);
        finish();
    }

    class MyHandler extends BaseHander{

        public MyHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before the message is checked, so any reply closes it.
            if (mydialog.isShowing()){
                mydialog.dismiss();
            }
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser responseParser = null;
                try {
                    // 处理服务器返回的消息
                    responseParser = (ResponseParser) msg.obj;
                    // The returned object is not used. An exception from the cast or from this
                    // call is only printed, and the switch below still runs.
                    responseParser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When what is 0, only the message is shown. When it is 1, the message is shown
                // and the user is logged out. Other values do nothing.
                switch (msg.what){
                    case 0:
                        ToastUtil.showToast(ChangePwdActivity.this,responseParser.getMsg());
                        break;
                    case 1:
                        ToastUtil.showToast(ChangePwdActivity.this,responseParser.getMsg());
                        clean();
                        break;
                }
            }
        }
    }
}
