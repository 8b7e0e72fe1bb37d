/*
 * A fragment that shows a paged list of tasks of one type, loaded over HTTP, with a search box
 * that swaps in a second list of server-side search results. onResume resets paging, asks for the
 * first page, binds adapters to the two shared lists, clears the search box and shows a loading
 * dialog. MyHandler turns each page response into QBinfo rows in list and refreshes the main
 * adapter. Idling the scroll at the bottom asks for the next page, and pull-to-refresh asks for
 * the first page again. Typed text hides the main list and sends a search whose handler refills
 * list2 and rebuilds the adapters.
 */
package com.galbemex.syoa.fragement.taskitemqb;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.adapter.Task.TaskItemFBAdapter;
import com.galbemex.syoa.adapter.Task.TaskItemFBSearchAdapter;
import com.galbemex.syoa.adapter.Task.TaskItemFCBAdapter;
import com.galbemex.syoa.adapter.Task.TaskItemFCBSearchAdapter;
import com.galbemex.syoa.adapter.Task.TaskItemHBAdapter;
import com.galbemex.syoa.adapter.Task.TaskItemHBSearchAdapter;
import com.galbemex.syoa.adapter.Task.TaskItemQBAdapter;
import com.galbemex.syoa.adapter.Task.TaskItemQBSearchAdapter;
import com.galbemex.syoa.adapter.Task.TaskItemTBAdapter;
import com.galbemex.syoa.adapter.Task.TaskItemTBSearchAdapter;
import com.galbemex.syoa.entity.QBinfo;
import com.galbemex.syoa.entity.UserInfoSF;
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
 * Registers itself as the main list's scroll listener in setLienter, so onScroll and
 * onScrollStateChanged drive paging.
 */
public class TaskItemQBAllFragment extends BaseFragment implements AbsListView.OnScrollListener {

