/*
 * Shows the outstanding gas charges for one client number and starts a payment order for them. On
 * every resume it posts a queryGasFee request. MyHandlerDelay parses the reply into the header
 * fields, a saved "print" preferences copy and the list rows. The button then posts
 * generateGasFeeOrder using the mervse and total from that reply, and MyHandlerDelay2 opens
 * PayZxingActivity with the returned url. Both requests share myDialog, which each handler
 * dismisses when its reply arrives, and a "PAY" broadcast closes the screen.
 */
package com.galbemex.syoa.activity.pay;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.Manifest;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.pay.adapter.GasPayListAdapter;
import com.galbemex.syoa.activity.pay.entity.PayListEntity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GasPayListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.clientname)
    private TextView tvName;
    @ViewInject(R.id.addr)
    private TextView tvAddr;
    @ViewInject(R.id.totalmoney)
    private TextView tvtotal;
    @ViewInject(R.id.penalty_charge)
    private TextView tvcharge;
    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.button)
    private Button button;
    private Dialog myDialog;
    private GasPayListAdapter adpter;
    /**
     * Receives the fee-query reply; getLists passes it to HttpClient, and its messages run on the
     * main thread that created this activity.
     */
    private MyHandlerDelay mHandler=new MyHandlerDelay();
    private MyHandlerDelay2 mHandler2=new MyHandlerDelay2();
    /**
     * The adapter holds this same list object, and the handler clears and refills it before
     * calling notifyDataSetChanged, so it must be refilled rather than replaced.
     */
    private List<PayListEntity> lists=new ArrayList<>();
    /**
     * Filled from the query reply, except clientno, which comes from the intent, and url, which
     * comes from the order reply; submit sends mervse and totalmoney, so they are null until a
     * query reply has been parsed.
     */
    private String clientno,mervse,clientName,totalmoney,penalty_charge,addr,url;
    private BroadcastReceiver mBroadcastReceiver;
    private UserInfoSF userInfoSF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_pay_list);
        x.view().inject(this);
        userInfoSF =new UserInfoSF(this);
        // Paired with the unregisterReceiver call in onDestroy.
        registerBoradcastReceiver();
        tvTitle.setText("及时收费");
        // Must run before onResume, because getLists sends clientno in the fee query.
        getIntentData();
        setAdapter();
        setListenter();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the header and list each time the screen comes back to the front, including on
        // return from the payment screen.
        getLists();
    }

    private void setAdapter() {
        adpter=new GasPayListAdapter(this,lists);
        lv.setAdapter(adpter);
    }

    private void getLists() {
        // The new dialog is stored in myDialog so the handler can dismiss it when the reply
        // arrives.
        myDialog = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        myDialog.show();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("clientno",clientno);
        paramMap.put("option","queryGasFee");
        HttpClient httpClient = new HttpClient(this, mHandler, "http://api.example:7001/DSSZZL/wxOnline?", paramMap);
        httpClient.getRequestToArray();

    }

    private void setListenter() {
        ibBack.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.button:
               submit();
               break;
           case R.id.ib_back:
               finish();
               break;
       }
    }

    private void submit() {
        myDialog = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        myDialog.show();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("mervse",mervse);
        paramMap.put("clientno",clientno);
        paramMap.put("userid",userInfoSF.getObj_id());
        // The amount ordered is the header total from the last query reply, not a sum of the list
        // rows.
        paramMap.put("orderMoney",totalmoney);

        paramMap.put("option","generateGasFeeOrder");
        HttpClient httpClient = new HttpClient(this, mHandler2, "http://api.example:7001/DSSZZL/wxOnline?", paramMap);
        httpClient.getRequestToArray();
    }

    public void getIntentData(){
        clientno=getIntent().getStringExtra("clientno");
    }
    /**
     * Stores the header values in the private "print" preferences file; commit writes
     * synchronously and returns only once the data is saved.
     */
    private void sharedPer(){
        SharedPreferences sp=this.getSharedPreferences("print",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString("clientName",clientName);
        editor.putString("addr",addr);
        editor.putString("totalmoney",totalmoney);
        editor.putString("penalty_charge",penalty_charge);
        editor.commit();
    }
    private void setView() {
        tvName.setText(clientName);
        tvAddr.setText(addr);
        tvcharge.setText(penalty_charge);
        tvtotal.setText(totalmoney);
    }

    class MyHandlerDelay extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before any parsing, so it closes even when the reply cannot
            // be read.
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            // A failed cast or a missing CONTENT object is caught and leaves jsonObject null,
            // which the case below turns into a JSONException.
            if (msg != null && !"".equals(msg.obj)) {
                JSONObject jsonObject = null;
                try {
                    ResponseParser parser = (ResponseParser) msg.obj;
                    jsonObject = parser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PayListEntity info=null;
                switch (msg.what) {
                    case 1:
                        // Cleared before parsing, so a failed reply leaves an empty list rather
                        // than rows from the previous query.
                        lists.clear();
                        try {
                            if (jsonObject == null) {
                                // Sends a missing CONTENT object to the same catch as malformed
                                // JSON, so all field updates are skipped.
                                throw new JSONException("CONTENT");
                            }
                            mervse=jsonObject.optString("mervse");
                            // getJSONObject throws when "total" is absent, while the optString
                            // reads below give "" for a missing key.
                            JSONObject total=jsonObject.getJSONObject("total");
                            clientName=total.optString("clientname");
                            addr=total.optString("addr");
                            totalmoney=total.optString("totalmoney");
                            penalty_charge=total.optString("penalty_charge");
                            // Runs before the charge array is read, so the header values are saved
                            // even if chargedetails turns out to be missing.
                            sharedPer();
                            JSONArray chargedetails=jsonObject.getJSONArray("chargedetails");
                            for (int i=0;i<chargedetails.length();i++){
                                JSONObject list=chargedetails.getJSONObject(i);
                                info=new PayListEntity();
                                info.setTime(list.optString("time"));
                                info.setTotalmoney(list.optString("totalmoney"));
                                info.setPenalty_charge(list.optString("penalty_charge"));
                                info.setClientno(list.optString("clientno"));
                                lists.add(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after a parse failure too, so the header keeps the values from the
                        // last successful reply and the list shows only the rows added before the
                        // failure.
                        setView();
                        adpter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }
    class MyHandlerDelay2 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            if (msg != null && !"".equals(msg.obj)) {
                JSONObject jsonObject = null;
                try {
                    ResponseParser parser = (ResponseParser) msg.obj;
                    jsonObject = parser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        // Without a CONTENT object there is no url, so the payment screen is not
                        // opened.
                        if (jsonObject == null) {
                            break;
                        }
                        url = jsonObject.optString("url");

                        // Only the url is put in the intent.
                        Intent i = new Intent(GasPayListActivity.this, PayZxingActivity.class);
                        i.putExtra("url", url);
                        startActivity(i);
                        break;
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }
    public void  registerBoradcastReceiver(){
        mBroadcastReceiver= new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reacts to the same "PAY" action that PayZxingActivity listens for, so a payment
                // result closes this list as well.
                if (intent.getAction().equals("PAY")) {
                    finish();
                }
            }};
        //注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("PAY");
        // Only senders holding the JPUSH_MESSAGE permission can deliver this broadcast.
        registerReceiver(mBroadcastReceiver, myIntentFilter, Manifest.permission.JPUSH_MESSAGE, null);
    }
}
