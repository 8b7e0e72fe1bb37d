/*
 * Looks up a gas meter by the number typed in, shows its details, and sends a command to open or
 * stop its gas. search() posts a query whose reply goes to MyHandler2, which fills the views
 * through showView(JSONObject) or clears them through showView(). The submit button runs
 * stopOrOpenGas(), which relies on ccid, state and click as set by the last lookup, and posts a
 * command whose reply goes to MyHandler. MyHandler shows the server message and then calls
 * search() again, so the screen shows the new valve and command status. Both handlers dismiss the
 * shared loading dialog dialogCustum2.
 */
package com.galbemex.syoa.main.openclosegas.activty;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OpenCloseGasActivity extends BaseActivity {

    @ViewInject(R.id.ib_back)
    private ImageButton  ibBack;

    @ViewInject(R.id.tv_title)
    private TextView  tvTitle;

    @ViewInject(R.id.et_num)
    private EditText  etNum;

    @ViewInject(R.id.tv_search)
    private TextView  tvSearch;

    @ViewInject(R.id.btn_submit)
    private Button btnSubmit;

    @ViewInject(R.id.tv_metno)
    private TextView  tvMetno;

    @ViewInject(R.id.tv_state)
    private TextView  tvState;

    @ViewInject(R.id.tv_type)
    private TextView  tvType;

    @ViewInject(R.id.tv_user)
    private TextView  tvUser;

    @ViewInject(R.id.tv_addr)
    private TextView  tvAddr;

    @ViewInject(R.id.tv_tel)
    private TextView  tvTel;

    @ViewInject(R.id.tv_result)
    private TextView  tvResult;

    @ViewInject(R.id.tv_time)
    private TextView  tvTime;

    @ViewInject(R.id.tv_memo)
    private TextView  tvMemo;


    /**
     * Receives replies to the meter lookup. mHandler receives replies to the open/stop command.
     */
    private MyHandler2 mHandler2;
    private Dialog dialogCustum2;

    /**
     * ccid and state are copied from the last lookup reply. They are null until the first lookup
     * and become empty strings after a failed lookup.
     */
    private String ccid;
    private String state;
    /**
     * True only when the last command for this meter has status empty or "1" (executed). While it
     * is false, submit shows a busy toast and sends nothing.
     */
    private boolean click;

    private  MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_close_gas);
        x.view().inject(this);
        initView();
        setLisenter();
    }

    private void setLisenter() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopOrOpenGas();
            }
        });
    }

    // 开停气命令下发
    private void stopOrOpenGas() {
        // An empty type means no meter is loaded, because showView() clears it. In that case
        // submit does nothing at all.
        if (!tvType.getText().toString().equals("")) {
            if (!tvType.getText().equals("智能表")) {
                Toast.makeText(this, "非智能表，无法开停气", Toast.LENGTH_SHORT).show();
            } else {
                if (!click) {
                    Toast.makeText(this, "任务执行中，无法进行下一步操作", Toast.LENGTH_SHORT).show();
                } else {
                    dialogCustum2 = LoadingDialog.
                            createLoadingDialog(this, "正在努力加载中...");
                    dialogCustum2.show();
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("option", "stopOrOpenGas");
                    paramMap.put("ccid", ccid);
                    // The command inverts the current valve. valveon "0" (closed) sends type "1",
                    // and any other value sends "0". This matches the button label that showView
                    // chose: "开气" when closed, "停气" otherwise.
                    if (state.equals("0")) {
                        paramMap.put("type", "1");
                    } else {
                        paramMap.put("type", "0");
                    }
                    HttpClient httpClient = new HttpClient(OpenCloseGasActivity.this, mHandler,
                            "http://oa-server.example:7001/DSSZZL/taskServlet?", paramMap);
                    httpClient.getRequestToArray();
                }

            }
        }


    }


    private void search() {
        // The check uses the untrimmed text, so input made only of spaces passes and is sent as an
        // empty meterNo after trim().
        if (etNum.getText().toString().equals("")) {
            Toast.makeText(this, "请输入表身号", Toast.LENGTH_SHORT).show();
        } else {
            dialogCustum2 = LoadingDialog.
                    createLoadingDialog(this, "正在努力加载中...");
            dialogCustum2.show();

            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("option", "queryMgsByMeterNo");
            paramMap.put("meterNo", etNum.getText().toString().trim());

            HttpClient httpClient = new HttpClient(OpenCloseGasActivity.this, mHandler2,
                    "http://oa-server.example:7001/DSSZZL/taskServlet?", paramMap);
            httpClient.getRequestToArray();
        }

    }

    private void initView() {
        tvTitle.setText("开停气");
        // Both handlers are created here, before setLisenter() attaches the click listeners that
        // use them.
        mHandler2 = new MyHandler2(this);
        mHandler = new MyHandler(this);
    }

    /**
     * Resets the screen after a lookup that returned no meter data. Setting click false blocks
     * submit. tvTel, tvTime, tvMemo and the button label keep their earlier values.
     */
    private void showView() {
        click = false;
        tvMetno.setText("");
        tvState.setText("");
        tvType.setText("");
        tvUser.setText("");
        tvAddr.setText("");
        tvResult.setText("");
        ccid = "";
        state = "";
    }


    private void showView(JSONObject jsonObject) {
        tvMetno.setText(jsonObject.optString("meterNo"));
        // Any valveon other than "0", including a missing key (optString gives ""), is shown as
        // open, and the button then offers to stop the gas.
        if (jsonObject.optString("valveon").equals("0")) {
            tvState.setText("关闭");
            btnSubmit.setText("开气");
        } else {
            tvState.setText("开启");
            btnSubmit.setText("停气");
        }

        // Any meterType other than "0", including a missing key, is shown as a smart meter, and
        // that enables submit.
        if (jsonObject.optString("meterType").equals("0")) {
            tvType.setText("普通表");
        } else {
            tvType.setText("智能表");
        }

        tvUser.setText(jsonObject.optString("clientName"));

        tvAddr.setText(jsonObject.optString("addr"));
        ccid = jsonObject.optString("ccid");
        state = jsonObject.optString("valveon");
        tvTel.setText(jsonObject.optString("tel"));

        // For example, cmdStatus "0" (pending) sets click false, while "1" or no command at all
        // sets it true.
        if (jsonObject.optString("cmdStatus").equals("") || jsonObject.optString("cmdStatus").equals("1")) {
            click = true;
        } else {
            click = false;
        }
        tvTime.setText(jsonObject.optString("cmdCreateTime"));
        // The result text is only written for "0" or "1". Any other status leaves the text from
        // the previous lookup.
        if (jsonObject.optString("cmdStatus").equals("0")) {
            tvResult.setText("未执行");
        } else {
            if (jsonObject.optString("cmdStatus").equals("1")) {
                tvResult.setText("已执行");
            }
        }
        tvMemo.setText(jsonObject.optString("cmdContent"));


    }


    class MyHandler2 extends BaseHander {
        public MyHandler2(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogCustum2 != null && dialogCustum2.isShowing()) {
                dialogCustum2.dismiss();
            }
            ResponseParser respoRequeDto = null;
            org.json.JSONObject jsonObject = null;
            // The reply object is a ResponseParser. Its "CONTENT" entry holds the meter fields
            // read by showView(JSONObject).
            if (msg != null && !"".equals(msg.obj)) {

                try {
                    respoRequeDto = (ResponseParser) msg.obj;
                    jsonObject = respoRequeDto.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        // jsonObject is null when CONTENT could not be read. The server message is
                        // shown and the screen is cleared.
                        if (jsonObject == null) {
                            Toast.makeText(OpenCloseGasActivity.this, respoRequeDto.getMsg(), Toast.LENGTH_SHORT).show();
                            showView();
                        } else {
                            showView(jsonObject);
                        }
                        break;

                }
            }
        }
    }

    /**
     * Handles the reply to the open/stop command. The CONTENT array is read but not used. Only
     * what == 1 is acted on.
     */
    class MyHandler extends BaseHander {
        public MyHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogCustum2 != null && dialogCustum2.isShowing()) {
                dialogCustum2.dismiss();
            }
            ResponseParser respoRequeDto = null;
            if (msg != null && !"".equals(msg.obj)) {

                try {
                    respoRequeDto = (ResponseParser) msg.obj;
                    respoRequeDto.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        Toast.makeText(OpenCloseGasActivity.this, respoRequeDto.getMsg(), Toast.LENGTH_SHORT).show();
                        // Re-runs the lookup with the current text of etNum to refresh valve state
                        // and command status.
                        search();
                        break;

                }
            }
        }
    }
}
