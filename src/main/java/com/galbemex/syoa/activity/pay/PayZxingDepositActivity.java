/*
 * Shows a QR code, built from a URL passed in the launching intent, for a customer to scan and pay
 * a deposit, then shows the charge result. The result panel appears in one of two ways: a "PAY"
 * broadcast, or the operator's confirm button, which asks the server for the charge info and gets
 * the reply in mHandler. A successful reply is also kept in jsonObjectPrint, which the print
 * button sends to BtService. Printing does nothing until that reply has arrived.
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
import com.galbemex.syoa.activity.pay.print.BtService;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.CoreUtils;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 扫码交费
 */

public class PayZxingDepositActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.btn)
    private Button   btn;
    @ViewInject(R.id.iv)
    private ImageView iv;
    @ViewInject(R.id.rl_iv)
    private RelativeLayout rliv;
    @ViewInject(R.id.result)
    private RelativeLayout rlReault;
    @ViewInject(R.id.tv_money)
    private TextView      tvMoney;
    @ViewInject(R.id.tv_state)
    private TextView      tvState;
    private UserInfoSF userInfoSF;

    /**
     * Order number read from the intent and sent as out_trade_no when the charge info is
     * requested.
     */
    private String out_trade_no;
    private String clientno;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so
     * HttpClient results are handled on the UI thread and may touch views.
     */
    private MyHandlerDelay2 mHandler = new MyHandlerDelay2();

   /**
    * Swaps the QR panel for the result panel and shows the pushed amount as given, with no unit
    * added.
    */
   private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
       @Override
       public void onReceive(Context context, Intent intent) {
           if(intent.getAction().equals("PAY")){
               String money=intent.getStringExtra("money");
               String state=intent.getStringExtra("state");
               rlReault.setVisibility(View.VISIBLE);
               rliv.setVisibility(View.GONE);
               tvMoney.setText(money);
               // Only state "000" writes a status text; any other state leaves tvState as it was.
               if(state.equals("000")){
                   tvState.setText("支付成功");

               }
           }
       }
   };

    @ViewInject(R.id.button_deposate)
    private Button buttonPrint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_zxing_deposit);
        // Must run before any @ViewInject field is used, because the views are only bound by this
        // call.
        x.view().inject(this);
        userInfoSF = new UserInfoSF(this);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives as long as the
        // activity.
        registerBoradcastReceiver();
        tvTitle.setText("扫描支付");
        ibBack.setOnClickListener(this);
        btn.setVisibility(View.VISIBLE);
        btn.setText("确认收费");
        btn.setOnClickListener(this);
        buttonPrint.setOnClickListener(this);
        getIntentData();
    }

    private void getIntentData() {
        Intent intent=getIntent();
        String url=intent.getStringExtra("url");
        out_trade_no=intent.getStringExtra("out_trade_no");
        clientno=intent.getStringExtra("clientno");
        makeZxing(url);
    }

    private void makeZxing(String url) {
        // Encodes the URL with the gbk charset into a 300 by 300 pixel QR bitmap.
        Bitmap bitmap = CoreUtils.creat2DCore(url, 300, 300, "gbk", BarcodeFormat.QR_CODE);
        iv.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn:
                getPrintInfo();
                break;
            case R.id.button_deposate:
                print();
        }
    }

    private void getPrintInfo() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("out_trade_no", out_trade_no);
        paramMap.put("userid", userInfoSF.getObj_id());
        paramMap.put("option", "printWeixinStoreFee");
        // The reply is posted to mHandler, where msg.what selects an error toast or the result
        // view.
        new HttpClient(this, mHandler, "http://api.company.example:7001/DSSZZL/wxOnline?", paramMap).getRequestToArray();
    }



    class MyHandlerDelay2 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message whose obj is the empty string is ignored.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Case 0 toasts the server message; case 1 reads the CONTENT object and shows the
                // result.
                switch (msg.what) {
                    case 0:
                        Toast.makeText(PayZxingDepositActivity.this, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        JSONObject jsonObject= parser.getDataJsonObject("CONTENT");
                        // Stores CONTENT for printing, so printing works only after a case 1
                        // reply.
                        jsonObjectPrint=parser.getDataJsonObject("CONTENT");
                      showTost(jsonObject,parser.getMsg());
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
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("PAY");
        // The permission argument delivers "PAY" only from senders holding the app's custom
        // permission; the null scheduler runs onReceive on the main thread.
        registerReceiver(mBroadcastReceiver, myIntentFilter, Manifest.permission.JPUSH_MESSAGE, null);
    }

    private void showTost(JSONObject jsonObject,String state) {
        rliv.setVisibility(View.GONE);
        rlReault.setVisibility(View.VISIBLE);
        // optString returns an empty string when money is missing, so for example "10.00" shows as
        // "10.00元" and a missing value shows as "元".
        tvMoney.setText(jsonObject.optString("money")+"元");
        tvState.setText(state);

    }


    /**
     * Stays null until a successful charge-info reply, which is the condition print checks.
     */
    JSONObject jsonObjectPrint=null;
    private void print() {
        // nothing to print until the charge info has been loaded
        if (jsonObjectPrint == null) {
            return;
        }
        // The JSON is passed as a string with type "deposit", and BtService acts on the
        // "action_print_test" action.
        Intent intent=new Intent(this, BtService.class);
        intent.setAction("action_print_test");
        intent.putExtra("jsonObject",jsonObjectPrint.toString());
        intent.putExtra("type","deposit");
        startService(intent);

    }

}
