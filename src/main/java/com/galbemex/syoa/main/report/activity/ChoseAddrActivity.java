/*
 * Lets the user pick an area from a server list and returns it to the calling screen. Each
 * onResume sends a request that includes the current user id. MyHandler2 rebuilds the shared lists
 * from the reply's "area" array and notifies the adapter. A tap returns that row's id and name
 * with result code 93 and closes the screen.
 */
package com.galbemex.syoa.main.report.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.entity.AreaandPerson;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.main.report.adapter.ChoseAddrAdapter;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChoseAddrActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    TextView tvTitle;
    ImageButton ibBack;
    private ListView lv;
    ChoseAddrAdapter adapter;
    /**
     * The adapter is built on this same list instance. It is refilled in place with clear and add,
     * so notifyDataSetChanged() is enough to redraw it.
     */
    List<AreaandPerson> lists = new ArrayList<>();
    private UserInfoSF userInfoSF;
    private Dialog mydialog;
    private MyHandler2 myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_addr);
        userInfoSF = new UserInfoSF(this);
        // initView must come first, because it assigns lv and the handler that setAdapter and the
        // requests use.
        initView();
        // 初始化adapter
        setAdapter();
        setLisenter();
    }

    private void setLisenter() {
        //listView 单击事件
        lv.setOnItemClickListener(this);

    }

    /**
     * The list is fetched again each time the screen comes to the front, not just once in
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getAddrList();
    }

    //请求服务器获取 可供选择的 区域列表
    private void getAddrList() {
        mydialog = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        mydialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("option", "getAreaAndInformant");
        params.put("curruser", userInfoSF.getObj_id());
        new HttpClient(this, myHandler, "http://oa-server.example:7001/DSSZZL/getParams?", params).getRequestToArray();
    }

    private void setAdapter() {
        adapter = new ChoseAddrAdapter(ChoseAddrActivity.this, lists);
        lv.setAdapter(adapter);

    }

    private void initView() {
        myHandler = new MyHandler2(this);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        lv = (ListView) findViewById(R.id.lv_addr);
        tvTitle.setText("区域选择");
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent();
        // position indexes lists directly, which matches the adapter rows because both share the
        // same list.
        intent.putExtra("obj_id", lists.get(position).getId());
        intent.putExtra("name", lists.get(position).getName());
        // 93 is the result code the caller uses to recognise an area pick.
        setResult(93, intent);

        finish();

    }


    class MyHandler2 extends BaseHander {
        public MyHandler2(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // mydialog is always created in getAddrList before any request, so it is not null
            // here.
            if (mydialog.isShowing())
                mydialog.dismiss();
            ResponseParser respoRequeDto = null;
            org.json.JSONObject jsonObject = null;
            if (msg != null && !"".equals(msg.obj)) {

                try {
                    respoRequeDto = (ResponseParser) msg.obj;
                    jsonObject = respoRequeDto.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        lists.clear();
                        try {
                            // A null CONTENT gives an empty array, leaving the list empty. A
                            // missing "area" key throws, and the catch leaves the cleared list. A
                            // bad entry at index i keeps the entries before it. A missing obj_id
                            // or name becomes "".
                            org.json.JSONArray array = jsonObject != null ? jsonObject.getJSONArray("area") : new org.json.JSONArray();
                            for (int i = 0; i < array.length(); i++) {
                                org.json.JSONObject object = array.getJSONObject(i);
                                AreaandPerson ap = new AreaandPerson();
                                ap.setId(object.optString("obj_id"));
                                ap.setName(object.optString("name"));
                                lists.add(ap);
                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs after the catch, so the view also shows a list that was
                        // emptied or only partly filled.
                        adapter.notifyDataSetChanged();

                        break;

                }
            }
        }
    }
}
