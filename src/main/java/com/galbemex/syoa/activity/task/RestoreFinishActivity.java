/*
 * Shows one work order, fetched by the number passed in the intent, and lets the user submit a
 * second request for it after confirming in a dialog. onCreate reads pgdbh and state, greys out
 * the submit button unless state is "0", and starts the order query. The query reply reaches
 * MyHandler2, which copies the CONTENT fields into this activity's string fields and fills the
 * views through insertData. A confirmed submit runs getData, whose reply reaches MyHandlerRestore;
 * that handler shows a toast and closes the screen on success. The click code and both handlers
 * share these fields, so submitting depends on the query reply having arrived.
 */
package com.galbemex.syoa.activity.task;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.ui.MyDialog;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The injected view fields stay null until x.view().inject runs in onCreate, and one onClick
 * serves all three clickable views by switching on their ids.
 */
public class RestoreFinishActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.btn_restore_submit)
    private Button btnSubmit;
    @ViewInject(R.id.ll_phone)
    private LinearLayout llPhone;
    @ViewInject(R.id.fb_name)
    private TextView tvName;
    @ViewInject(R.id.fb_phone)
    private TextView tvPhone;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.fb_addr)
    private TextView tvAddr;
    @ViewInject(R.id.fb_modle)
    private TextView tvMode;
    @ViewInject(R.id.fb_type)
    private TextView tvType;
    private UserInfoSF userInfoSF;
    /**
     * Both handlers are built with the no-argument Handler constructor while the activity is
     * constructed, so their replies are handled on that thread's looper and may safely touch
     * views.
     */
    private MyHandlerRestore mHandler = new MyHandlerRestore();

    /**
     * These fields are written only by MyHandler2. Until its reply arrives, clientno stays null,
     * and onClick uses that to refuse submitting.
     */
    private String pgdbh, name, phone, time, model, addr, type, clientno;
    private MyHandler2 mHandler2 = new MyHandler2();

    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_finish);
        // Injection must come before any field use below, because the views are only assigned
        // here.
        x.view().inject(this);

        tvTitle.setText("复表");
        userInfoSF = new UserInfoSF(this);
        Intent intent = getIntent();
        pgdbh = intent.getStringExtra("pgdbh");
        String state = intent.getStringExtra("state");
        Log.d("debug", "getItem: " + state);
        // Any state other than "0" disables the button, so its click listener never fires. For
        // example, state "1" leaves the screen view-only.
        if (!state.equals("0")) {
            btnSubmit.setEnabled(false);
            btnSubmit.setBackground(ContextCompat.getDrawable(this, R.drawable.button_unonclick));
        }
        getData2();
        setOnclicListe();

    }


    /**
     * Builds the work-order query for pgdbh. HttpClient sends it and posts the parsed reply to
     * mHandler2 rather than returning it.
     */
    private void getData2() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("option", "queryPgdBydbh");
        paramMap.put("pgdbh", pgdbh);
        paramMap.put("type", "FTB");
        paramMap.put("companyId", "001");
        HttpClient httpClient = new HttpClient(this, mHandler2, "http://server.example:7001/DSSZZL/taskServlet?", paramMap);

        httpClient.getRequestToArray();

    }

    private void setOnclicListe() {
        ibBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        llPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_restore_submit:
                // Without this guard, a tap before the query reply would send a null clientno.
                if (clientno == null) {
                    Toast.makeText(this, "工单信息尚未加载", Toast.LENGTH_SHORT).show();
                    break;
                }
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setMessage("确认提交");
                builder.setTitle("提示");
                builder.setPositiveButton("确认",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The submission runs only from the confirm button. Cancelling
                                // just closes the dialog, and nothing is sent.
                                getData();
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.ll_phone:
                Intent i = new Intent();
                i.setAction(Intent.ACTION_DIAL);
                // The number is read from the displayed text at tap time. Before the query fills
                // tvPhone, it is whatever the layout shows.
                i.setData(Uri.parse("tel:"
                        + tvPhone.getText().toString().trim()));
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the submission with the logged-in user's id and the clientno taken from the query. Its
     * reply goes to mHandler, not mHandler2.
     */
    private void getData() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("option", "resetStopMeterReceipt");
        paramMap.put("pgdbh", pgdbh);
        paramMap.put("companyId", "001");
        paramMap.put("userid", userInfoSF.getObj_id());
        // clientno is set only once the work-order query reply has been handled in MyHandler2;
        // submitting is refused until then.
        paramMap.put("clientno", clientno);
        HttpClient httpClient = new HttpClient(RestoreFinishActivity.this, mHandler, "http://server.example:7001/DSSZZL/taskServlet?", paramMap);

        httpClient.getRequestToArray();

    }

    private void insertData() {
        tvAddr.setText(addr);
        // Only "0" maps to the first label. Any other value, including the empty string optString
        // returns for a missing key, shows the second label.
        if (type.equals("0")) {
            tvType.setText("普通表");
        } else {
            tvType.setText("智能表");
        }
        tvName.setText(name);
        tvPhone.setText(phone);
        tvMode.setText(model);
    }

    //查询工单的handle
    class MyHandler2 extends Handler {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // A null message or an empty-string payload ends handling with nothing shown.
            if (null == msg) {
                return;

            } else if ("".equals(msg.obj)) {
                return;

            } else {
                JSONObject jsonObject = null;
                try {
                    // A payload that is not a ResponseParser throws here. The catch then leaves
                    // jsonObject null, so the check below returns.
                    ResponseParser mResponseParser = (ResponseParser) msg.obj;
                    jsonObject = mResponseParser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();

                }
                if (jsonObject == null) {
                    return;
                }
                // Only msg.what == 1 fills the fields; any other code leaves them null and the
                // screen blank. If CONTENT is missing or not an object, the handler has already
                // returned and the fields stay unset.
                switch (msg.what) {
                    case 1:
                        name = jsonObject.optString("clientname");
                        phone = jsonObject.optString("tel1");
                        time = jsonObject.optString("applytime");
                        model = jsonObject.optString("metermodel");
                        addr = jsonObject.optString("addr");
                        type = jsonObject.optString("metertype");
                        clientno = jsonObject.optString("clientno");
                        insertData();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Handles the submit reply. The outcome comes only from msg.what, not from the payload's
     * content.
     */
    class MyHandlerRestore extends Handler {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (null == msg) {
                return;

            } else if ("".equals(msg.obj)) {
                return;

            } else {
                try {
                    ResponseParser mResponseParser = (ResponseParser) msg.obj;
                    // The parsed CONTENT is not kept, and a failed cast or parse is only logged.
                    // Either way, the switch below still runs.
                    mResponseParser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // Code 0 shows the failure toast and keeps the screen open for another try. Code 1
                // shows success and finishes the activity. Any other code does nothing visible.
                switch (msg.what) {
                    case 0:
                        Toast.makeText(RestoreFinishActivity.this, "复表失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(RestoreFinishActivity.this, "复表成功", Toast.LENGTH_SHORT).show();
                        finish();
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
