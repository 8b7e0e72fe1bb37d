/*
 * Shows a QR code for a payment url. Once the confirm button is pressed, it fetches receipt data
 * and hands it to BtService with the action action_print_test. The url from the intent is encoded
 * as soon as the screen is created. A "PAY" broadcast replaces the code with the paid amount and
 * status. The confirm button posts wechatInvoice, and MyHandlerDelay2 builds one PrintInfo header
 * plus one PrintInfoCash per charge row. It starts the service and closes the screen only when the
 * charge array is non-empty, and otherwise shows the server's message.
 */
package com.galbemex.syoa.activity.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.galbemex.syoa.Manifest;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.pay.entity.PrintInfo;
import com.galbemex.syoa.activity.pay.entity.PrintInfoCash;
import com.galbemex.syoa.activity.pay.print.BtService;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.CoreUtils;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayZxingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.iv)
    private ImageView iv;
    @ViewInject(R.id.result)
    private RelativeLayout rlReault;
    @ViewInject(R.id.rl_iv)
    private RelativeLayout rliv;
    @ViewInject(R.id.tv_money)
    private TextView tvMoney;
    @ViewInject(R.id.tv_state)
    private TextView tvState;
    @ViewInject(R.id.btn)
    private Button btn;
    private BroadcastReceiver mBroadcastReceiver;
    private UserInfoSF userInfoSF;
    /**
     * Receives the wechatInvoice reply; unlike the list screen, no loading dialog is shown while
     * it is pending.
     */
    private MyHandlerDelay2 mHandler=new MyHandlerDelay2();
    private String clientno,mervse;
    /**
     * Cleared and refilled on each reply, then put in the service intent through a cast to
     * Serializable, so it has to stay a serializable list type such as ArrayList.
     */
    private List<PrintInfoCash> printLists=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_zxing);
        x.view().inject(this);
        userInfoSF =new UserInfoSF(this);
        registerBoradcastReceiver();
        tvTitle.setText("扫描支付");
        ibBack.setOnClickListener(this);
        // The layout's button is made visible and relabelled here, so the layout itself need not
        // show it.
        btn.setVisibility(View.VISIBLE);
        btn.setText("确认收费");
        btn.setOnClickListener(this);
        getIntentData();

    }
    private void getIntentData(){
        Intent i=getIntent();
        String url=i.getStringExtra("url");
        mervse=i.getStringExtra("mervse");
        clientno=i.getStringExtra("clientno");
        // The QR code is drawn as soon as the intent is read, before the screen is first
        // displayed.
        makeZxing(url);
    }
    private void makeZxing(String url){
        // Encodes the url as a 300 by 300 QR code using the gbk charset and shows the resulting
        // bitmap.
        Bitmap bitmap= CoreUtils.creat2DCore(url, 300, 300, "gbk", BarcodeFormat.QR_CODE);
        iv.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn:
                getPrintInfo();
                break;
        }
    }

    private void getPrintInfo() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("mervse",mervse);
        paramMap.put("clientno",clientno);
        paramMap.put("userid",userInfoSF.getObj_id());
        paramMap.put("option","wechatInvoice");
        HttpClient httpClient = new HttpClient(this, mHandler, "http://api.example:7001/DSSZZL/wxOnline?", paramMap);
        httpClient.getRequestToArray();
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
                if (intent.getAction().equals("PAY")) {
                    String money=intent.getStringExtra("money");
                    String state=intent.getStringExtra("state");
                    // Hides the QR panel and shows the result panel for any "PAY" broadcast,
                    // whatever its state.
                    rlReault.setVisibility(View.VISIBLE);
                    rliv.setVisibility(View.GONE);
                    tvMoney.setText(money);
                    // Only state "000" sets the success text; any other code leaves tvState as it
                    // was.
                    if (state.equals("000")){
                        tvState.setText("支付成功");
                    }
                }
            }};
        //注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("PAY");
        registerReceiver(mBroadcastReceiver, myIntentFilter, Manifest.permission.JPUSH_MESSAGE, null);
    }
    class MyHandlerDelay2 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && !"".equals(msg.obj)) {
                JSONObject jsonObject = null;
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                    jsonObject = parser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        // Cleared on every reply, so pressing confirm again does not pile up rows
                        // from earlier replies.
                        printLists.clear();
                        // num stays 0 if parsing fails before the charge array is read, which
                        // routes to the toast branch below.
                        int num=0;PrintInfo info=null;
                        try {
                            JSONObject client=jsonObject.getJSONObject("client");
                            info=new PrintInfo();
                            info.setCompeny(client.optString("ssgs"));
                            info.setClientno(client.optString("clientno"));
                            info.setClientname(client.optString("clientname"));
                            info.setAddr(client.optString("addr"));
                            info.setPhone(client.optString("phone"));
                            info.setAccname(client.optString("accname"));
                            info.setTotal(client.optString("total"));
                            info.setMethod(client.optString("method"));
                            JSONArray charge=jsonObject.getJSONArray("charge");
                            // num is the array length, taken before the loop, so it counts the
                            // rows in the reply rather than the rows actually added to printLists.
                            num = charge.length();
                            for (int i=0;i<charge.length();i++){
                                JSONObject object=charge.getJSONObject(i);
                                PrintInfoCash cash=new PrintInfoCash();
                                cash.setUsedate(object.optString("usedate"));
                                // getString throws for a missing preread, currread, total_gas,
                                // price_ladder1 or chargetime and ends the loop, while the other
                                // fields use optString and default to "".
                                cash.setPreread(object.getString("preread"));
                                cash.setCurrread(object.getString("currread"));
                                cash.setTotal_gas(object.getString("total_gas"));
                                cash.setPrice_ladder1(object.getString("price_ladder1"));
                                cash.setChargetime(object.getString("chargetime"));
                                cash.setTotal_charge(object.optString("total_charge"));
                                cash.setPenalty_charge(object.optString("penalty_charge"));
                                cash.setPending_charge(object.optString("pending_charge"));
                                cash.setLast_balance(object.optString("last_balance"));
                                cash.setCurr_balance(object.optString("curr_balance"));
                                cash.setActual_charge(object.optString("actual_charge"));
                                printLists.add(cash);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (num>0){
                            Intent intent = new Intent(PayZxingActivity.this, BtService.class);
                            intent.setAction("action_print_test");
                            Bundle bundle=new Bundle();
                            // The header goes in a Bundle under "info", the rows under "lists",
                            // and "type" is set to "gas" for the service.
                            bundle.putSerializable("info",info);
                            intent.putExtras(bundle);
                            intent.putExtra("lists", (Serializable) printLists);
                            intent.putExtra("type","gas");
                            startService(intent);
                            // The screen closes right after the service is started, without
                            // waiting for it to finish.
                            finish();
                        }else {
                            // Shows the message carried by the parsed reply when it contained no
                            // charge rows.
                            showTost(parser.getMsg());
                        }
                        break;
                }
            }
        }
    }
    private void showTost(String str){
        Toast.makeText(this,str,Toast.LENGTH_SHORT).show();
    }
}
