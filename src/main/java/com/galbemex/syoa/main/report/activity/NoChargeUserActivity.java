/*
 * Lets the user pick an area through ChoseAddrActivity, then requests a summary for that area and
 * the current user and shows two values in labels. The details action opens
 * NoChargeDitailsActivity with the chosen area id. obj_id starts as "" and is replaced only by a
 * picker result, so the details action first requires a choice.
 */
package com.galbemex.syoa.main.report.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.HashMap;

import org.json.JSONObject;

public class NoChargeUserActivity extends BaseActivity {

    TextView tvAddr;
    TextView tvNoCharge;
    TextView tvTotal;
    TextView tvTitle;
    ImageButton ibBack;
    /**
     * Holds "" until a picker result arrives; onClick uses that to decide whether an area has been
     * chosen.
     */
    String obj_id ="";
    String name;
    private UserInfoSF userInfoSF;
    private Dialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_charge_user);
        userInfoSF = new UserInfoSF(this);
        initView();
    }

    private void initView(){
        // Created before any request can be sent, because getChargeInfo passes it to HttpClient.
        mHandler2  = new MyHandler(this);
        ibBack = (ImageButton)findViewById(R.id.ib_back);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvAddr = (TextView)findViewById(R.id.tv_addr);
        tvNoCharge = (TextView)findViewById(R.id.tv_noCharge);
        tvTotal = (TextView)findViewById(R.id.tv_total);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle.setText("未收费用户报表");

    }

    /**
     * Either shows a prompt because no area is chosen, or opens the details list with the chosen
     * area id under the "obj_id" key that NoChargeDitailsActivity reads.
     */
    public void onClick(View view){
        if ("".equals(obj_id)) {
            Toast.makeText(NoChargeUserActivity.this, "请先选择收费区域", Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent(NoChargeUserActivity.this, NoChargeDitailsActivity.class);
            intent.putExtra("obj_id", obj_id);
            startActivity(intent);
        }
    }

    public void choseAddr(View view){
        Intent intent = new Intent(NoChargeUserActivity.this, ChoseAddrActivity.class);
        // Request code 96 is matched in onActivityResult together with result code 93.
        startActivityForResult(intent, 96);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled picker, leaves the previous area, label and
        // figures unchanged.
        if (requestCode == 96 && resultCode == 93){
            obj_id = data.getStringExtra("obj_id");
            name = data.getStringExtra("name");
            tvAddr.setText(name);
            getChargeInfo(obj_id);
        }
    }

    private void getChargeInfo(String obj_id){
        // getChargeInfo is the only place that creates myDialog, and it does so before any
        // request, so MyHandler's isShowing call always has a dialog.
        myDialog = LoadingDialog.createLoadingDialog(this, "正在加载...");
        myDialog.show();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("option", "CWnoChargeSummaryReport");
        paramMap.put("areaId", obj_id);
        paramMap.put("userid", userInfoSF.getObj_id());

        HttpClient httpClient = new HttpClient(this, mHandler2, "http://reports.example:7001/DSSZZL/dayReportServlet?",
                paramMap);
        httpClient.getRequestToArray();
    }



    class MyHandler extends BaseHander {

        public MyHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            // An empty-string obj ends handling here, after the dialog is already dismissed.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            JSONObject jsonObject = null;
            try {
                ResponseParser parser = (ResponseParser) msg.obj;
                jsonObject = parser.getDataJsonObject("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only what 1 fills the labels; other values leave the previous figures in place.
            switch (msg.what) {
                case 1:
                    setView(jsonObject);
                    break;
            }
        }
    }

    private MyHandler mHandler2;
    private void setView(JSONObject jsonObject){
        // optString returns "" for a missing key, so the label would then show only the unit.
        tvNoCharge.setText(jsonObject.optString("noCharge") + "户");
        tvTotal.setText(jsonObject.optString("chargeMoney") + "元");

    }
}
