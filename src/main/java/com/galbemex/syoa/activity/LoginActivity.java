/*
 * Runs the login form and, after a successful login, registers the user's obj_id as the JPush
 * alias. onCreate first forwards to MainActivity when a login name, password and obj_id are all
 * stored, then asks for camera and storage permissions if either is missing. A button tap sends
 * the trimmed credentials through HttpClient; the reply lands on MyHandler, which stores the
 * profile in UserInfoSF, opens MainActivity and queues an alias message. AliasHandler makes the
 * JPush call and AliasCallback toasts the outcome, queuing the same alias again after 60 s on the
 * timeout code.
 */
package com.galbemex.syoa.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.galbemex.syoa.R;
import com.galbemex.syoa.application.MyApplication;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.utils.ExampleUtil;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;
import com.galbemex.syoa.utils.uploade.UpdateManager;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The what value that marks an alias message; it is shared by setAlias, AliasCallback's retry
     * and AliasHandler.
     */
    private static final int MSG_SET_ALIAS = 1001;
    @ViewInject(R.id.btn_login)
    private Button btnLogin;
    @ViewInject(R.id.et_password)
    private EditText etPassWord;
    @ViewInject(R.id.et_username)
    private EditText etUserName;
    byte[] hash;
    private String loginName;
    private MyHandler mHandler2;
    private final TagAliasCallback mAliasCallback;
    private final Handler mHandler;
    private MyApplication mMyAPPlication;
    private Dialog myDialog;
    private String passWord;
    private SharedPreferences shared;
    private SharedPreferences shared2;
    private UserInfoSF userInfoSF;

    /**
     * Receives JPush's result for setAliasAndTags: code 0 is success, 6002 (a timeout according to
     * its log text) posts the same alias to mHandler again after 60000 ms, and any other code is
     * only reported. Every result is shown as a toast.
     */
    class AliasCallback implements TagAliasCallback {
        AliasCallback() {
        }

        @Override
        public void gotResult(int responseCode, String alias, Set<String> set) {
            String logs;
            switch (responseCode) {
                case 0:
                    logs = "Set tag and alias success";
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    LoginActivity.this.mHandler.sendMessageDelayed(LoginActivity.this.mHandler.obtainMessage(LoginActivity.MSG_SET_ALIAS, alias), 60000);
                    break;
                default:
                    logs = "Failed with errorCode = " + responseCode;
                    break;
            }
            ExampleUtil.showToast(logs, LoginActivity.this.getApplicationContext());
        }
    }

    /**
     * Turns each MSG_SET_ALIAS message into a JPush setAliasAndTags call with the alias taken from
     * msg.obj and null tags; both the first attempt and the retries pass through here.
     */
    class AliasHandler extends Handler {
        AliasHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LoginActivity.MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(LoginActivity.this.getApplicationContext(), (String) msg.obj, null, LoginActivity.this.mAliasCallback);
                default:
            }
        }
    }

    class MyHandler extends BaseHander {
        public MyHandler(Context activityName) {
            super(activityName);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the loading dialog before anything else, so it closes on every reply,
            // including one whose obj is empty; myDialog is set in login(), which runs before any
            // reply reaches this handler.
            if (LoginActivity.this.myDialog.isShowing()) {
                LoginActivity.this.myDialog.dismiss();
            }
            if (msg != null) {
                if (!"".equals(msg.obj)) {
                    JSONObject jsonObject = null;
                    ResponseParser parser = null;
                    try {
                        parser = (ResponseParser) msg.obj;
                        jsonObject = parser.getDataJsonObject("CONTENT");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (msg.what) {
                        case 0:
                            // On what 0, shows the message held by the parser as a short toast.
                            Toast.makeText(LoginActivity.this, parser.getMsg(), 0).show();
                            break;
                        case 1:
                            LoginActivity.this.userInfoSF.setEntityName(jsonObject.optString("obj_id"));
                            LoginActivity.this.userInfoSF.setObj_id(jsonObject.optString("obj_id"));
                            LoginActivity.this.userInfoSF.setTel(jsonObject.optString("tel"));
                            LoginActivity.this.userInfoSF.setDept(jsonObject.optString("dept"));
                            LoginActivity.this.userInfoSF.setUserName(jsonObject.optString("username"));
                            LoginActivity.this.userInfoSF.setCompanyId("001");
                            LoginActivity.this.userInfoSF.setPhoto(jsonObject.optString("photo"));
                            LoginActivity.this.userInfoSF.setPris(jsonObject.optString("pris"));
                            // The credentials come from the fields captured in login(), not from
                            // the EditTexts again, so they match what was sent.
                            LoginActivity.this.userInfoSF.setLoginName(LoginActivity.this.loginName);
                            LoginActivity.this.userInfoSF.setPassword(LoginActivity.this.passWord);
                            // The profile and credentials are stored first, so MainActivity and
                            // setAlias (which reads obj_id) see the new values; finish removes the
                            // login form from the back stack.
                            LoginActivity.this.saveInfo();
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            LoginActivity.this.startActivity(intent);
                            LoginActivity.this.setAlias();
                            LoginActivity.this.finish();
                        default:
                    }
                }
            }
        }
    }

    /**
     * AliasHandler is created here on the main thread, so alias messages, including the 60 s
     * retries, run on that thread's looper.
     */
    public LoginActivity() {
        this.mMyAPPlication = null;
        this.userInfoSF = null;
        this.mHandler2 = new MyHandler(this);
        this.mAliasCallback = new AliasCallback();
        this.mHandler = new AliasHandler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        x.view().inject(this);
        this.userInfoSF = new UserInfoSF(this);
        this.mMyAPPlication = (MyApplication) getApplication();
        getShared();
        this.btnLogin.setOnClickListener(this);
        if (!checkPersion()) {
            applyPremession();
        }
    }

    /**
     * Requests both permissions together with request code 100 whenever either one is not granted.
     */
    private void applyPremession() {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"}, 100);
    }

    /**
     * True only when CAMERA and READ_EXTERNAL_STORAGE both return 0, the granted value.
     */
    private boolean checkPersion() {
        return ActivityCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0 && ActivityCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0;
    }

    /**
     * Auto-forward check: the login name, password and obj_id must all be non-empty, and any one
     * empty value keeps the form; otherwise the form is finished at once.
     */
    private void getShared() {
        if (!(this.userInfoSF.getLoginName().equals("") || this.userInfoSF.getPassword().equals("") || this.userInfoSF.getObj_id().equals(""))) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Trimming makes a value of only spaces count as empty, so "  " is rejected with a toast
     * before any dialog or request is created.
     */
    private void login() {
        this.loginName = this.etUserName.getText().toString().trim();
        this.passWord = this.etPassWord.getText().toString().trim();
        if (this.loginName.equals("") || this.passWord.equals("")) {
            Toast.makeText(this, "用户名或密码不能为空", 0).show();
            return;
        }
        HashMap paramMap;
        this.myDialog = LoadingDialog.createLoadingDialog(this, "正在登录...");
        this.myDialog.show();
        paramMap = new HashMap();
        paramMap.put("account", this.loginName);
        paramMap.put("pwd", this.passWord);
        paramMap.put("option", "login");
        // The reply goes to mHandler2, which dismisses the dialog shown just above.
        new HttpClient(this, this.mHandler2, "http://oa.example:7001/DSSZZL/userServlet?", paramMap).getRequestToArray();
    }

    @Override
    public void onClick(View view) {
        // Every registered click starts a login; btnLogin is the only view given this listener in
        // onCreate.
        login();
    }

    /**
     * Overwrites the "pwd" key in the private "pwd" preferences file with an empty string; the
     * password is kept through UserInfoSF instead.
     */
    private void saveInfo() {
        this.shared2 = getSharedPreferences("pwd", 0);
        SharedPreferences.Editor editor1 = this.shared2.edit();
        editor1.putString("pwd", "");
        editor1.commit();
    }

    private void downFile(JSONObject json) {
        new UpdateManager(this, json.optString("id")).showNoticeDialog();
    }

    /**
     * Uses obj_id as the push alias; an empty or invalid one (as judged by
     * ExampleUtil.isValidTagAndAlias) is skipped without any message.
     */
    private void setAlias() {
        String alias = this.userInfoSF.getObj_id();
        if (!TextUtils.isEmpty(alias) && ExampleUtil.isValidTagAndAlias(alias)) {
            this.mHandler.sendMessage(this.mHandler.obtainMessage(MSG_SET_ALIAS, alias));
        }
    }
}
