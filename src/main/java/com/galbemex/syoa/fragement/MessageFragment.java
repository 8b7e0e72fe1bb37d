/*
 * Shows the signed-in user's messages as a paged list with pull-to-refresh and a search box that
 * swaps in a separate results list. Each request goes through HttpClient with a handler: MyHandler
 * fills the paged list, MyHandler2 fills the search results, and MyHandler3 reloads the first
 * page. The fields startNum, isClean and isReflush carry paging state between the scroll
 * callbacks, getData and MyHandler. Tapping a row in either list opens a screen chosen by the
 * row's type code, passing its pgdbh value or the user id as extras.
 */
package com.galbemex.syoa.fragement;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.activity.patrollines.PatrolLinesListsActivity;
import com.galbemex.syoa.activity.task.DismantledFinishedActivity;
import com.galbemex.syoa.activity.task.ExchengeFinishiActivity;
import com.galbemex.syoa.activity.task.ListAerateActivity;
import com.galbemex.syoa.activity.task.MoveFinishedActivity;
import com.galbemex.syoa.activity.task.RemoveFinishActivity;
import com.galbemex.syoa.activity.task.RestoreFinishActivity;
import com.galbemex.syoa.activity.task.StopFinishActivity;
import com.galbemex.syoa.adapter.MessageAdapter;
import com.galbemex.syoa.adapter.MessageSeartchAdapter;
import com.galbemex.syoa.entity.MessagePgdbh;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.main.danger.activity.NomalDangerDetialsActivity;
import com.galbemex.syoa.main.danger.activity.QuestionListsActivity;
import com.galbemex.syoa.ui.MyDialog;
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own scroll and item-click listener for the paged list, so paging and row navigation
 * for that list live in onScroll, onScrollStateChanged and onItemClick below.
 */
