/*
 * Shows one reported hazard's details, either read-only with its handling result or with a button
 * that opens DealSubmitActivity, depending on the "type" extra. onCreate injects the views, reads
 * id and type from the intent, then queries the detail through HttpClient. The reply arrives in
 * MyHandler, which stores the fields and calls show() to fill the views. setData sends a save
 * request whose reply goes to MyHandler2, which shows a toast and closes the screen. Both requests
 * share the single dialog field, which each handler dismisses.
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
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.danger.DealSubmitActivity;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DealDangerDetailsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_t)
    private TextView tvT;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.et)
    private TextView tv;
    @ViewInject(R.id.tv_result)
    private TextView tvRE;
    @ViewInject(R.id.button)
    private Button btnSub;

    @ViewInject(R.id.tv_time)
    private TextView tvTime;

    private Dialog dialog;
    /**
     * MyHandler handles the detail query reply and MyHandler2 the save reply; as fields they are
     * built when the activity is constructed, so they bind to that thread's Looper.
     */
    private MyHandler mHandler = new MyHandler();
    private MyHandler2 mHandler2 = new MyHandler2();

    /**
     * The hazard's obj_id from the intent; it is sent in both requests and passed on to
     * DealSubmitActivity.
     */
    private String id;
    private String time;
    private String memo;
    private String name;
    private String dangerType;

    /**
     * Only shown when type is "1".
     */
    private String deal;
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_danger_details);
        // The annotated view fields stay null until this call, so it must come before any of them
        // is touched.
        x.view().inject(this);
        tvTitle.setText("隐患处理详情");
        // Must run before getData, which sends id in the query.
        getIntentData();
        getData();
        ibBack.setOnClickListener(this);
        btnSub.setOnClickListener(this);

    }

    private void getIntentData() {
        Intent i = getIntent();
        id = i.getStringExtra("id");
        type = i.getStringExtra("type");
        // "1" hides the submit button and shows the result line; "0" does the reverse; any other
        // value leaves the layout's own visibility.
        switch (type){
            case "1":
                btnSub.setVisibility(View.GONE);
                tvRE.setVisibility(View.VISIBLE);
                break;
            case "0":
                btnSub.setVisibility(View.VISIBLE);
                tvRE.setVisibility(View.GONE);
                break;
        }
    }

    private void getData() {
        // Overwrites the shared dialog field; whichever handler answers dismisses the dialog held
        // at that moment.
        dialog = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        dialog.show();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("obj_id", id);
        paramMap.put("companyId", "001");
        paramMap.put("option", "queryHidddenDangerDetail");
        // The request runs asynchronously; the handler acts only on a Message whose what is 1,
        // reading a ResponseParser from obj.
        new HttpClient(this, mHandler, "http://server.example:7001/DSSZZL/taskServlet?", paramMap).getRequestToArray();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.button:
                Intent i = new Intent(this, DealSubmitActivity.class);
                i.putExtra("obj_id", id);
                startActivity(i);
                // Finishing here means going back from the submit screen skips this detail page.
                finish();
                break;
        }
    }

    private void setData(){
        dialog = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        dialog.show();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("companyId", "001");
        paramMap.put("option", "saveHidddenDangerDetail");
        paramMap.put("obj_id", id);
        paramMap.put("memo", "");
        new HttpClient(this, mHandler2, "http://server.example:7001/DSSZZL/taskServlet?", paramMap).getRequestToArray();
    }

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed first, whatever the reply holds.
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            // A parse failure leaves jsonArray null; case 1 then leaves the views blank.
            if (msg != null && !"".equals(msg.obj)) {
                JSONArray jsonArray = null;
                try {
                    // If obj is not a ResponseParser the cast throws, the exception is caught, and
                    // jsonArray stays null.
                    ResponseParser parser = (ResponseParser) msg.obj;
                    jsonArray = parser.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) { // what属性的含义是由程序员自己定义的
                    case 1:
                        if (jsonArray == null) {
                            break;
                        }
                        try {
                            // Only the first record is read; an empty array throws JSONException
                            // here and the views stay blank, while missing keys give "" through
                            // optString.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            memo = jsonObject.optString("memo");
                            name = jsonObject.optString("reportperson");
                            dangerType = jsonObject.optString("dangertype");
                            time = jsonObject.optString("reporttime");
                            deal = jsonObject.optString("deal");
                            show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    class MyHandler2 extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            // The parsed array is not used; success is judged by msg.what alone.
            if (msg != null && !"".equals(msg.obj)) {
                JSONArray jsonArray = null;
                try {
                    ResponseParser parser = (ResponseParser) msg.obj;
                    jsonArray = parser.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) { // what属性的含义是由程序员自己定义的
                    case 1:
                        Toast.makeText(DealDangerDetailsActivity.this, "处理成功", Toast.LENGTH_SHORT).show();
                        mafinish();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    private  void mafinish(){
       finish();
    }
    private void show(){
        tvT.setText(dangerType);
        tvName.setText(name);
        tv.setText(memo);
        // Keeps the first 10 characters, the date part: "2018-03-05 14:20:00" becomes
        // "2018-03-05上报". A reporttime shorter than 10 characters is shown as it is.
        tvTime.setText(time.length() >= 10 ? time.substring(0,10)+"上报" : time);
        // type cannot be null here, because getIntentData already switched on it.
        if(type.equals("1")){
            tvRE.setText("处理结果："+deal);
        }
    }
}
