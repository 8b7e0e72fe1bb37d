/*
 * Shows one patrol plan: its date range, its start and end addresses, and its patrol records. The
 * plan is reloaded from the server on every onResume. The role and state extras decide whether the
 * two action buttons appear. The submit button opens PatroLinesMapActivity for the plan. The other
 * button calls startDW(handlerDw); HandlerDw takes the address it receives, sends
 * endLinePatrolTask, and MyHandlerEndPlan shows the server message, closing the screen on success.
 * Tapping a record opens the map in query mode for that record. networkId comes from the last
 * loaded plan and is passed to both map launches.
 */
package com.galbemex.syoa.activity.patrollines.maneger;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.patrollines.PatroLinesMapActivity;
import com.galbemex.syoa.activity.patrollines.adpter.PatroLinesDeitalsAdapter;
import com.galbemex.syoa.activity.patrollines.entity.PatroLinesDeitalsEntity;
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

public class PatroLinesDeitalsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.lv)
    private ListView lv;
    private PatroLinesDeitalsAdapter adapter;
    private List<PatroLinesDeitalsEntity> lists = new ArrayList<>();
    private UserInfoSF userInfoSF;
    /**
     * Set from the intent extras in getIntentData; role and state are passed on to the map screen.
     */
    private String role;
    private String planId;
    /**
     * Null until the first plan reply is parsed; the map screens get whatever value it holds at
     * the moment of the click.
     */
    private String networkId;
    /**
     * Recreated on each getData call and dismissed by MyHandlerQuery, so each load replaces the
     * previous dialog reference.
     */
    private Dialog alertDialog;

    @ViewInject(R.id.button)
    private Button btnSubmit;
    private MyHandlerQuery mHandler2 = new MyHandlerQuery();

    @ViewInject(R.id.btn)
    private Button btn;

    @ViewInject(R.id.tv_endAddr)
    private TextView tvEndAddr;
    @ViewInject(R.id.tv_startAddr)
    private TextView tvStartAddr;
    @ViewInject(R.id.tv_time)
    private TextView tvTime;
    private String planEndTime;
    private String planStartTime;
    private String planStarAddr;
    private String planEndAddr;
    private String state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patro_lines_deitals);
        x.view().inject(this);
        userInfoSF = new UserInfoSF(this);
        startDW();//开启定位，获取当前位置地址

        // Must run after the views are injected, because it sets the visibility of btn and
        // btnSubmit.
        getIntentData();
        initView();
        setLisenter();
        setAdapter();
    }

    private void getIntentData() {
        Intent i = getIntent();
        role = i.getStringExtra("role");
        planId = i.getStringExtra("planId");
        state = i.getStringExtra("state");
        // The manager role always hides both buttons and never reads state; for any other role,
        // state must be present or equals throws.
        if(role.equals("maneger")){
            btn.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.GONE);
        }else {
            // The query state is read-only, so both buttons are hidden; any other state shows the
            // start and finish actions.
            if(state.equals("query")){
                btn.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.GONE);
            }else {
                btn.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
                btnSubmit.setText("立即巡线");
                btn.setText("完成巡线");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate refreshes the plan and its records each time the
        // user returns, for example from the map screen.
        getData();
    }

    private void getData() {
        alertDialog = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        alertDialog.show();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("option", "queryInformerTaskDetail");
        paramMap.put("planId", planId);
        // The reply goes to mHandler2, which dismisses the dialog and, on what == 1, rebuilds
        // lists.
        HttpClient advClient = new HttpClient(this, mHandler2, "http://hq.example:7001/DSSZZL/linePatrol?", paramMap);
        advClient.getRequestToArray();
    }

    private void setAdapter() {
        adapter = new PatroLinesDeitalsAdapter(this, lists);
        lv.setAdapter(adapter);
    }

    private void setLisenter() {
        ibBack.setOnClickListener(this);
        btn.setOnClickListener(this);
        lv.setOnItemClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    private void initView() {
        tvTitle.setText("巡线明细");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn:
                // Ending the plan first asks for the current location; handlerDw gets the address
                // and submitProject sends it.
                startDW(handlerDw);
                break;
            case R.id.button:
                Intent i = new Intent(PatroLinesDeitalsActivity.this, PatroLinesMapActivity.class);
                i.putExtra("role", role);
                i.putExtra("state", state);
                i.putExtra("planId", planId);
                // An empty recordId together with the caller's state tells the map screen this is
                // a live patrol, not a stored record.
                i.putExtra("recordId", "");
                i.putExtra("networkId", networkId);
                startActivity(i);
                break;


        }
    }

    /**
     * 提交结束巡线计划
     */
    private void submitProject(String addr) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("option", "endLinePatrolTask");
        // The plan id comes from the stored user info, not from the planId extra this screen was
        // opened with.
        paramMap.put("planId", userInfoSF.getPlanId());
        paramMap.put("endTime","");
        // Concatenation turns a null address into the text "null" instead of failing.
        paramMap.put("endAddr",""+addr);
        paramMap.put("person", userInfoSF.getObj_id());

        HttpClient centerClient = new HttpClient(this, mHandlerEndPlanId, "http://hq.example:7001/DSSZZL/linePatrol?", paramMap);
        centerClient.getRequestToArray();
    }

    HandlerDw handlerDw = new HandlerDw();
    private String addr;

    class HandlerDw extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 0 is acted on, and its obj is cast to String; every other message is
            // ignored.
            if (msg.what == 0) {
                addr = (String) msg.obj;
                submitProject(addr);
            }
        }
    }

    /**
     * 结束计划
     */
    class MyHandlerEndPlan extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // parseResult stays null if obj is not a ResponseParser; the switch below then calls
            // getMsg on it.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parseResult = null;
                try {
                    parseResult = (ResponseParser) msg.obj;
                    parseResult.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (msg.what) {
                    // what == 0 only shows the server message and keeps the screen open; what == 1
                    // shows it and closes the screen.
                    case 0:
                        Toast.makeText(PatroLinesDeitalsActivity.this, parseResult.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(PatroLinesDeitalsActivity.this, parseResult.getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                }
            }

        }
    }

    /**
     * Declared after submitProject but set during field initialisation, so it exists before any
     * click can reach submitProject.
     */
    MyHandlerEndPlan mHandlerEndPlanId = new MyHandlerEndPlan();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(PatroLinesDeitalsActivity.this, PatroLinesMapActivity.class);
        i.putExtra("role", role);
        i.putExtra("networkId", networkId);
        // Opens the map in query mode for the tapped record; unlike the submit button, no planId
        // is passed.
        i.putExtra("state", "query");
        i.putExtra("recordId", lists.get(position).getRecordId());
        startActivity(i);
    }


    /**
     * 列表加载
     */
    class MyHandlerQuery extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the reply is checked, so the loading dialog closes whether or not
            // the load succeeded.
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }

            if (msg != null && !"".equals(msg.obj)) {
                JSONObject jsonObject = null;
                try {

                    ResponseParser parseResult = (ResponseParser) msg.obj;
                    jsonObject = parseResult.getDataJsonObject("CONTENT");
                } catch (Exception e) {

                    e.printStackTrace();
                }

                switch (msg.what) {
                    case 1:
                        // Unlike the person list, a missing CONTENT object leaves the current
                        // records and header untouched.
                        if (jsonObject == null) {
                            break;
                        }
                        lists.clear();
                        try {
                            // optString returns "" for missing keys and the "" + prefix keeps each
                            // field non-null, but a missing plan object throws and skips the whole
                            // block.
                            JSONObject jsonObjectPlan = jsonObject.getJSONObject("plan");
                            planStartTime = "" + jsonObjectPlan.optString("planStartTime");
                            planEndTime = "" + jsonObjectPlan.optString("planEndTime");
                            networkId = "" + jsonObjectPlan.optString("networkId");
                            planStarAddr = "" + jsonObjectPlan.optString("planStarAddr");
                            planEndAddr = "" + jsonObjectPlan.optString("planEndAddr");
                            // A missing record array throws after the plan fields are set, leaving
                            // the header updated and the list empty.
                            JSONArray record = jsonObject.getJSONArray("record");
                            for (int i = 0; i < record.length(); i++) {
                                JSONObject object = record.getJSONObject(i);
                                PatroLinesDeitalsEntity entity = new PatroLinesDeitalsEntity();
                                entity.setRecordId(object.optString("recordId"));
                                entity.setRecordStartTime(object.optString("recordStartTime"));
                                entity.setRecordEndTime(object.optString("recordEndTime"));
                                entity.setRecordStartAddr(object.optString("recordStartAddr"));
                                entity.setRecordEndAddr(object.optString("recordEndAddr"));
                                lists.add(entity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // planStartTime is null only until a plan object has been parsed once;
                        // after that the header is refreshed on every successful reply.
                        if (planStartTime != null) {
                            showView();
                        }
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    private void showView() {
        // Keeps only the text before the first space of each time, so a date-time value shows as
        // its date part; a value without a space is shown whole.
        tvTime.setText(planStartTime.split(" ")[0] + " 至 " + planEndTime.split(" ")[0]);
        tvStartAddr.setText(planStarAddr);
        tvEndAddr.setText(planEndAddr);
    }
}
