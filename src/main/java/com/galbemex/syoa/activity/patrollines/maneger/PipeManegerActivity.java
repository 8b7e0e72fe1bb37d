/*
 * Lists the pipe networks belonging to the logged-in user and links to the screens that add or
 * show a network. Every onResume sends a networkList request, so the list is rebuilt after
 * returning from those screens. MyHandlerRemove2 turns the CONTENT array of the reply into
 * PipeManegerEntity rows in lists, the list the adapter displays. The add button opens
 * AddPipeActivity with an empty networkId. Tapping a row opens PipeNetworkActivity for that row's
 * networkId.
 */
package com.galbemex.syoa.activity.patrollines.maneger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.patrollines.adpter.PipeManegerAdapter;
import com.galbemex.syoa.activity.patrollines.entity.PipeManegerEntity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PipeManegerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.lv)
    private ListView lv;
    private PipeManegerAdapter adapter;
    /**
     * Shared by the reply handler, which fills it, the adapter, which shows it, and onItemClick,
     * which indexes it by position.
     */
    private List<PipeManegerEntity>lists = new ArrayList<>();

    private List<LatLng>listPoint = new ArrayList<>();
    /**
     * Bound to the thread that builds the activity, so the list refill and notifyDataSetChanged
     * run there.
     */
    private MyHandlerRemove2 mHandler2 = new MyHandlerRemove2();
    private UserInfoSF userInfoSF;

    @ViewInject(R.id.btn_add)
    private Button btnAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pipe_maneger);
        x.view().inject(this);
        // initView creates userInfoSF, which getPipeLists reads; onCreate always runs before
        // onResume, so it is set in time.
        initView();
        setLisenter();
        setAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPipeLists();
    }

    private void getPipeLists() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("option", "networkList");
        // Networks are fetched for the current user's obj_id; the reply is delivered to mHandler2.
        paramMap.put("person", userInfoSF.getObj_id());
        Log.i("appdev", "addPipe: " + paramMap.toString());
        HttpClient advClient = new HttpClient(this, mHandler2, "http://hq.example:7001/DSSZZL/linePatrol?", paramMap);
        advClient.getRequestToArray();
    }

    private void setAdapter() {
        adapter = new PipeManegerAdapter(lists,this);
        lv.setAdapter(adapter);
    }

    private void setLisenter() {
        ibBack.setOnClickListener(this);
        lv.setOnItemClickListener(this);
        btnAdd.setOnClickListener(this);
    }

    private void initView() {
        userInfoSF = new UserInfoSF(this);
        tvTitle.setText("管网管理");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_add:
                Intent i = new Intent(this,AddPipeActivity.class);
                // An empty networkId is what this screen sends to AddPipeActivity to ask for a new
                // network rather than an existing one.
                i.putExtra("networkId","");
                startActivity(i);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(this,PipeNetworkActivity.class);
        // The "" + prefix passes the text "null" instead of a null extra when the row has no id.
        i.putExtra("networkId",""+lists.get(position).getNetworkId());
        startActivity(i);
    }

    /**
     * 管网列表
     */
    class MyHandlerRemove2 extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && !"".equals(msg.obj)) {
                JSONArray jsonArray = null;
                try {

                    ResponseParser parseResult = (ResponseParser) msg.obj;
                    // Here CONTENT is read as an array; if the cast or lookup fails, jsonArray
                    // stays null.
                    jsonArray = parseResult.getDataJsonArray("CONTENT");
                } catch (Exception e) {

                    e.printStackTrace();
                }

                switch (msg.what) {
                    case 1:
                        lists.clear();
                        // A null array skips the loop, so after the clear above the list ends up
                        // empty.
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            JSONObject jsonObject = null;
                            // The try is inside the loop, so an entry that is not an object is
                            // skipped and the remaining networks still load.
                            try {
                                jsonObject = jsonArray.getJSONObject(i);

                            PipeManegerEntity entity = new PipeManegerEntity();
                            entity.setNetworkName(jsonObject.optString("networkName"));
                            entity.setNetworkId(jsonObject.optString("networkId"));
                            // The start address is read from the key starAddr, while the end
                            // address uses endAddr.
                            entity.setStartAddr(jsonObject.optString("starAddr"));
                            entity.setEndAddr(jsonObject.optString("endAddr"));
                            lists.add(entity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }
}
