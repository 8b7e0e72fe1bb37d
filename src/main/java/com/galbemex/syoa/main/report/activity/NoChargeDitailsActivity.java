/*
 * Shows a paged list of rows for the area id passed in the intent, fetched 20 at a time. getData
 * sends the area id, user id, start offset and count through HttpClient with mHandler2, whose
 * handleMessage dismisses the loading dialog, clears isRefush, and then either replaces or appends
 * to lists before notifying the adapter. onResume and pull-to-refresh reload from offset 0. A
 * scroll that stops at the true bottom loads the next page starting at lists.size(). Buttons
 * inside rows post messages to ButtonHandler, which opens the dialer or the payment screen for
 * that row.
 */
package com.galbemex.syoa.main.report.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.pay.PayByWeiXinActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.main.report.adapter.NoChargeDitailsAdapter;
import com.galbemex.syoa.ui.RefreshableView;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoChargeDitailsActivity extends BaseActivity {

    private ImageButton ibBack;
    private TextView tvTitle;
    private RefreshableView refreshableView;
    private ListView lv;
    private String areaId;
    /**
     * Shared with the adapter, which receives this same list in setAdapter, so replies change it
     * in place and then call notifyDataSetChanged; the field is never reassigned.
     */
    private List<JSONObject> lists = new ArrayList<JSONObject>();
    private Dialog myDialog;
    /**
     * Offset sent as "start": 0 for a full reload, or the current row count for the next page,
     * e.g. 40 rows held gives start=40.
     */
    private int startNum;
    private UserInfoSF userInfoSF;
    private NoChargeDitailsAdapter adapter;
    /**
     * Built in initView, which runs before setAdapter, so the adapter receives a non-null handler.
     */
    ButtonHandler buttonHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_charge_ditails);
        userInfoSF = new UserInfoSF(this);
        // The order matters: initView must run before setAdapter because it assigns lv and
        // buttonHandler, which setAdapter uses.
        getIntentData();
        initView();
        setAdapter();
        setLiserner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the first after onCreate, reloads from the start and replaces
        // the list, so coming back from a dial or payment screen shows fresh rows.
        isClean = true;
        startNum = 0;
        getData();
        myDialog = LoadingDialog.createLoadingDialog(this, "正在加载...");
        myDialog.show();
    }

    /**
     * true makes the next reply replace lists; false makes it append. The scroll path sets it
     * false, while reload paths set it true.
     */
    private boolean isClean = true;
    /**
     * Written by onScroll and read when scrolling stops, so a page load starts only after a fling
     * or drag has ended at the bottom.
     */
    private boolean atBottom;
    private void setLiserner() {
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                Log.i("atBottom", "onScroll: " + atBottom + "isRefush: " + isRefush);
                // 0 is AbsListView.OnScrollListener.SCROLL_STATE_IDLE. isRefush stays true until
                // MyHandler gets a reply, so a second page request is not started while one is
                // pending.
                if (atBottom && !isRefush && i == 0) {
                    isClean = false;
                    startNum = lists.size();
                    isRefush = true;
                    // 发送请求
                    myDialog = LoadingDialog.createLoadingDialog(NoChargeDitailsActivity.this, "正在加载...");
                    myDialog.show();
                    getData();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                /**
                 * firstVisibleItem	当前第⼀个可⻅的item的位置
                 * visibleItemCount	当前一个屏幕可见的item数
                 * totalItemCount   item的总数
                 */
                if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                    /**
                     * View 类的 getChildCount() 方法，可以获取到可见范围内子View的个数
                     * View类有一个 getBottom() 方法，它可以获取到对应View底边相对其父布局顶部的位置。
                     * 联合上面两方法，可以知道 ListView 什么时候完全滑动到底部了
                     */
                    View lastVisibleItemView = lv.getChildAt(lv.getChildCount() - 1);
                    // A partly visible last row already satisfies the count test, so the bottom
                    // edge of the last child must also match the list height before atBottom is
                    // set.
                    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == lv.getHeight()) {
                        Log.i("ListView", "##### 滚动到底部 ######");
                        atBottom =true;
                    } else {
                        atBottom = false;
                    }
                } else {
                    atBottom = false;
                }
                Log.i("atBottom", "onScroll: " + atBottom);

            }
        });
        // Reloads from offset 0 without showing a dialog or setting isRefush. It waits one second
        // before finishRefreshing, and an interrupt during that wait is only printed.
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    isClean = true;
                    startNum = 0;
                    getData();
                    Log.i("刷新", "onRefresh: refreshableView");
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refreshableView.finishRefreshing();
            }
        }, 22);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    private void getIntentData(){
        // getData sends areaId + "", so a missing extra is sent as the text "null".
        areaId = getIntent().getStringExtra("obj_id");
    }

    private void getData(){
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("option", "CWnoChargeDetailReport");
        paramMap.put("areaId", areaId+"");
        paramMap.put("userid", userInfoSF.getObj_id());
        paramMap.put("start", startNum + "");
        // Page size; each scroll load advances startNum by however many rows actually arrived.
        paramMap.put("count", "20");
        HttpClient httpClient = new HttpClient(this, mHandler2, "http://reports.example:7001/DSSZZL/dayReportServlet?",
                paramMap);
        httpClient.getRequestToArray();
    }

    private void setAdapter(){
        adapter = new NoChargeDitailsAdapter(this, lists,buttonHandler);
        lv.setAdapter(adapter);
    }

    private void initView(){
        buttonHandler = new ButtonHandler(this);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        ibBack = (ImageButton)findViewById(R.id.ib_back);
        refreshableView = (RefreshableView)findViewById(R.id.refreshableView);
        lv = (ListView)findViewById(R.id.lv);
        tvTitle.setText("未收费详情");
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Receives row actions: what 0 carries a row JSONObject whose clientNo opens payment, and what
     * 1 carries one whose tel opens the dialer. optString gives "" for a missing key, and any
     * other what is ignored.
     */
    class ButtonHandler extends BaseHander {
        public ButtonHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    JSONObject obj = (JSONObject)msg.obj;
                    String clientNo =obj.optString("clientNo");
                    gotoCharge(clientNo);
                    break;
                case 1:
                    JSONObject obje = (JSONObject)msg.obj;
                    String tel = obje.optString("tel");
                    gotoTel(tel);
                    break;
            }
        }
    }


    private void gotoTel(String tel){
        Intent i = new Intent();
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        i.setAction("android.intent.action.DIAL");
        i.setData(Uri.parse("tel:" + tel));
        startActivity(i);
    }

    private void gotoCharge(String clientNo){
        Intent intent = new Intent(NoChargeDitailsActivity.this, PayByWeiXinActivity.class);
        intent.putExtra("clientNo", clientNo);
        Log.i("发送的clientNo", "clientNo: " + clientNo);

        startActivity(intent);
    }

    boolean isRefush = false;
    private MyHandler mHandler2 = new MyHandler();
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any reply, success or failure, ends the loading state, so the dialog is dismissed
            // and isRefush is cleared before the content is checked.
            if (myDialog != null && myDialog.isShowing()) {
                myDialog.dismiss();
            }
            isRefush = false;
            // An empty-string obj ends handling here, leaving lists untouched.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            JSONArray array = null;
            try {
                // A failed cast or missing CONTENT is only printed, which leaves array null, so a
                // what 1 reply then adds no rows.
                parser = (ResponseParser) msg.obj;
                array = parser.getDataJsonArray("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case 0:
                    Toast.makeText(NoChargeDitailsActivity.this, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // On a reload the old rows are cleared even if the reply has no array, so an
                    // empty reply leaves an empty list.
                    if (isClean) {
                        lists.clear();
                    }
                    // Rows that fail getJSONObject are skipped while the rest are still added.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        try {
                            JSONObject object = array.getJSONObject(i);
                            lists.add(object);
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
