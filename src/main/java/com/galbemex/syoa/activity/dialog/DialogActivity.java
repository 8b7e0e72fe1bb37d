/*
 * Shows a confirmation screen for the meter reading passed in the launching Intent's "res" extra,
 * and sends it to the server when the user confirms. The positive button builds the request
 * parameters and hands them, with this activity's handler, to HttpClient. MyHandler then reacts to
 * msg.what, showing a toast and closing the screen for both 1 and 0. The negative button closes
 * without sending anything.
 */
package com.galbemex.syoa.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DialogActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.message)
    private TextView tvM;
    @ViewInject(R.id.positiveButton)
    private Button pos;
    @ViewInject(R.id.negativeButton)
    private Button nav;
    /**
     * Built during activity construction on the main thread, so messages it handles run on the UI
     * thread, where toasts and finish are allowed.
     */
    private MyHandler mHandler2 = new MyHandler();
    private UserInfoSF userInfoSF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Must run before the listener calls below, since the annotated view fields stay null
        // until injection.
        x.view().inject(this);
        userInfoSF = new UserInfoSF(this);
        pos.setOnClickListener(this);
        nav.setOnClickListener(this);
        Intent intent = getIntent();
        tvM.setText("本次抄表数为："+intent.getStringExtra("res").toString());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.positiveButton:
                // The reading is read again from the Intent rather than from the text view, so the
                // prefix shown on screen is not sent.
                sendData(getIntent().getStringExtra("res"));
                break;

            case R.id.negativeButton:
                finish();
                break;
            default:
                break;
        }
    }

    private void sendData(String re) {
        HashMap<String,String > paramMap = new HashMap<String, String>();
        paramMap.put("option","recordRead");
        paramMap.put("clientno",getIntent().getStringExtra("clientno"));
        paramMap.put("currread",re);
        paramMap.put("curruser",userInfoSF.getObj_id());

        Log.d("liuy", "sendProject: " + paramMap.toString());

        // Passing mHandler2 routes the response back to MyHandler.
        HttpClient httpClient = new HttpClient(this, mHandler2, "http://hq.example:7001/DSSZZL/readmeterServlet?",paramMap);
        httpClient.getRequestToArray();
    }


    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages whose payload is an empty string are dropped before the cast below.
            if (msg == null || "".equals(msg.obj))  return;
            ResponseParser resp = null;
            try {
                resp = (ResponseParser) msg.obj;
                resp.getDataJsonObject("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 1 shows a fixed success toast, 0 shows the parser's message, and any other code
            // leaves the screen open.
            switch (msg.what) {
                case 1:
                    Toast.makeText(DialogActivity.this, "抄表成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 0:
                    String msga = resp.getMsg();
                    Toast.makeText(DialogActivity.this, ""+msga, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
