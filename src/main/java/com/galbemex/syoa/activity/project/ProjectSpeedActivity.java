/*
 * Shows one project's details and its progress nodes. The projectid extra set by
 * ProjectListActivity is read first, then a queryProjectContent request is sent. MyHandler parses
 * the CONTENT object into the basic-info header and the node list. It then fills the text views
 * through showdata and refreshes the ListView adapter. Tapping a node opens the screen chosen by
 * its node name.
 */
package com.galbemex.syoa.activity.project;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.adapter.project.ProjectSpeedAdapter;
import com.galbemex.syoa.entity.ProgressSpeedBasicInfo;
import com.galbemex.syoa.entity.ProgressSpeedNodeInfo;
import com.galbemex.syoa.ui.ScrollViewForListView;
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

public class ProjectSpeedActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    @ViewInject(R.id.ib_back_speed)
    private ImageButton ibBack;

    @ViewInject(R.id.tv_project_speed_name)
    private TextView tvName;
    @ViewInject(R.id.tv_project_speed_type)
    private TextView tvType;
    @ViewInject(R.id.tv_project_speed_method)
    private TextView tvMethod;
    @ViewInject(R.id.tv_project_speed_money)
    private TextView tvMoney;
    @ViewInject(R.id.tv_project_speed_setime)
    private TextView tvseTime;
    @ViewInject(R.id.tv_project_speed_count)
    private TextView tvCount;
    @ViewInject(R.id.tv_project_speed_addr)
    private TextView tvAddr;

    @ViewInject(R.id.lv_project_speed)
    private ScrollViewForListView lvSpeed;

    private Dialog dialog;
    private String projectId;

    /**
     * Node rows behind the adapter. They are cleared and refilled on each reply with what == 1,
     * and onItemClick indexes them by position.
     */
    private List<ProgressSpeedNodeInfo> lists = new ArrayList<ProgressSpeedNodeInfo>();
    private ProjectSpeedAdapter adapter;
    /**
     * Header values. Each reply overwrites them field by field, and showdata copies them into the
     * text views.
     */
    ProgressSpeedBasicInfo info = new ProgressSpeedBasicInfo();

    private MyHandler mHandler = new MyHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_speed);
        x.view().inject(this);

        // Must run before getData, which puts projectId into the request. projectId is null if the
        // extra was not supplied.
        getIntentData();
        // Created before the request, so handleMessage, which reads dialog without a null check,
        // always finds it.
        dialog =   LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        dialog.show();
        getData();
        setListener();
        // adapter is assigned after the request is sent. A reply posted to mHandler waits until
        // onCreate returns, so handleMessage sees adapter already set.
        setAdatper();
    }

    /**
     * 获取上一个界面传来的值
     */
    private void getIntentData() {
        projectId = getIntent().getStringExtra("projectid");
    }

    /**
     * 网络请求获取数据
     */
    private void getData() {
        HashMap<String,Object> paramMap = new HashMap<String,Object>();
        paramMap.put("option","queryProjectContent");
        paramMap.put("projectid", projectId);
        Log.d("dev", "sendData: " + paramMap);
        HttpClient httpClient = new HttpClient(ProjectSpeedActivity.this,mHandler, "http://oa.example:7001/DSSZZL/projectServlet?",paramMap);
        httpClient.getRequestToArray();
    }

    /**
     * 设置适配器
     */
    private void setAdatper() {
        adapter = new ProjectSpeedAdapter(this,lists);
        lvSpeed.setAdapter(adapter);
    }


    private void setListener() {

        ibBack.setOnClickListener(this);
        lvSpeed.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back_speed:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the node's name code. A name that matches no case opens nothing.
        switch (lists.get(position).getNodename()){
            case "FQLX":
                Intent intent = new Intent(ProjectSpeedActivity.this,ProjectApplyDetailsActivity.class);
                // This branch passes the node id and the project id together, so the details
                // screen can locate the node within its project.
                intent.putExtra("nodeid",lists.get(position).getNodeid());
                intent.putExtra("projectid",projectId);
                startActivity(intent);
                break;
            case "XMKC":
                Intent intent1 = new Intent(ProjectSpeedActivity.this,ProjectSurveyActivity.class);
                startActivity(intent1);
                break;
            case "XMYS":
                break;
            case "XMHT":
                Intent intent2 = new Intent(ProjectSpeedActivity.this,ProjectContractActivity.class);
                startActivity(intent2);
                break;
            case "SGZB":
                Intent intent3 = new Intent(ProjectSpeedActivity.this,ProjectPrepareActivity.class);
                startActivity(intent3);
                break;
            case "SGJD":
                Intent intent4 = new Intent(ProjectSpeedActivity.this,ProjectConstructionActivity.class);
                startActivity(intent4);
                break;
            case "XMJG":
                Intent intent5 = new Intent(ProjectSpeedActivity.this,ProjectCompletedActivity.class);
                startActivity(intent5);
                break;
        }
    }


    /**
     * 显示数据
     */
    private void showdata(){
        tvName.setText(info.getName());
        tvType.setText(info.getType());
        tvMethod.setText(info.getMethod());
        tvMoney.setText(info.getMoney());
        // Both dates are shown as "start - end". The handler has already cut each one down to the
        // text before its first space.
        tvseTime.setText(info.getStime() + " - " + info.getEtime());
        tvCount.setText(info.getCount());
        tvAddr.setText(info.getAddr());
    }

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null message, or an obj equal to the empty string, is dropped and the screen keeps
            // its current data.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            JSONObject jsonObject = null;
            try {
                ResponseParser rp = (ResponseParser) msg.obj;
                // If parsing fails, the reply is ignored and the current data stays on screen.
                jsonObject = rp.getDataJsonObject("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonObject == null) {
                return;
            }
            // Only what == 1 updates the screen. Any other code leaves the header and nodes
            // unchanged.
            switch (msg.what) {
                case 1:
                    try {
                        // The list is emptied before parsing. So if getJSONObject("basicinfo")
                        // throws, the catch logs it, the node list stays empty, the header values
                        // are untouched and showdata is skipped.
                        lists.clear();
                        JSONObject basicinfo = jsonObject.getJSONObject("basicinfo");
                        info.setName(basicinfo.optString("name"));
                        info.setType(basicinfo.optString("type"));
                        info.setMethod(basicinfo.optString("method"));
                        info.setMoney(basicinfo.optString("money"));
                        // split(" ")[0] keeps the text before the first space, so "a b" becomes
                        // "a". A value with no space is kept whole, and so is a missing key, which
                        // optString turns into "".
                        info.setStime(basicinfo.optString("stime").split(" ")[0]);
                        info.setEtime(basicinfo.optString("etime").split(" ")[0]);
                        info.setCount(basicinfo.optString("count"));
                        info.setAddr(basicinfo.optString("addr"));
                        // If nodeinfo is missing or one of its elements is not an object, the
                        // exception ends the loop. The header fields are already updated, but
                        // showdata never runs, so the text views keep their old values.
                        JSONArray jsonArray = jsonObject.getJSONArray("nodeinfo");
                        for (int i = 0; i < jsonArray.length(); i++){
                            ProgressSpeedNodeInfo nodeinfo = new ProgressSpeedNodeInfo();
                            JSONObject jsonnodeinfo = jsonArray.getJSONObject(i);
                            nodeinfo.setNodeid(jsonnodeinfo.optString("nodeid"));
                            nodeinfo.setNodename(jsonnodeinfo.optString("nodename"));
                            nodeinfo.setCreateperson(jsonnodeinfo.optString("createperson"));
                            nodeinfo.setMemo(jsonnodeinfo.optString("memo"));
                            nodeinfo.setDealtime(jsonnodeinfo.optString("dealtime").split(" ")[0]);
                            nodeinfo.setState(jsonnodeinfo.optString("state"));
                            lists.add(nodeinfo);
                        }
                        showdata();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //更新适配器
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }


}
