/*
 * Shows the current user's projects in a RecyclerView. onCreate sends a listProjects request
 * carrying the user's obj_id and then attaches an adapter over lists. The reply reaches MyHandler,
 * which refills lists from the CONTENT array and notifies the adapter. Tapping a row opens
 * ProjectSpeedActivity for that row's projectid. The loading dialog is shown before the request
 * and dismissed when a reply is handled.
 */
package com.galbemex.syoa.activity.project;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.galbemex.syoa.R;
import com.galbemex.syoa.adapter.project.RecyclerViewAdapter;
import com.galbemex.syoa.entity.ProgressListInfo;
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

public class ProjectListActivity extends Activity implements View.OnClickListener{

    @ViewInject(R.id.ib_back_project)
    private ImageButton ibBack;

    @ViewInject(R.id.rv_project)
    private RecyclerView mRecyclerView;

    private UserInfoSF userInfoSF;
    private Dialog dialog;

    /**
     * Rows the adapter displays. MyHandler clears and refills them on each reply with what == 1,
     * and the item click listener indexes them by tap position.
     */
    private List<ProgressListInfo> lists = new  ArrayList<ProgressListInfo>();
    /**
     * Built while the activity is constructed, so it is bound to that thread's looper, the UI
     * thread, and replies update views there.
     */
    private MyHandler mHandler = new MyHandler();
    private RecyclerViewAdapter adpter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list);
        x.view().inject(this);

        userInfoSF = new UserInfoSF(this);
        ibBack.setOnClickListener(this);
        setProgressBarVisibility(true);
        // The request goes out before adpter exists. A reply posted to mHandler is only handled
        // after onCreate returns, and by then setRecyclerView has assigned adpter.
        getData();
        setRecyclerView();
    }

    /**
     * 网络请求获取数据
     */
    private void getData() {
        // The dialog has to exist before any reply arrives, because handleMessage calls
        // dialog.isShowing() with no null check.
        dialog =   LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        dialog.show();
        HashMap<String,Object> paramMap = new HashMap<String,Object>();
        paramMap.put("option","listProjects");
        // The id comes from userInfoSF, so onCreate must create userInfoSF before it calls
        // getData.
        paramMap.put("curruser",userInfoSF.getObj_id());
        Log.d("dev", "sendData: " + paramMap);
        HttpClient httpClient = new HttpClient(ProjectListActivity.this,mHandler, "http://oa.example:7001/DSSZZL/projectServlet?",paramMap);
        httpClient.getRequestToArray();
    }

    /**
     * 设置RecyclerView
     */
    private void setRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adpter = new RecyclerViewAdapter(this,lists);
        mRecyclerView.setAdapter(adpter);

        adpter.OnItemClickListener(new RecyclerViewAdapter.OnRecylerViewItemListener() {
            @Override
            public void OnItemClick(View view, int position) {
                Log.d("dev", "OnItemClick: " + position);
                Intent intent = new Intent(ProjectListActivity.this,ProjectSpeedActivity.class);
                // The position indexes lists directly, so rows have to match lists one to one.
                // Prefixing "" makes the extra a String, which ProjectSpeedActivity reads back
                // with getStringExtra.
                intent.putExtra("projectid","" + lists.get(position).getProjectid());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back_project:
                finish();
                break;
        }
    }


    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed before any checks, so an empty or unparsable reply still ends
            // the loading state.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null message, or an obj equal to the empty string, is dropped with the list left
            // as it was.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            JSONArray jsonArray = null;
            try {
                // If obj is not a ResponseParser or has no CONTENT array, jsonArray stays null and
                // the reply is ignored.
                ResponseParser rp = (ResponseParser) msg.obj;
                jsonArray = rp.getDataJsonArray("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonArray == null) {
                return;
            }
            // Only what == 1 rebuilds the list. Any other code leaves lists and the view
            // unchanged.
            switch (msg.what) {
                case 1:
                    lists.clear();
                    // optString yields an empty string for a missing key, so a row with absent
                    // fields is still added. Only an element that is not an object makes
                    // getJSONObject throw, and that element is skipped.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            ProgressListInfo info = new ProgressListInfo();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            info.setProjectid(jsonObject.optString("projectid"));
                            info.setProjectname(jsonObject.optString("projectname"));
                            info.setProjectmoney(jsonObject.optString("projectmoney"));
                            info.setProjecttype(jsonObject.optString("projecttype"));
                            info.setProjectnode(jsonObject.optString("projectnode"));
                            info.setProjectspeed(jsonObject.optString("projectspeed"));
                            lists.add(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reports every refilled row, from position 0 up to lists.size(), as newly
                    // inserted.
                    adpter.notifyItemRangeInserted(0, lists.size());
                    //将显示的条目定位到首个位置
                    mRecyclerView.scrollToPosition(0);
                    break;
            }
        }
    }
}