public class MessageFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.lv_message)
    private ListView lvMessage;
    @ViewInject(R.id.re_unfinish)
    private RefreshableView refreshableView;
    @ViewInject(R.id.lv_message_seartch)
    private ListView lvSeartchMessage;//查询listview
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.et_search)
    private EditText etSearch;//搜索框

    /**
     * Backs the paged list; MessageAdapter is built over this same list object, so handlers change
     * it in place and then call update().
     */
    private List<MessagePgdbh> lists = new ArrayList<>();
    /**
     * Holds the latest search results only; it is cleared and refilled on every search response.
     */
    private List<MessagePgdbh> listsSeartch = new ArrayList<>();
    private MessageAdapter adapter;
    private MessageSeartchAdapter adapterSeartch;
    /**
     * Each handler serves one request kind: mHandler for getData, mHandler2 for getSerchData,
     * mHandler3 for getDatafresh.
     */
    private MyHandler mHandler;
    private MyHandler2 mHandler2;
    private MyHandler3 mHandler3;
    private UserInfoSF userInfoSF;
    private Intent intent;
    private Dialog dialog;
    /**
     * Offset sent as the "start" parameter; it is 0 for the first page and lists.size() when
     * appending.
     */
    private int startNum;
    /**
     * Set by onScroll and read by onScrollStateChanged to decide whether to load the next page.
     */
    private boolean atBottom;//listview滑到底部
    /**
     * True from getData until MyHandler handles a message; it blocks scroll-triggered loads so
     * only one page request is pending at a time.
     */
    private boolean isReflush = false;
    /**
     * Tells MyHandler whether to clear lists before adding the new rows (true) or to append them
     * (false).
     */
    private boolean isClean;
    /**
     * Assigned inside setListener, so it is null until setListener has run.
     */
    private TextWatcher watcher;
    private Dialog alertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_message, null);
        // Injection must come before initView and setListener because both use the @ViewInject
        // fields.
        x.view().inject(this, v);
        initView();
        userInfoSF = new UserInfoSF(getActivity());
        setListener();
        // Must follow setListener, which creates watcher; registering earlier would pass null.
        etSearch.addTextChangedListener(watcher);//搜索框监听
        // The loading dialog is dismissed by whichever handler receives the next message.
        dialog = LoadingDialog.createLoadingDialog(getActivity(), "正在努力加载...");
        dialog.show();
        // Starting at offset 0 with isClean set makes the first response replace the list rather
        // than append to it.
        startNum = 0;
        isClean = true;
        getData();
        // The adapter is bound to the same lists object that MyHandler fills, so rows appear once
        // update() notifies it.
        setAdapter();
        return v;
    }

    private void initView() {
        // The handlers are created before getData runs, because the requests are built with them.
        mHandler = new MyHandler(getActivity());
        mHandler2 = new MyHandler2(getActivity());
        mHandler3 = new MyHandler3(getActivity());
        tvTitle.setText("消息");
        ibBack.setVisibility(View.GONE);
    }

    private void setListener() {
        lvMessage.setOnScrollListener(this);
        // Pull-to-refresh resets paging to offset 0 with isClean set, so MyHandler replaces the
        // whole list with the first page.
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    isClean=true;
                    startNum=0;
                    isClean=true;
                    getData();
                    // Waits one second before finishRefreshing; an interrupt is only printed, and
                    // finishRefreshing still runs afterwards.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refreshableView.finishRefreshing();
            }
        }, 9);
        lvMessage.setOnItemClickListener(this);
        lvSeartchMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                // Same routing as onItemClick but reads from listsSeartch, since position refers
                // to the search adapter. A type matching no case opens nothing; because types come
                // from optString, a missing type arrives as an empty string and falls through.
                String type = listsSeartch.get(position).getType();
                Intent intent;
                switch (type) {
                    case "tq":
                        intent = new Intent(getActivity(), ListAerateActivity.class);
                        // Most cases pass the row's pgdbh with state "0"; some also pass
                        // get_intent_type equal to their own type code.
                        intent.putExtra("pgdbh", listsSeartch.get(position).getPgdbh());
                        intent.putExtra("state", "0");
                        startActivity(intent);
                        break;
                    case "qb":
                        intent = new Intent(getActivity(), MoveFinishedActivity.class);
                        intent.putExtra("pgdbh", listsSeartch.get(position).getPgdbh());
                        intent.putExtra("state", "0");
                        intent.putExtra("get_intent_type", "qb");
                        startActivity(intent);
                        break;
                    case "cb":
                        intent = new Intent(getActivity(), DismantledFinishedActivity.class);
                        intent.putExtra("pgdbh", listsSeartch.get(position).getPgdbh());
                        intent.putExtra("state", "0");
                        intent.putExtra("get_intent_type", "cb");
                        startActivity(intent);
                        break;
                    case "fcb":
                        intent = new Intent(getActivity(), RemoveFinishActivity.class);
                        intent.putExtra("get_intent_type", "fcb");
                        intent.putExtra("state", "0");
                        intent.putExtra("pgdbh", listsSeartch.get(position).getPgdbh());
                        startActivity(intent);
                        break;
                    case "hb":
                        intent = new Intent(getActivity(), ExchengeFinishiActivity.class);
                        intent.putExtra("pgdbh", listsSeartch.get(position).getPgdbh());
                        intent.putExtra("state", "0");
                        startActivity(intent);
                        break;
                    case "tb":
                        intent = new Intent(getActivity(), StopFinishActivity.class);
                        intent.putExtra("get_intent_type", "tb");
                        intent.putExtra("pgdbh", listsSeartch.get(position).getPgdbh());
                        intent.putExtra("state", "0");
                        startActivity(intent);
                        break;
                    case "fb":
                        intent = new Intent(getActivity(), RestoreFinishActivity.class);
                        intent.putExtra("get_intent_type", "fb");
                        intent.putExtra("pgdbh", listsSeartch.get(position).getPgdbh());
                        intent.putExtra("state", "0");
                        startActivity(intent);
                        break;
                    case "danger_line":
                        // The danger cases pass the same pgdbh value under different key names:
                        // "dangerid" here and "dangerId" below.
                        intent = new Intent(getActivity(), NomalDangerDetialsActivity.class);
                        intent.putExtra("dangerid", listsSeartch.get(position).getPgdbh());
                        intent.putExtra("type", "0");
                        startActivity(intent);
                        break;
                    case "danger_sc":
                        intent = new Intent(getActivity(), QuestionListsActivity.class);
                        intent.putExtra("dangerId", listsSeartch.get(position).getPgdbh());
                        startActivity(intent);
                        break;
                    case "line":
                        // This case ignores the tapped row and passes the signed-in user's id as
                        // linePersonId.
                        intent = new Intent(getActivity(), PatrolLinesListsActivity.class);
                        intent.putExtra("get_intent_type", "fb");
                        intent.putExtra("type", "");
                        intent.putExtra("linePersonId", userInfoSF.getObj_id());
                        startActivity(intent);
                        break;
                }
            }
        });
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // An empty box shows the paged list again and sends no request; the old search
                // results stay in listsSeartch until the next search.
                if (etSearch.getText().toString().equals("")) {
                    Log.i("搜索监听为空", "afterTextChanged: ");
                    refreshableView.setVisibility(View.VISIBLE);
                    lvSeartchMessage.setVisibility(View.GONE);
                } else {
                    Log.i("搜索监听不为空", "afterTextChanged: ");
                    // Sets isClean, so a paged response that arrives during a search replaces
                    // lists instead of appending to it.
                    isClean=true;
                    refreshableView.setVisibility(View.GONE);
                    lvSeartchMessage.setVisibility(View.VISIBLE);
                    // Every edit that leaves text sends a new query; each response rebuilds the
                    // results list through mHandler2.
                    getSerchData();

                }


            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the box on return fires afterTextChanged with empty text, which switches back
        // to the paged list.
        if(!etSearch.getText().toString().equals("")){
            etSearch.setText("");
        }
    }

    private void getData() {
        // Set before sending the request so scrolling cannot start a second page load while this
        // one is pending.
        isReflush = true;
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userid", userInfoSF.getObj_id());
        paramMap.put("option", "queryAllPgd");
        // Pages hold 20 rows: with 40 rows loaded, the next scroll load sends start=40 and
        // count=20.
        paramMap.put("start", startNum + "");
        paramMap.put("count", "20");
        HttpClient client = new HttpClient(getActivity(), mHandler, "http://api.example:7001/DSSZZL/taskServlet?", paramMap);
        client.getRequestToArray();

    }

    /**
     * Always requests the first 20 rows and sends them to mHandler3, which replaces lists. It
     * leaves isReflush and startNum unchanged.
     */
    private void getDatafresh() {
        Log.d("dev", "getDatafresh: 11111111111111");
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userid", userInfoSF.getObj_id());
        paramMap.put("option", "queryAllPgd");
        paramMap.put("start", "0");
        paramMap.put("count", "20");
        HttpClient client = new HttpClient(getActivity(), mHandler3, "http://api.example:7001/DSSZZL/taskServlet?", paramMap);
        client.getRequestToArray();

    }

    private void getSerchData() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("option", "queryPgd");
        // The trimmed search text is sent as rqh; the text typed in the box is the only search
        // input.
        paramMap.put("rqh", "" + etSearch.getText().toString().trim());
        paramMap.put("userid", userInfoSF.getObj_id());
        HttpClient client = new HttpClient(getActivity(), mHandler2, "http://api.example:7001/DSSZZL/taskServlet?", paramMap);
        client.getRequestToArray();
    }

    private void setAdapter() {
        // The list reference is passed once here; later changes reach the screen only through
        // notifyDataSetChanged in update().
        adapter = new MessageAdapter(getActivity(), lists);
        lvMessage.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more when a scroll state change happens at the bottom and no page is pending. For
        // example, with 20 rows shown, startNum becomes 20 and the result is appended because
        // isClean is false.
        if (atBottom && !isReflush) {
            isClean = false;
            startNum = lists.size();
            getData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The bottom counts as reached when the last visible row is the last item and the first
        // visible row is not row 0. With 20 rows, 8 visible and row 12 first, 12+8 equals 20. A
        // list that fits on screen starts at row 0, so it never pages.
        if (firstVisibleItem != 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {//第一项 值为0
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes lists directly; the mapping from type code to screen and extras matches
        // the search list listener above.
        String type = lists.get(position).getType();
        Intent intent;
        switch (type) {
            case "tq":
                intent = new Intent(getActivity(), ListAerateActivity.class);
                intent.putExtra("pgdbh", lists.get(position).getPgdbh());
                intent.putExtra("state", "0");
                startActivity(intent);

                break;
            case "qb":
                intent = new Intent(getActivity(), MoveFinishedActivity.class);
                intent.putExtra("pgdbh", lists.get(position).getPgdbh());
                intent.putExtra("state", "0");
                intent.putExtra("get_intent_type", "qb");
                startActivity(intent);
                break;
            case "cb":
                intent = new Intent(getActivity(), DismantledFinishedActivity.class);
                intent.putExtra("pgdbh", lists.get(position).getPgdbh());
                intent.putExtra("state", "0");
                intent.putExtra("get_intent_type", "cb");
                startActivity(intent);
                break;
            case "fcb":
                intent = new Intent(getActivity(), RemoveFinishActivity.class);
                intent.putExtra("get_intent_type", "fcb");
                intent.putExtra("state", "0");
                intent.putExtra("pgdbh", lists.get(position).getPgdbh());
                startActivity(intent);
                break;
            case "hb":
                intent = new Intent(getActivity(), ExchengeFinishiActivity.class);
                intent.putExtra("pgdbh", lists.get(position).getPgdbh());
                intent.putExtra("state", "0");
                startActivity(intent);
                break;
            case "tb":
                intent = new Intent(getActivity(), StopFinishActivity.class);
                intent.putExtra("get_intent_type", "tb");
                intent.putExtra("pgdbh", lists.get(position).getPgdbh());
                intent.putExtra("state", "0");
                startActivity(intent);
                break;
            case "fb":
                intent = new Intent(getActivity(), RestoreFinishActivity.class);
                intent.putExtra("get_intent_type", "fb");
                intent.putExtra("pgdbh", lists.get(position).getPgdbh());
                intent.putExtra("state", "0");
                startActivity(intent);
                break;
            case "danger_line":
                Intent intentLine = new Intent(getActivity(), NomalDangerDetialsActivity.class);
                intentLine.putExtra("dangerid", lists.get(position).getPgdbh());
                intentLine.putExtra("type", "0");
                startActivity(intentLine);
                break;
            case "danger_sc":
                Intent intentSC = new Intent(getActivity(), QuestionListsActivity.class);
                intentSC.putExtra("dangerId", lists.get(position).getPgdbh());
                startActivity(intentSC);
                break;
            case "line":
                intent = new Intent(getActivity(), PatrolLinesListsActivity.class);
                intent.putExtra("get_intent_type", "fb");
                intent.putExtra("type", "");
                intent.putExtra("linePersonId", userInfoSF.getObj_id());
                startActivity(intent);
                break;
        }
    }

    private void savaUpdateState(String state) {
        // Mode 0 is Context.MODE_PRIVATE; the file name and the key are both "update".
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("update", 0); //私有数据
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putString("update", state);
        // commit writes synchronously on the calling thread, unlike apply.
        editor.commit();//提交修改
    }

    /**
     * Function: 更新app
     */
    private void UpdateApk() {
        // Both buttons only dismiss the dialog; neither one runs any other action.
        MyDialog.Builder builder = new MyDialog.Builder(getActivity());
        builder.setTitle("更新");
        builder.setMessage("是否进行更新");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
    }

    private void update() {
        // Redraws the paged list from the current contents of lists.
        adapter.notifyDataSetChanged();
    }

    private void update2() {
        // Builds a new adapter on every search response and passes it the trimmed query text
        // alongside the results.
        adapterSeartch = new MessageSeartchAdapter(getActivity(), listsSeartch, etSearch.getText().toString().trim());
        lvSeartchMessage.setAdapter(adapterSeartch);
    }

    /**
     * Handles getDatafresh responses: what 0 shows the server message, and what 1 replaces lists
     * with the returned rows.
     */
    class MyHandler3 extends BaseHander {

        public MyHandler3(Context con) {
            super(con);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the loading dialog on any message, whatever its what code.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg != null) {
                // An empty-string obj skips parsing entirely; otherwise obj is cast to
                // ResponseParser, and any exception while casting or reading CONTENT is printed,
                // leaving parser or jsonArray null.
                if (!"".equals(msg.obj)) {
                    ResponseParser parser = null;
                    JSONArray jsonArray = null;
                    try {
                        parser = (ResponseParser) msg.obj;
                        jsonArray = parser.getDataJsonArray("CONTENT");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (msg.what) {
                        case 0:
                            Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            // Clears before filling, so a response with no CONTENT array leaves
                            // the list empty.
                            lists.clear();
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    MessagePgdbh mess = new MessagePgdbh();
                                    // optString returns an empty string for a missing key, so each
                                    // message gets all five fields even when the JSON lacks some
                                    // of them.
                                    mess.setShowtime(jsonObject.optString("showtime"));
                                    mess.setTitle(jsonObject.optString("title"));
                                    mess.setContent(jsonObject.optString("content"));
                                    mess.setPgdbh(jsonObject.optString("pgdbh"));
                                    mess.setType(jsonObject.optString("type"));
                                    lists.add(mess);
                                } catch (JSONException e) {
                                    // A bad array entry is skipped and the loop goes on with the
                                    // next index.
                                    e.printStackTrace();
                                }
                            }
                            update();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Handles search responses: what 0 shows the server message, and what 1 replaces listsSeartch
     * and installs a fresh search adapter through update2.
     */
    class MyHandler2 extends BaseHander {

        public MyHandler2(Context con) {
            super(con);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg != null) {
                if (!"".equals(msg.obj)) {
                    ResponseParser parser = null;
                    JSONArray jsonArray = null;
                    try {
                        parser = (ResponseParser) msg.obj;
                        jsonArray = parser.getDataJsonArray("CONTENT");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (msg.what) {
                        case 0:
                            Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                            break;
                        case 1:

                            // Clearing first means each response shows only its own results and
                            // never piles onto earlier ones.
                            listsSeartch.clear();
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    MessagePgdbh mess = new MessagePgdbh();
                                    mess.setShowtime(jsonObject.optString("showtime"));
                                    mess.setTitle(jsonObject.optString("title"));
                                    mess.setContent(jsonObject.optString("content"));
                                    mess.setPgdbh(jsonObject.optString("pgdbh"));
                                    mess.setType(jsonObject.optString("type"));
                                    listsSeartch.add(mess);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            update2();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Handles getData responses for both the first page and later pages; isClean decides whether
     * the rows replace or extend lists.
     */
    class MyHandler extends BaseHander {

        public MyHandler(Context con) {
            super(con);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared on every message, successful or not, so after a failed load a later scroll
            // can request the page again.
            isReflush = false;
            if (msg != null) {
                // Unlike the other handlers, there is no case 0 here, so a failure message for a
                // paged request is not shown.
                if (!"".equals(msg.obj)) {
                    JSONArray jsonArray = null;
                    try {
                        ResponseParser parser = (ResponseParser) msg.obj;
                        jsonArray = parser.getDataJsonArray("CONTENT");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (msg.what) {
                        case 1:
                            // For example, the first load (isClean true) replaces lists with rows
                            // 0 to 19. A scroll load (isClean false, start 20) appends rows 20 to
                            // 39 behind them.
                            if (isClean) {
                                lists.clear();
                            }
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    MessagePgdbh mess = new MessagePgdbh();
                                    mess.setShowtime(jsonObject.optString("showtime"));
                                    mess.setTitle(jsonObject.optString("title"));
                                    mess.setContent(jsonObject.optString("content"));
                                    mess.setPgdbh(jsonObject.optString("pgdbh"));
                                    mess.setType(jsonObject.optString("type"));
                                    lists.add(mess);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            update();
                            break;
                        // Records "need" under the "update" preference, then calls UpdateApk.
                        case 4://需要更新
                            savaUpdateState("need");
                            UpdateApk();
                            break;
                    }
                }
            }
        }
    }
}
