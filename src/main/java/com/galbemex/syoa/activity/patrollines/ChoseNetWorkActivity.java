/*
 * Lets the user pick a pipe network assigned to the signed-in user and returns the choice to the
 * caller. getData sends the request with the user's obj_id. MyHandler receives the reply, appends
 * each object of the CONTENT array to lists and refreshes the adapter. A row tap returns that
 * row's addr and networkId under result code 2. A loading dialog is shown while waiting and closed
 * when the handler gets a message.
 */
package com.galbemex.syoa.activity.patrollines;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.adapter.report.ChoseNetWorkAdapter;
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

public class ChoseNetWorkActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    /**
     * This same list object is handed to the adapter; the handler appends to it, then calls
     * notifyDataSetChanged.
     */
    private List<JSONObject> lists = new ArrayList<>();
    private ChoseNetWorkAdapter adapter;
    private UserInfoSF userInfoSF;
    private  MyHandler mHandler = new MyHandler();
    private Dialog dialog;                                   //正在加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_net_work);
        x.view().inject(this);
        userInfoSF = new UserInfoSF(this);
        tvTitle.setText("选择管网");

        setListenter();
        getData();
        dialog = LoadingDialog.createLoadingDialog(ChoseNetWorkActivity.this, "正在努力加载...");//弹出加载
        setAdapter();
    }

    private void setAdapter() {
        adapter = new ChoseNetWorkAdapter(this,lists);
        lv.setAdapter(adapter);
    }

    private void setListenter() {
        ibBack.setOnClickListener(this);
        lv.setOnItemClickListener(this);
    }

    /**
     * 获取需要的数据
     */
    private void getData() {
        HashMap<String,String > paramMap = new HashMap<String, String>();
        paramMap.put("person",userInfoSF.getObj_id());
        paramMap.put("option","getAllNetworkIdsByUser");
        // option names the server action and person names whose networks are wanted; the reply
        // arrives through mHandler.
        HttpClient httpClient = new HttpClient(this, mHandler, "http://hq.example:7001/DSSZZL/linePatrol?",paramMap);
        httpClient.getRequestToArray();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // optString gives an empty string when a row lacks addr or networkId, so the result
        // carries "" instead of throwing.
        intent.putExtra("result",lists.get(position).optString("addr"));
        intent.putExtra("id",lists.get(position).optString("networkId"));
        // Result code 2, with the address under "result" and the network id under "id", is what
        // the starting activity receives.
        setResult(2,intent);
        finish();
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before any check, so the dialog also closes on empty or unparsable replies
            // and on codes other than 1.
            if (dialog.isShowing()) dialog.dismiss();   //关闭加载
            // A null message or an empty-string obj leaves without touching the list.
            if (msg == null || "".equals(msg.obj)) return;
            ResponseParser resp = null;
            JSONArray jsonarr = null;
            // A failed cast or a missing CONTENT array leaves jsonarr null; the loop then adds
            // nothing, but case 1 still refreshes the adapter.
            try {
                resp = (ResponseParser) msg.obj;
                jsonarr = resp.getDataJsonArray("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 1:
                    // Replies append and earlier rows are kept, so a reply of 3 rows after an
                    // earlier one of 3 leaves 6.
                    for (int i = 0; jsonarr != null && i < jsonarr.length(); i++) {
                        try {
                            //json对象
                            JSONObject jsonObject = jsonarr.getJSONObject(i);
                            lists.add(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //更新数据
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    }
