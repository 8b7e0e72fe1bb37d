/*
 * Shows safety-check problem records from a server in a paged list, with a second list for keyword
 * search. getDangerLists and getDangerListsSearch send the same option with a start offset and a
 * page size of 20, the search one also carrying the box text as condition. Replies reach
 * MyHandlerDir or MyHandlerDirSearch, which read the "CONTENT" array and either replace or append
 * to lists or listsSearch, depending on isClean or isCleanSearch. Scroll listeners request the
 * next page once a list rests at its bottom, while the isRefush flags hold back a second page
 * request until the reply arrives. Row-tap messages reach ListHandler or ListHandlerSearch, which
 * open QuestionListsActivity for that row.
 */
package com.galbemex.syoa.main.danger.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.main.danger.adapter.DangerListsAdapter;
import com.galbemex.syoa.main.danger.adapter.DangerListsSearchAdapter;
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
 * 文件描述：安检问题列表
 */
public class CheckDangerListsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.textToast)
    private TextView tvToast;

    @ViewInject(R.id.et_check_search)
    private EditText etSearch;
    @ViewInject(R.id.lv_check_list)
    private ListView lvCheckList;
    @ViewInject(R.id.lv_check_list_search)
    private ListView lvCheckListSearch;

    /**
     * Not injected by xUtils. initView looks it up, and setLisenter needs it already set.
     */
    private RefreshableView refreshableView;

    @ViewInject(R.id.btn)
    private Button btn;

    private PopupWindow mPopWindow;

    /**
     * Loading dialog, replaced on each request; the reply handlers dismiss whichever one is
     * current.
     */
    private Dialog myDialog;

    private DangerListsSearchAdapter adapterSearch;
    private DangerListsAdapter adapter;
    /**
     * Reply handlers, created in initView; each request passes one of them to HttpClient, and its
     * handleMessage parses the reply.
     */
    private MyHandlerDirSearch myHandlerDirSearch;
    private MyHandlerDir myHandlerDir;
    /**
     * The same list instance is given to DangerListsAdapter once, so appending to it and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<JSONObject> lists = new ArrayList<>();
    private List<JSONObject> listsSearch = new ArrayList<>();
    /**
     * Values sent as the "start" parameter: 0 for a first page, otherwise the current row count,
     * e.g. 20 rows loaded gives start 20 for the second page.
     */
    private int startNum,startNumSearch;

    private UserInfoSF userInfoSF;

    /**
     * Receive row-tap messages whose obj is a row index into lists or listsSearch respectively.
     */
    private ListHandler handler = new ListHandler();
    private ListHandlerSearch handlerSearch = new ListHandlerSearch();

    private TextWatcher twSearch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit restarts the search from the first page and marks the next reply as a
            // replacement rather than an append.
            isCleanSearch = true;
            startNumSearch = 0;
            Log.i("checklist", "afterTextChanged: " + s.toString());
            // An emptied box returns to the normal list without a request.
            if (s.toString().length() == 0){
                showNomal();
            }else {
                showSearch();
                getDangerListsSearch(s.toString());
            }

        }
    };
    /**
     * True while a next-page request started by scrolling is in flight; the reply handlers clear
     * them, even on an empty or unreadable reply.
     */
    boolean isRefush = false;
    boolean isRefushSearch = false;
    /**
     * True means the next reply replaces the list; false means it is appended.
     */
    private boolean isClean = true;
    private boolean isCleanSearch = true;
    /**
     * Set by the onScroll callbacks and read when scrolling stops to decide whether to load more.
     */
    private boolean atBottom,atBottomSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are injected before initView, which writes tvTitle and creates the reply handlers
        // that onResume's request relies on; setLisenter then needs refreshableView from initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_danger_lists);
        x.view().inject(this);
        userInfoSF = new UserInfoSF(this);
        initView();
        setLisenter();
        setAdapter();
    }

    /**
     * Reloads every time the screen returns to the foreground. It requests the first page and
     * replaces the list with the reply.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isClean = true;
        startNum = 0;
        getDangerLists();
        // The dialog is created after the request is sent; the reply handler dismisses it if it is
        // showing.
        myDialog = LoadingDialog.createLoadingDialog(this, "正在努力加载");
        myDialog.show();
    }

    /**
     * Sends an empty condition with startNum, so the reply is treated as a page of the normal
     * list.
     */
    private void getDangerLists() {
        Log.i("checklist", "getDangerLists: 正常加载");
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", userInfoSF.getObj_id());
        paramMap.put("option", "listSecurityDangerClient");
        paramMap.put("condition", "");
        paramMap.put("start",startNum +"");
        paramMap.put("count", "20");
        HttpClient httpClient = new HttpClient(this, myHandlerDir, "http://oa-server.example:7001/DSSZZL/taskServlet?", paramMap);
        httpClient.getRequestToArray();
    }

    /**
     * Same endpoint and option as getDangerLists, but carries the search text and startNumSearch,
     * and its reply goes to the search handler.
     */
    private void getDangerListsSearch(String condition) {
        Log.i("checklist", "getDangerLists: 搜索加载");
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", userInfoSF.getObj_id());
        paramMap.put("option", "listSecurityDangerClient");
        paramMap.put("condition", condition);
        paramMap.put("start", startNumSearch + "");
        paramMap.put("count", "20");
        HttpClient httpClient = new HttpClient(this, myHandlerDirSearch, "http://oa-server.example:7001/DSSZZL/taskServlet?", paramMap);
        httpClient.getRequestToArray();

    }

    /**
     * Bound once; later replies only notify it, so the normal list keeps its scroll position.
     */
    private void setAdapter() {
        adapter = new DangerListsAdapter(this, lists, handler);
        lvCheckList.setAdapter(adapter);
    }

    private void setLisenter() {
        etSearch.addTextChangedListener(twSearch);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn.setOnClickListener(this);

        lvCheckList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 已滚动到底部且当前没有在加载
                if (atBottom && !isRefush) {
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE:
                            // 没有滚动，也没有触摸事件：加载下一页
                            isClean = false;
                            // Offset equals rows already held, so the server returns the rows
                            // after them.
                            startNum = lists.size();
                            // Set before the request so further idle events at the bottom do not
                            // send the same page again.
                            isRefush = true;
                            getDangerLists();
                            myDialog = LoadingDialog.createLoadingDialog(CheckDangerListsActivity.this, "正在努力加载");
                            myDialog.show();
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:
                            // 用户触摸了屏幕，并且已经开始滚动了
                            break;
                        case SCROLL_STATE_FLING:
                            // 用户的手指从屏幕上快速的移开了
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // A list whose first row is visible never counts as at bottom, so a list that fits
                // on one screen never asks for more.
                if (firstVisibleItem == 0) {
                    atBottom = false;
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // 最后一个item的底部和listview的底部重合时视为到达底部
                    View lastChildView = lvCheckList.getChildAt(lvCheckList.getChildCount() - 1);
                    // The last row must end exactly at the list's bottom edge; a partly visible
                    // last row does not count.
                    if (lastChildView != null
                            && lastChildView.getBottom() == lvCheckList.getHeight()) {
                        atBottom = true;
                    } else {
                        atBottom = false;
                    }
                } else {
                    atBottom = false;
                }
            }
        });

        // Mirrors the normal list's paging, using the search offset, flags and list.
        lvCheckListSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 已滚动到底部且当前没有在加载
                if (atBottomSearch && !isRefushSearch) {
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE:
                            // 没有滚动，也没有触摸事件：加载下一页
                            isCleanSearch = false;
                            startNumSearch = listsSearch.size();
                            isRefushSearch = true;
                            // Passes the trimmed box text, whereas afterTextChanged passes the
                            // text unchanged.
                            getDangerListsSearch(etSearch.getText().toString().trim());
                            myDialog = LoadingDialog.createLoadingDialog(CheckDangerListsActivity.this, "正在努力加载");
                            myDialog.show();
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:
                            // 用户触摸了屏幕，并且已经开始滚动了
                            break;
                        case SCROLL_STATE_FLING:
                            // 用户的手指从屏幕上快速的移开了
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (firstVisibleItem == 0) {
                    atBottomSearch = false;
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // 最后一个item的底部和listview的底部重合时视为到达底部
                    View lastChildViewSearch = lvCheckListSearch.getChildAt(lvCheckListSearch.getChildCount() - 1);
                    if (lastChildViewSearch != null
                            && lastChildViewSearch.getBottom() == lvCheckListSearch.getHeight()) {
                        atBottomSearch = true;
                    } else {
                        atBottomSearch = false;
                    }
                } else {
                    atBottomSearch = false;
                }
            }
        });

        // 下拉刷新监听器
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the first page in replace mode.
                try {
                    isClean = true;
                    startNum = 0;
                    getDangerLists();

                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Refreshing is finished after a fixed one-second pause, not when the reply
                // arrives.
                refreshableView.finishRefreshing();
            }
        }, 12);

    }

    private void initView() {
        refreshableView = (RefreshableView) findViewById(R.id.refreshableView);
        myHandlerDir = new MyHandlerDir(this);
        myHandlerDirSearch = new MyHandlerDirSearch(this);
        tvTitle.setText("安检问题列表");
    }

    /**
     * showSearch, showNomal and showToast each leave exactly one of the normal list, search list
     * and no-result notice visible.
     */
    public void showSearch(){
        lvCheckListSearch.setVisibility(View.VISIBLE);
        refreshableView.setVisibility(View.GONE);
        tvToast.setVisibility(View.GONE);
    }
    public void showNomal(){
        refreshableView.setVisibility(View.VISIBLE);
        lvCheckListSearch.setVisibility(View.GONE);
        tvToast.setVisibility(View.GONE);
    }

    /**
     * Handles the filter button and, after showPopWindView registers this as their listener, the
     * popup's items and background.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                showPopWindView(v);
                break;
            case R.id.rl:
                mPopWindow.dismiss();
                break;
            case R.id.pop_anmai:
                // setText fires the TextWatcher, which resets the search to the first page and
                // sends the request; the selection then puts the cursor after the word, e.g. 3 for
                // "不走字".
                etSearch.setText("暗埋");
                etSearch.setSelection(2);
                showSearch();
                isCleanSearch = true;
                mPopWindow.dismiss();
                break;
            case R.id.pop_buzouzi:
                etSearch.setText("不走字");
                etSearch.setSelection(3);
                showSearch();
                isCleanSearch = true;
                mPopWindow.dismiss();
                break;
            case R.id.pop_sunhuai:
                etSearch.setText("损坏");
                etSearch.setSelection(2);
                showSearch();
                isCleanSearch = true;
                mPopWindow.dismiss();
                break;
            case R.id.pop_louqi:
                etSearch.setText("漏气");
                etSearch.setSelection(2);
                showSearch();
                isCleanSearch = true;
                mPopWindow.dismiss();
                break;
            default:
                break;
        }
    }

    private void showPopWindView(View v) {
        // 加载弹窗布局
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_view, null);
        // Fills the screen and takes focus; a tap on its background layout dismisses it through
        // onClick.
        mPopWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        TextView tvAnmai = (TextView) view.findViewById(R.id.pop_anmai);
        TextView tvBuzouzi = (TextView) view.findViewById(R.id.pop_buzouzi);
        TextView tvSunhuai = (TextView) view.findViewById(R.id.pop_sunhuai);
        TextView tvLouqi = (TextView) view.findViewById(R.id.pop_louqi);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
        tvAnmai.setOnClickListener(this);
        tvBuzouzi.setOnClickListener(this);
        tvSunhuai.setOnClickListener(this);
        tvLouqi.setOnClickListener(this);
        rl.setOnClickListener(this);

        //可触发
        mPopWindow.setTouchable(true);
        // Returning false lets touches reach the popup's own views normally.
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A new popup is built on every press of the button.
        mPopWindow.showAsDropDown(btn);

    }

    /**
     * Opens the problem detail for a normal-list row, passing the whole row as JSON and its
     * "pgdbh" value as dangerId.
     */
    class ListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                int pos = (Integer) msg.obj;
                Log.i("checklist", "handleMessage: "+lists.get(pos));
                Intent i = new Intent(CheckDangerListsActivity.this, QuestionListsActivity.class);
                i.putExtra("json",lists.get(pos).toString());
                i.putExtra("dangerId",lists.get(pos).optString("pgdbh"));
                startActivity(i);
            }
        }
    }

    /**
     * Same as ListHandler but reads the row from listsSearch.
     */
    class ListHandlerSearch extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                int pos = (int) msg.obj;
                Log.i("checklist", "handleMessageSearch: "+listsSearch.get(pos));
                Intent i = new Intent(CheckDangerListsActivity.this, QuestionListsActivity.class);
                i.putExtra("json",listsSearch.get(pos).toString());
                i.putExtra("dangerId",listsSearch.get(pos).optString("pgdbh"));
                startActivity(i);
            }
        }
    }

    private void setSearchAdapter() {

        // Rebuilt on every search reply with the box's current text.
        adapterSearch = new DangerListsSearchAdapter(this, listsSearch, handlerSearch, etSearch.getText().toString());
        lvCheckListSearch.setAdapter(adapterSearch);
    }

    /**
     * Shown when a search returns nothing while the box still holds text.
     */
    private void showToast() {
        refreshableView.setVisibility(View.GONE);
        lvCheckListSearch.setVisibility(View.GONE);
        tvToast.setVisibility(View.VISIBLE);
    }

    /**
     * Handles search replies: clears the pending flag, then fills listsSearch and chooses which
     * view to show.
     */
    class MyHandlerDirSearch extends BaseHander {

        public MyHandlerDirSearch(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {

            JSONArray jsonArray = null;
            super.handleMessage(msg);
            // Done before any checks so an empty or failed reply still hides the dialog and
            // re-allows paging.
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            isRefushSearch = false;
            // A null message or an empty-string obj skips all parsing.
            if (msg == null || "".equals(msg.obj)) {

            } else {
                // Any cast or parse failure is caught and leaves jsonArray null.
                try {
                    ResponseParser responseParser = (ResponseParser) msg.obj;

                    jsonArray = responseParser.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only what 1 fills the list; other values have already done their cleanup above.
                switch (msg.what) {
                    case 1:
                        // An unreadable reply leaves the current search results untouched.
                        if (jsonArray == null) {
                            break;
                        }
                        if (isCleanSearch) {
                            listsSearch.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                listsSearch.add(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // An empty result set decides which view is shown. If the box still holds text,
                        // the no-result notice appears. If the box is empty, the normal list comes
                        // back.
                        if (jsonArray.length()==0 && listsSearch.isEmpty()){
                            if (!etSearch.getText().toString().equals("")){
                                showToast();
                            }else {
                                showNomal();
                            }
                        }else {
                            // Because the adapter is replaced, the scroll position is read first
                            // and restored: an appended page keeps the user at, e.g., row 15,
                            // while a new search goes to the top.
                            int first = isCleanSearch ? 0 : lvCheckListSearch.getFirstVisiblePosition();
                            setSearchAdapter();
                            lvCheckListSearch.setSelection(first);
                        }

                        break;
                }
            }
        }
    }

    /**
     * Handles normal-list replies: clears the pending flag, then replaces or extends lists and
     * refreshes the adapter.
     */
    class MyHandlerDir extends BaseHander {

        public MyHandlerDir(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            JSONArray jsonArray = null;
            super.handleMessage(msg);
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            isRefush = false;
            if (msg == null || "".equals(msg.obj)) {

            } else {
                try {
                    ResponseParser responseParser = (ResponseParser) msg.obj;

                    jsonArray = responseParser.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (msg.what) {
                    case 1:
                        // With isClean set, the list is cleared before the array is checked, so a
                        // reply whose CONTENT cannot be read leaves the list empty.
                        if (isClean) {
                            lists.clear();
                        }
                        // The null check sits in the loop condition, so a null array adds nothing
                        // but still reaches the adapter refresh.
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                lists.add(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The adapter already holds lists, so notifying it shows the changes
                        // without rebinding.
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

}
