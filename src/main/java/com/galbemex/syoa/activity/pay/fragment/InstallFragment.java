/*
 * Collects a client name and an amount, sends them as an order request through HttpClient, and
 * opens a QR-code screen for the link in the reply. A click on the button runs check, which shows
 * a loading dialog and starts the request with mHandler as its callback. MyHandlerDelay closes the
 * dialog, reads the CONTENT object from the ResponseParser in msg.obj and, when what is 1, stores
 * url and calls makeZxing. The myDialog and url fields are shared across these steps, so the
 * handler depends on check having created the dialog first.
 */
package com.galbemex.syoa.activity.pay.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.activity.pay.PayZxingActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 安装费生成订单
 */
public class InstallFragment extends BaseFragment implements View.OnClickListener {


    @ViewInject(R.id.et_user_name)
    private EditText etName;
    @ViewInject(R.id.et_num)
    private EditText etNum;
    @ViewInject(R.id.sertch)
    private Button btnSertch;
    /**
     * Built with the fragment, so it runs on the looper of the thread that constructs it;
     * HttpClient posts its results here.
     */
    private MyHandlerDelay mHandler = new MyHandlerDelay();
    private UserInfoSF userInfoSF;
    private Dialog myDialog;
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_install, null);
        // Must run before setListener, because the @ViewInject fields stay null until injection.
        x.view().inject(this, v);
        userInfoSF = new UserInfoSF(getActivity());
        setListener();
        return v;
    }

    private void setListener() {

        btnSertch.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sertch://生成二维码

                check();

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing on every resume means coming back from the QR screen shows an empty form.
        etName.setText("");
        etNum.setText("");
    }

    /**
     * 验证表单是否合理
     */
    private void check() {
        // The checks run in order, so only the first empty field gets a toast and no request is
        // sent.
        if (etName.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "用户名不能为空", Toast.LENGTH_SHORT).show();
        } else if (etNum.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "安装费不能为空", Toast.LENGTH_SHORT).show();
        } else {

            myDialog = LoadingDialog.createLoadingDialog(getActivity(), "正在生成订单...");

            myDialog.show();
            HashMap<String, Object> paramMap = new HashMap<String, Object>();
            // Trimmed text is stored under these keys, together with the fixed option and
            // companyId values.
            paramMap.put("orderMoney", etNum.getText().toString().trim());
            paramMap.put("option", "generateAZFOrder");
            paramMap.put("userid", userInfoSF.getObj_id());
            paramMap.put("clientname", etName.getText().toString().trim());
            paramMap.put("companyId", "001");
            HttpClient httpClient = new HttpClient(getActivity(), mHandler, "http://api.example:7001/DSSZZL/wxOnline?",
                    paramMap);
            httpClient.getRequestToArray();
        }
    }

    class MyHandlerDelay extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissing before any parsing closes the spinner for every reply, whatever its what
            // code.
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }

            // A failed cast or parse is caught and leaves jsonObject null, so case 1 then skips
            // navigation.
            if (msg != null && !"".equals(msg.obj)) {
                JSONObject jsonObject = null;
                try {
                    ResponseParser responseParser = (ResponseParser) msg.obj;
                    jsonObject = responseParser.getDataJsonObject("CONTENT");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1://生成支付码

                        if (jsonObject != null) {
                            url = jsonObject.optString("url");
                            makeZxing();
                        }

                        break;

                    default:
                        break;
                }
            }
        }
    }


    /*生成二维码*/
    private void makeZxing() {
        Intent i = new Intent(getActivity(), PayZxingActivity.class);
        // Passes the url stored by the handler under the "url" extra key.
        i.putExtra("url", url);
        startActivity(i);
    }


}