    @ViewInject(R.id.lv_all_task)
    private ListView lvAllTask;
    @ViewInject(R.id.lv_all_task_search)
    private ListView lvAllTaskSearch;
    @ViewInject(R.id.re)
    private RefreshableView refreshableView;
    @ViewInject(R.id.et_search)
    private EditText etSearch;
    /**
     * Read from the fragment arguments in onCreateView; it picks the adapter pair in setAdapter
     * and is sent as the "type" parameter of both requests.
     */
    private String type;
    private UserInfoSF userInfoSF;
    private MyHandler mHandler = new MyHandler();
    private MyHandlerSearch mHandlerSearch = new MyHandlerSearch();
    /**
     * Row offset of the next page request: 0 for a fresh load, otherwise the current size of list.
     */
    private int startNum = 0;
    /**
     * Main list adapter chosen by type; update() notifies it after each page arrives.
     */
    private BaseAdapter adapter;
    private TaskItemQBSearchAdapter adapterSearchqb;
    private TaskItemFCBSearchAdapter adapterSearchfcb;
    private TaskItemHBSearchAdapter adapterSearchhb;
    private TaskItemTBSearchAdapter adapterSearchtb;
    private TaskItemFBSearchAdapter adapterSearchfb;
    /**
     * Written by onScroll on every scroll and read only when the scroll state becomes idle.
     */
    private boolean atBottom;
    /**
     * Rows of the main list; the adapters receive this same object, so adding to it and notifying
     * is enough to show new rows.
     */
    private List<QBinfo> list = new ArrayList<>();
    /**
     * Search results, cleared and refilled on each search response.
     */
    private List<QBinfo> list2 = new ArrayList<>();
    /**
     * True when the next page response must replace list (first load or refresh); false when it
     * must be appended (next page).
     */
    private boolean isClean;
    /**
     * Created and shown in onResume and dismissed by whichever handler receives a response.
     */
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_all, null);
        // Fills the @ViewInject fields from the inflated view; setLienter below needs them to be
        // set.
        x.view().inject(this, view);
        userInfoSF = new UserInfoSF(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
        }
        setLienter();
        return view;
    }

    private void setLienter() {
        lvAllTask.setOnScrollListener(this);
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Resetting the offset and setting isClean makes the response replace the list
                    // instead of appending to it.
                    startNum = 0;
                    isClean = true;
                    getData();
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 通知内部更新了刷新视图. 并且会恢复上拉/下拉状态.
                refreshableView.finishRefreshing();
            }
        }, 2);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change with non-empty text sends a new search request; clearing the
                // text brings back the main list without a request.
                if (etSearch.getText().toString().equals("")) {
                    lvAllTask.setVisibility(View.VISIBLE);
                    lvAllTaskSearch.setVisibility(View.GONE);
                } else {
                    lvAllTask.setVisibility(View.GONE);
                    lvAllTaskSearch.setVisibility(View.VISIBLE);
                    getSearchData();
                }
            }
        });


    }

    private void getSearchData() {
        // The search request sends the user id, the type and the trimmed search text as
        // "condition", with "state" left empty.
        HashMap map = new HashMap<>();
        map.put("userId", userInfoSF.getObj_id());
        map.put("state", "");
        map.put("type", type);
        map.put("condition", etSearch.getText().toString().trim());
        map.put("option", "businessSearch");
        new HttpClient(getActivity(), mHandlerSearch, "http://oa-server.example:7001/DSSZZL/taskServlet?", map).getRequestToArray();
    }

    /**
     * Stores type in the arguments Bundle, which Android keeps when it recreates the fragment, so
     * onCreateView can read it back.
     */
    public static TaskItemQBAllFragment newInstance(String type) {

        TaskItemQBAllFragment newFragment = new TaskItemQBAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * Builds a fresh main adapter and search adapter for the current type, both bound to the
     * shared lists list and list2. The search adapters receive the current search text (trimmed
     * for all but "fb"). A type matching no case leaves the existing adapters in place.
     */
    private void setAdapter() {

        switch (type) {
            case "qb":
                adapter = new TaskItemQBAdapter(getActivity(), list, type);
                lvAllTask.setAdapter(adapter);
                adapterSearchqb = new TaskItemQBSearchAdapter(getActivity(), list2, type, etSearch.getText().toString().trim());
                lvAllTaskSearch.setAdapter(adapterSearchqb);
                break;
            case "fcb":
                adapter = new TaskItemFCBAdapter(getActivity(), list, type);
                lvAllTask.setAdapter(adapter);
                adapterSearchfcb = new TaskItemFCBSearchAdapter(getActivity(), list2, type, etSearch.getText().toString().trim());
                lvAllTaskSearch.setAdapter(adapterSearchfcb);
                break;
            case "hb":
                adapter = new TaskItemHBAdapter(getActivity(), list, type);
                lvAllTask.setAdapter(adapter);
                adapterSearchhb = new TaskItemHBSearchAdapter(getActivity(), list2, type, etSearch.getText().toString().trim());
                lvAllTaskSearch.setAdapter(adapterSearchhb);
                break;
            case "tb":
                adapter = new TaskItemTBAdapter(getActivity(), list, type);
                lvAllTask.setAdapter(adapter);
                adapterSearchtb = new TaskItemTBSearchAdapter(getActivity(), list2, type, etSearch.getText().toString().trim());
                lvAllTaskSearch.setAdapter(adapterSearchtb);
                break;
            case "fb":
                adapter = new TaskItemFBAdapter(getActivity(), list, type);
                lvAllTask.setAdapter(adapter);
                adapterSearchfb = new TaskItemFBSearchAdapter(getActivity(), list2, etSearch.getText().toString());
                lvAllTaskSearch.setAdapter(adapterSearchfb);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment restarts from the first page and replaces whatever rows were
        // shown.
        startNum = 0;
        isClean = true;
        getData();
        setAdapter();
        // Setting empty text fires afterTextChanged, which shows the main list and hides the
        // search list.
        etSearch.setText("");
        dialog = LoadingDialog.createLoadingDialog(getActivity(), "正在努力加载...");
        dialog.show();
    }

    /**
     * Asks for one page of 20 rows starting at startNum; for example, after two full pages list
     * holds 40 rows, so the next request sends start "40".
     */
    private void getData() {
        HashMap map = new HashMap<>();
        map.put("curruser", userInfoSF.getObj_id());
        map.put("start", "" + startNum);
        map.put("count", "20");
        map.put("state", "");
        map.put("companyId", "001");
        Log.d("TaskQBAll", "getData: " + type);
        map.put("companyId", "001");
        map.put("type", type);
        map.put("option", "taskDetail");
        new HttpClient(getActivity(), mHandler, "http://oa-server.example:7001/DSSZZL/taskServlet?", map).getRequestToArray();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            // Paging is checked only when scrolling stops, so one fling to the end sends a single
            // request.
            case SCROLL_STATE_IDLE:
                if (atBottom) {
                    //获取数据
                    startNum = list.size();
                    isClean = false;
                    getData();
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Bottom means the last visible row is the last row and the list is not scrolled to the
        // top; with 20 rows, first visible 12 and 8 visible, 12 + 8 equals 20 and atBottom is
        // true. A list that fits on one screen always has first visible 0, so it never loads more.
        if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount)
            atBottom = true;
        else
            atBottom = false;
    }

    /**
     * Receives page responses for the main list on the main thread, posted by HttpClient through
     * mHandler.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // An empty-string payload is skipped; otherwise the payload is cast to ResponseParser,
            // and any failure while extracting "CONTENT" leaves js null so no rows are added.
            if (null != msg && !"".equals(msg.obj)) {
                JSONArray js = null;
                try {
                    ResponseParser rp = (ResponseParser) msg.obj;
                    js = rp.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int what = msg.what;
                switch (what) {
                    // Only what == 1 is handled; any other value still dismisses the dialog but
                    // changes nothing.
                    case 1:
                        // On a refresh or first load the old rows are dropped before the new page
                        // is added; on a next-page load the new rows are appended.
                        if (isClean)
                            list.clear();
                        for (int i = 0; js != null && i < js.length(); i++) {
                            try {
                                JSONObject obj = js.getJSONObject(i);
                                QBinfo qBinfo = new QBinfo();
                                qBinfo.setPgdbh(obj.optString("pgdbh"));
                                qBinfo.setClientno(obj.optString("clientno"));
                                // clientname uses getString, which throws when the key is missing,
                                // so that row is skipped, while the other fields fall back to
                                // empty or default values through opt calls.
                                qBinfo.setClientname(obj.getString("clientname"));
                                qBinfo.setAddr(obj.optString("addr"));
                                qBinfo.setTel1(obj.optString("tel1"));
                                qBinfo.setMemo(obj.optString("memo"));
                                qBinfo.setNewaddr(obj.optString("newaddr"));
                                qBinfo.setFeestate(obj.optString("feestate"));
                                // optDouble gives NaN when fee is missing or not numeric.
                                qBinfo.setFee(obj.optDouble("fee"));
                                qBinfo.setState(obj.optString("state"));
                                qBinfo.setTime(obj.optString("applicationtime"));
                                list.add(qBinfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Only the main adapter is notified; list2 and the search adapters are
                        // untouched.
                        update();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Receives search responses, sent through mHandlerSearch by getSearchData.
     */
    class MyHandlerSearch extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (null != msg && !"".equals(msg.obj)) {
                JSONArray js = null;
                try {
                    ResponseParser rp = (ResponseParser) msg.obj;
                    js = rp.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int what = msg.what;
                switch (what) {
                    case 1:
                        // Each search response replaces all earlier results, so the list shows
                        // only the latest query that was answered.
                        list2.clear();
                        for (int i = 0; js != null && i < js.length(); i++) {
                            try {
                                JSONObject obj = js.getJSONObject(i);
                                QBinfo qBinfo = new QBinfo();
                                qBinfo.setPgdbh(obj.optString("pgdbh"));
                                qBinfo.setClientno(obj.optString("clientno"));
                                qBinfo.setClientname(obj.getString("clientname"));
                                qBinfo.setAddr(obj.optString("addr"));
                                qBinfo.setTel1(obj.optString("tel1"));
                                qBinfo.setMemo(obj.optString("memo"));
                                qBinfo.setNewaddr(obj.optString("newaddr"));
                                qBinfo.setState(obj.optString("state"));
                                qBinfo.setFeestate(obj.optString("feestate"));
                                // optInt gives 0 when fee is missing and drops any fraction.
                                qBinfo.setFee(obj.optInt("fee"));
                                qBinfo.setTime(obj.optString("applicationtime"));

                                list2.add(qBinfo);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // 设置搜索列表的adapter
                        setAdapter();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void update() {
        // Redraws the main list from the shared list after rows were added or replaced.
        adapter.notifyDataSetChanged();
    }
}
