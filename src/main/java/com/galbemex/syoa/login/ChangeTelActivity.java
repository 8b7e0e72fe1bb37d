/*
 * Runs the change-phone-number screen, which checks the typed number against a mobile-number
 * pattern and sends an uploadTel request with the stored user id. MyHandler receives the reply,
 * dismisses the loading dialog and shows the server's message. When the reply's what is 1, it
 * saves the trimmed number into UserInfoSF and closes the screen. Views are found with
 * findViewById, and the dialog is created in change() before the request starts.
 */
package com.galbemex.syoa.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.pay.print.util.ToastUtil;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.HashMap;

public class ChangeTelActivity extends AppCompatActivity {

    private Button btn;
    private MyHandler myHandler;
    private UserInfoSF userInfoSF;
    private EditText editText;
    private Dialog mydialog;
    private TextView tvTilte;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_tel);
        initView();
    }

    private void initView() {
        myHandler = new MyHandler(this);
        userInfoSF = new UserInfoSF(this);
        tvTilte = (TextView) findViewById(R.id.tv_title);
        editText = (EditText) findViewById(R.id.et_tel);
        btn = (Button) findViewById(R.id.btn_change_tel);
        tvTilte.setText("修改手机号");
        // On a click, an empty field or a number that fails the pattern shows a toast. Only a
        // number that passes calls change().
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editText.getText().toString().equals("")){
                    ToastUtil.showToast(ChangeTelActivity.this, "请输入新的电话号码");
                }else if (checkTel()){
                    ToastUtil.showToast(ChangeTelActivity.this, "请输入正确的电话号码");
                }else {
                    change();
                }
            }
        });
    }

    /**
     * 用正则表达式判断手机号的正确性，号码不正确时返回true
     */
    private boolean checkTel(){
        // A three-digit prefix must be followed by exactly eight digits, for 11 characters in all.
        // For example, "13812345678" matches: "138" fits 13[0-9] and "12345678" fills the eight
        // digits. "15[^4]" allows any third character except 4, and 147 and 145 are listed on
        // their own.
        String telRex = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(147|145))\\d{8}$";
        Boolean result = editText.getText().toString().matches(telRex);
        // The match result is inverted, so true means the number is invalid, which is what the
        // click listener expects.
        return !result;
    }

    private void change(){
        mydialog = LoadingDialog.createLoadingDialog(this, "正在修改密码...");
        mydialog.show();
        HashMap<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("option","uploadTel");
        // The raw text is sent without trimming, but the copy saved locally is trimmed.
        paramMap.put("usertel",editText.getText().toString());
        paramMap.put("userid",userInfoSF.getObj_id());
        HttpClient httpClient = new HttpClient(this,myHandler,
                "http://oa-server.example:7001/DSSZZL/userServlet?",paramMap);
        httpClient.getRequestToArray();
    }
    class MyHandler extends BaseHander {

        public MyHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply dismisses the dialog, whether it succeeded or failed.
            if (mydialog.isShowing()){
                mydialog.dismiss();
            }
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser responseParser = null;
                try {
                    // 处理服务器返回的消息
                    responseParser = (ResponseParser) msg.obj;
                    // The result is discarded. A failure here is only printed, and the switch
                    // below still runs.
                    responseParser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what){
                    case 0:
                        ToastUtil.showToast(ChangeTelActivity.this,responseParser.getMsg());
                        break;
                    case 1:
                        ToastUtil.showToast(ChangeTelActivity.this,responseParser.getMsg());
                        // The field is read again when the reply arrives, so the saved value is
                        // whatever the field holds at that moment, trimmed.
                        userInfoSF.setTel(editText.getText().toString().trim());
                        finish();
                        break;
                }
            }
        }
    }
}
