/*
 * Shows a paged list of tasks for one task type, with a search box that swaps in a second list of
 * matching tasks. The type comes from the arguments set by newInstance. onResume resets paging and
 * asks for the first 20 tasks, scrolling to the bottom asks for the next 20 from the current list
 * size, and pull-to-refresh reloads from offset zero. Replies arrive in MyHandler for the main
 * list or MyHandlerSearch for the search list. isClean and startNum are the shared state that
 * tells MyHandler whether to replace or append, and both handlers dismiss the loading dialog that
 * onResume shows.
 */
package com.galbemex.syoa.fragement.taskitem;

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
import android.widget.EditText;
import android.widget.ListView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.adapter.Task.TaskItemTQAdapter;
import com.galbemex.syoa.adapter.Task.TaskItemTQSeartchAdapter;
import com.galbemex.syoa.entity.TQinfo;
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

public class TaskItemUnFinishFragment extends BaseFragment implements AbsListView.OnScrollListener {
    @ViewInject(R.id.lv_unfinish_task)
    private ListView lvUnfinishTask;
    @ViewInject(R.id.lv_unfinish_task_search)
    private ListView lvUnfinishTaskSearch;
    @ViewInject(R.id.et_search)
    private EditText etSearch;
    @ViewInject(R.id.re_unfinish)
    private RefreshableView refreshableView;
    /**
     * adapter shows list and adapterSearch shows list2; setAdapter creates both again each time it
     * runs.
     */
    private TaskItemTQAdapter adapter;
    private TaskItemTQSeartchAdapter adapterSearch;
    /**
     * When true, the next main-list reply replaces list; when false, the reply is appended, as
     * after a bottom-of-list page load.
     */
    private boolean isClean;
    public String type;
    private UserInfoSF userInfoSF;
    private Dialog dialog;
    /**
     * Offset sent as "start": 0 for a first page, otherwise the number of items already held in
     * list.
     */
    private int startNum = 0;
    /**
     * Recomputed on every onScroll call and read when scrolling stops in onScrollStateChanged.
     */
    private Boolean atBottom;
    private MyHandler mHandler = new MyHandler();
    private MyHandlerSearch mHandlerSearch = new MyHandlerSearch();
    /**
     * The adapters keep references to these same two lists, so the handlers clear and refill them
     * in place instead of assigning new lists.
     */
    private List<TQinfo> list2 = new ArrayList<>();
    private List<TQinfo> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_unfinish, null);
        // Fills the @ViewInject fields from the inflated view; setLisenter below uses them, so it
        // must run after this injection.
        x.view().inject(this, view);
        userInfoSF = new UserInfoSF(getActivity());
        // newInstance stores the task type under "type"; with no arguments, type stays null.
        Bundle bundle1 = this.getArguments();
        if (bundle1 != null) {
            type = bundle1.getString("type");
        }
        setLisenter();

        return view;
    }

    private void setLisenter() {
        // Only the main list reports scrolling, so paging never applies to the search list.
        lvUnfinishTask.setOnScrollListener(this);
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // These steps reset to a fresh first page, and MyHandler clears list because
                    // isClean is true. The 1000 ms sleep runs on the calling thread before
                    // finishRefreshing, and if it is interrupted, finishRefreshing is skipped.
                    isClean = true;
                    startNum = 0;
                    getData();
                    Thread.sleep(1000);
                    refreshableView.finishRefreshing();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }, R.id.lv_unfinish_task);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check uses the untrimmed text. Any non-empty text, even only spaces, hides
                // the main list and sends a search whose condition is trimmed, so "  " searches
                // with an empty condition. A request goes out on every edit.
                if (etSearch.getText().toString().equals("")) {
                    lvUnfinishTask.setVisibility(View.VISIBLE);
                    lvUnfinishTaskSearch.setVisibility(View.GONE);
                } else {
                    lvUnfinishTask.setVisibility(View.GONE);
                    lvUnfinishTaskSearch.setVisibility(View.VISIBLE);
                    getSearchData();
                }
            }
        });
    }

    /**
     * The search sends the user id, state "0", option businessSearch, the fragment type and the
     * trimmed text; the reply goes to mHandlerSearch.
     */
    private void getSearchData() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", userInfoSF.getObj_id());
        paramMap.put("state", "0");
        paramMap.put("option", "businessSearch");
        paramMap.put("type", type);
        paramMap.put("condition", etSearch.getText().toString().trim());
        HttpClient httpClients = new HttpClient(getActivity(), mHandlerSearch, "http://taskserver.example:7001/DSSZZL/taskServlet?", paramMap);
        httpClients.getRequestToArray();
    }

    public static TaskItemUnFinishFragment newInstance(String type) {
        TaskItemUnFinishFragment fragment = new TaskItemUnFinishFragment();
        Bundle b = new Bundle();
        b.putString("type", type);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * The main adapter gets list and the fixed state "0", while the search adapter gets list2 and
     * the current trimmed search text.
     */
    private void setAdapter() {
        adapter = new TaskItemTQAdapter(getActivity(), list, "0");
        lvUnfinishTask.setAdapter(adapter);
        adapterSearch = new TaskItemTQSeartchAdapter(getActivity(), list2, etSearch.getText().toString().trim());
        lvUnfinishTaskSearch.setAdapter(adapterSearch);
    }

    @Override
    public void onResume() {
        super.onResume();
        // list is emptied and paging reset before the request, so the reloaded first page does not
        // mix with old entries. Clearing etSearch fires afterTextChanged with empty text, which
        // shows the main list and hides the search list without searching.
        list.clear();
        startNum = 0;
        isClean = true;
        etSearch.setText("");
        getData();
        // The dialog is created after getData has been called; the handlers dismiss it when a
        // reply is handled.
        dialog = LoadingDialog.createLoadingDialog(getActivity(), "正在努力加载...");
        dialog.show();
        setAdapter();
    }

    /**
     * Asks for 20 tasks with state "0" starting at startNum. For example, after two pages startNum
     * is 40 and the request asks for items from offset 40 on.
     */
    private void getData() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("curruser", userInfoSF.getObj_id());
        paramMap.put("start", startNum + "");
        paramMap.put("count", "20");
        paramMap.put("state", "0");
        paramMap.put("option", "taskDetail");
        paramMap.put("type", type);
        paramMap.put("companyId", "001");
        Log.d("devlog", "getData: " + type);
        HttpClient httpClient = new HttpClient(getActivity(), mHandler, "http://taskserver.example:7001/DSSZZL/taskServlet?", paramMap);
        httpClient.getRequestToArray();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // When scrolling stops at the bottom, the next page starts at list.size() and is
                // appended because isClean is false. For example, with 20 items held the request
                // sends start=20.
                if (atBottom) {
                    startNum = list.size();
                    isClean = false;
                    getData();

                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Requiring firstVisibleItem != 0 keeps a list that fits entirely on screen from counting
        // as at the bottom. With 20 rows, first visible 12 and 8 visible, 12+8 equals 20 and
        // atBottom is true. With first 0 and all 20 visible, it stays false.
        if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    private void update() {
        // Only notifies the adapter; MyHandler has already changed list in place.
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles search replies. For what == 1 it replaces list2 with the parsed items and creates
     * the adapters again; other what values do nothing beyond dismissing the dialog.
     */
    class MyHandlerSearch extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A reply whose obj is the empty string is skipped. Otherwise obj is cast to
            // ResponseParser, and any failure there leaves dataJsonArray null, so the loop below
            // runs zero times and list2 ends up empty.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser responseParser = null;
                JSONArray dataJsonArray = null;
                try {
                    responseParser = (ResponseParser) msg.obj;
                    dataJsonArray = responseParser.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        list2.clear();
                        for (int i = 0; dataJsonArray != null && i < dataJsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = dataJsonArray.getJSONObject(i);
                                TQinfo tqInfo = new TQinfo();
                                tqInfo.setPgdbh(jsonObject.optString("pgdbh"));
                                tqInfo.setClientno(jsonObject.optString("clientno"));
                                // clientname is read with getString, which throws when the key is
                                // missing, so that item is dropped. Other missing fields become
                                // empty strings through optString.
                                tqInfo.setClientname(jsonObject.getString("clientname"));
                                tqInfo.setAddr(jsonObject.optString("addr"));
                                tqInfo.setTel1(jsonObject.optString("tel1"));
                                tqInfo.setMetertype(jsonObject.optString("metertype"));
                                tqInfo.setMetermodel(jsonObject.optString("metermodel"));
                                tqInfo.setState(jsonObject.optString("state"));
                                tqInfo.setApplytime(jsonObject.optString("applytime"));
                                list2.add(tqInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Also creates the main adapter again over the unchanged list, and the
                        // search adapter picks up the current text.
                        setAdapter();
                        break;
                }
            }
        }
    }

    /**
     * Handles main-list replies. For what == 1 it clears or keeps list depending on isClean,
     * appends the parsed tasks and notifies the adapter.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser responseParser = null;
                JSONArray dataJsonArray = null;
                try {
                    responseParser = (ResponseParser) msg.obj;
                    dataJsonArray = responseParser.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:

                        // A first load or refresh clears list here, while a page load keeps it.
                        // After a refresh with a null array, list is still cleared and the view
                        // updates to empty.
                        if (isClean) {
                            list.clear();
                        }
                        for (int i = 0; dataJsonArray != null && i < dataJsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = dataJsonArray.getJSONObject(i);
                                TQinfo tqInfo = new TQinfo();
                                tqInfo.setPgdbh(jsonObject.optString("pgdbh"));
                                tqInfo.setClientno(jsonObject.optString("clientno"));
                                tqInfo.setClientname(jsonObject.getString("clientname"));
                                tqInfo.setAddr(jsonObject.optString("addr"));
                                tqInfo.setTel1(jsonObject.optString("tel1"));
                                tqInfo.setMetertype(jsonObject.optString("metertype"));
                                tqInfo.setMetermodel(jsonObject.optString("metermodel"));
                                tqInfo.setState(jsonObject.optString("state"));
                                tqInfo.setApplytime(jsonObject.optString("applytime"));
                                list.add(tqInfo);
                            } catch (JSONException e) {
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
