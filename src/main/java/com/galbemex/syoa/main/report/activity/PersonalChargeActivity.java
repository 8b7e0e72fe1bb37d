/*
 * Lets the user pick days through ChoseDayActivity, shows the first and last picked dates and the
 * number of days, then requests a personal summary for that range and the current user. The picker
 * returns a JSON array of objects with year, month and day fields. The first entry becomes the
 * start date and the last becomes the end date. Both dates are written into the TextViews, and
 * getData reads them back from there as the request's sTime and eTime. MyHandler shows the
 * returned count and money in two labels.
 */
package com.galbemex.syoa.main.report.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalChargeActivity extends BaseActivity {

    private TextView tvStart;
    private TextView tvEnd;
    private TextView tvCount;
    private LinearLayout llChoseDay;
    private TextView tvTitle;
    private ImageButton ibBack;
    private TextView tvUser;
    private TextView tvMoney;
    private ImageView iv;
    private UserInfoSF userInfoSF;
    private Dialog myDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_charge);
        userInfoSF = new UserInfoSF(this);
        initView();
    }

    private void initView(){
        mHandler2 = new MyHandler(this);
        llChoseDay = (LinearLayout)findViewById(R.id.ll_choseDat);
        tvStart = (TextView)findViewById(R.id.tv_start);
        tvEnd = (TextView)findViewById(R.id.tv_end);
        tvCount = (TextView)findViewById(R.id.tv_count);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        ibBack = (ImageButton)findViewById(R.id.ib_back);
        tvUser = (TextView) findViewById(R.id.tv_user);
        tvMoney = (TextView)findViewById(R.id.tv_money);
        iv = (ImageView)findViewById(R.id.iv);
        tvTitle.setText("个人收费汇总");
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void onClick(View view){
        Intent intent = new Intent(PersonalChargeActivity.this, ChoseDayActivity.class);
        // Request code 99 is matched in onActivityResult together with result code 98.
        startActivityForResult(intent, 99);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == 98){
            // The image is hidden as soon as a day selection returns, before parsing.
            iv.setVisibility(View.GONE);
            String rees = data.getStringExtra("days");
            JSONArray array = null;
            try {
                array = new JSONArray(rees);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Only the first and last entries give dates; entries in between count only toward
                // the day total.
                JSONObject object1 = array.getJSONObject(0);
                JSONObject object2 = array.getJSONObject(array.length()-1);
                // The code adds 1 to the month value before display, so a stored "0" shows as "01"
                // and "11" shows as "12".
                int mounth = Integer.parseInt( object1.optString("month"))+1;
                int mounth2 = Integer.parseInt( object2.optString("month"))+1;
                String mou = "";
                // Pads to two digits: 3 becomes "03", while 10 stays "10". Days get the same
                // padding but no offset.
                if (mounth<10) mou = "0"+mounth;
                else mou = mounth+"";

                int dat = Integer.parseInt( object1.optString("day"));
                int dat2 = Integer.parseInt( object2.optString("day"));
                String day = "";
                if (dat<10) day = "0"+dat;
                else day = dat+"";

                String mou2 = "";
                if (mounth2<10) mou2 = "0"+mounth2;
                else mou2 = mounth2+"";

                String day2 = "";
                if (dat2<10) day2 = "0"+dat2;
                else day2 = dat2+"";

                // For example, month "2" and day "5" are shown after the year as "-03-05".
                tvStart.setText(object1.optString("year")+"-"+mou+"-"+day);
                tvEnd.setText(object2.optString("year")+"-"+mou2+"-"+day2);
                // Counts every entry in the array, e.g. 7 picked days shows 7 followed by the unit
                // text.
                tvCount.setText(array.length()+"天");
                // Runs only after both dates are set, so its empty check passes on this path.
                getData();

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    private void getData(){
        // Shows the prompt only when both dates are empty; if just one is empty, the request is
        // still sent.
        if (tvStart.getText().toString().equals("") && tvEnd.getText().toString().equals(""))
            Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
        else{
            myDialog = LoadingDialog.createLoadingDialog(this, "正在加载...");
            myDialog.show();
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("option", "chargeSummaryReport");
            paramMap.put("userid", userInfoSF.getObj_id());
            paramMap.put("sTime", tvStart.getText().toString());
            paramMap.put("eTime", tvEnd.getText().toString());
            HttpClient httpClient = new HttpClient(this, mHandler2, "http://reports.example:7001/DSSZZL/dayReportServlet?",
                    paramMap);
            httpClient.getRequestToArray();
        }


    }


    class MyHandler extends BaseHander {

        public MyHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // myDialog is created only in getData before the request, so any reply finds a dialog
            // to check.
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            JSONObject jsonObject = null;
            try {
                parser = (ResponseParser) msg.obj;
                // A failed cast or missing CONTENT is only printed, leaving parser or jsonObject
                // null for the switch below.
                jsonObject = parser.getDataJsonObject("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case 0:
                    // what 0 shows the parser's message as a toast and leaves the labels
                    // unchanged.
                    Toast.makeText(PersonalChargeActivity.this, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    setView(jsonObject);
                    break;
            }
        }
    }

    private MyHandler mHandler2;

    private void setView(JSONObject jsonObject){
        Log.i("dev", "setView: " +jsonObject.toString());
        // optString returns "" for a missing key, so the label would then show only the unit.
        tvUser.setText(jsonObject.optString("chargeCount")+" 户");
        tvMoney.setText(jsonObject.optString("money")+" 元");

    }
}
