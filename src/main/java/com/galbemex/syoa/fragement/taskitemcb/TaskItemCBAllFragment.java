/*
 * Shows a paged list of tasks of any state for one type, sending state as an empty string, with a
 * search box that swaps in a second list of matching tasks. The type comes from the arguments set
 * by newInstance. onResume asks for the first 20 tasks, scrolling to the bottom asks for 20 more
 * from the current list size, and pull-to-refresh reloads from zero. Replies land in MyHandler for
 * the main list or MyHandlerSearch for the search list. isClean and startNum tell MyHandler
 * whether to replace or append, and both handlers dismiss the loading dialog that onResume shows.
 */
package com.galbemex.syoa.fragement.taskitemcb;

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
import com.galbemex.syoa.adapter.Task.TaskItemCBASearchAdapter;
import com.galbemex.syoa.adapter.Task.TaskItemCBAdapter;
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

public class TaskItemCBAllFragment extends BaseFragment implements AbsListView.OnScrollListener {
    @ViewInject(R.id.lv_all_task)
    private ListView lvAllTask;
    @ViewInject(R.id.lv_all_task_search)
    private ListView lvAllTaskSearch;
    @ViewInject(R.id.re)
    private RefreshableView refreshableView;
    @ViewInject(R.id.et_search)
    private EditText etSearch;
    /**
     * Read from the fragment arguments; it is sent in both requests and passed to the main
     * adapter.
     */
    private String type;
    private TaskItemCBAdapter adapter;
    private TaskItemCBASearchAdapter adapterSearch;
    /**
     * Recomputed by onScroll and read when scrolling stops; as a primitive it is false until
     * onScroll first runs.
     */
    private boolean atBottom;
    private UserInfoSF userInfoSF;
    private Dialog dialog;
    private MyHandler mHandler = new MyHandler();
    private MyHandlerSearch mHandlerSearch = new MyHandlerSearch();
    /**
     * Offset sent as "start": 0 for a first page, otherwise list.size() for the next page.
     */
    private int startNum = 0;
    /**
     * When true, MyHandler clears list before adding a reply's items; when false, it appends them.
     */
    private boolean isClean;
    private List<QBinfo> list;
    private List<QBinfo> list2;

    /**
     * list and list2 are created once here and never reassigned. The adapters hold these same
     * objects, so the handlers change them in place.
     */
    public TaskItemCBAllFragment() {
        list = new ArrayList<>();
        list2 = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_all, null);
        // Fills the @ViewInject fields from the inflated view; setLisenter needs them, so it is
        // called after this injection.
        x.view().inject(this, view);
        userInfoSF = new UserInfoSF(getActivity());
        Bundle bundle1 = this.getArguments();
        if (bundle1 != null) {
            type = bundle1.getString("type");
        }
        setLisenter();
        return view;
    }

    private void setLisenter() {
        lvAllTask.setOnScrollListener(this);
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Resets to a first page, so MyHandler will replace list. finishRefreshing
                    // sits after the try, so it runs even when the 1000 ms sleep on the calling
                    // thread is interrupted.
                    isClean = true;
                    startNum = 0;
                    getData();
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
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
                // The text is trimmed before the empty test, so whitespace-only input shows the
                // main list and sends no search. Any other edit hides the main list and sends a
                // new search.
                if (etSearch.getText().toString().trim().equals("")) {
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

    /**
     * The search sends the user id, an empty state, the fragment type, option businessSearch and
     * the trimmed text; the reply goes to mHandlerSearch.
     */
    private void getSearchData() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", userInfoSF.getObj_id());
        paramMap.put("state", "");
        paramMap.put("type", type);
        paramMap.put("option", "businessSearch");
        paramMap.put("condition", etSearch.getText().toString().trim());

        HttpClient httpClient = new HttpClient(getActivity(), mHandlerSearch, "http://taskserver.example:7001/DSSZZL/taskServlet?", paramMap);
        httpClient.getRequestToArray();

    }

    public static TaskItemCBAllFragment newInstance(String type) {
        TaskItemCBAllFragment fragment = new TaskItemCBAllFragment();
        Bundle b = new Bundle();
        b.putString("type", type);
        fragment.setArguments(b);
        return fragment;
    }

    private void setAdapter() {
        // The main adapter gets list and the fragment type. The search adapter gets list2 and the
        // untrimmed search text, while the request itself sent the trimmed text.
        adapter = new TaskItemCBAdapter(getActivity(), list, type);
        lvAllTask.setAdapter(adapter);
        adapterSearch = new TaskItemCBASearchAdapter(getActivity(), list2, etSearch.getText().toString());
        lvAllTaskSearch.setAdapter(adapterSearch);
    }

    @Override
    public void onResume() {
        super.onResume();
        // list is not cleared here. Because isClean is true, MyHandler clears it when the first
        // page arrives, so earlier items stay visible until then. Clearing etSearch fires
        // afterTextChanged with empty text, which shows the main list without searching.
        isClean = true;
        startNum = 0;
        etSearch.setText("");
        getData();
        setAdapter();
        // The dialog is created after the request has been issued and the adapters set; the
        // handlers dismiss it when a reply is handled.
        dialog = LoadingDialog.createLoadingDialog(getActivity(), "正在努力加载...");
        dialog.show();
    }

    /**
     * Asks for 20 tasks of any state starting at startNum. For example, after one page startNum is
     * 20 and the request asks for items from offset 20 on.
     */
    private void getData() {
        HashMap<String, String> paramMap2 = new HashMap<>();
        paramMap2.put("curruser", userInfoSF.getObj_id());
        paramMap2.put("start", startNum + "");
        paramMap2.put("count", "20");
        paramMap2.put("state", "");
        paramMap2.put("type", type);
        paramMap2.put("companyId", "001");
        Log.d("devlog", "getData: " + type);
        paramMap2.put("option", "taskDetail");
        HttpClient httpClients2 = new HttpClient(getActivity(), mHandler, "http://taskserver.example:7001/DSSZZL/taskServlet?", paramMap2);
        httpClients2.getRequestToArray();

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // At the bottom when scrolling stops, the next page starts at list.size() and is
                // appended because isClean is false. With 40 items held, start=40 is sent.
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
        // firstVisibleItem != 0 means a list that fits on one screen never counts as at the
        // bottom. With 20 rows, first visible 15 and 5 visible, 15+5 equals 20 and atBottom is
        // true.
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
     * both adapters again; other what values are ignored.
     */
    class MyHandlerSearch extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A reply whose obj is the empty string is skipped. Otherwise obj is cast to
            // ResponseParser, and a failure there leaves dataJsonArray null.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser responseParser = null;
                JSONArray dataJsonArray = null;
                try {
                    responseParser = (ResponseParser) msg.obj;
                    dataJsonArray = responseParser.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning on a null array leaves list2 and the adapters untouched, so the
                // previous search results stay on screen; the dialog has already been dismissed.
                if (dataJsonArray == null) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        list2.clear();
                        for (int i = 0; i < dataJsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = dataJsonArray.getJSONObject(i);
                                QBinfo QBinfo = new QBinfo();
                                QBinfo.setRemoveid(jsonObject.optString("removeid"));
                                QBinfo.setPgdbh(jsonObject.optString("pgdbh"));
                                QBinfo.setClientno(jsonObject.optString("clientno"));
                                // getString throws when clientname is missing, so that item is
                                // dropped; the other fields use optString and become empty strings
                                // when absent.
                                QBinfo.setClientname(jsonObject.getString("clientname"));
                                QBinfo.setAddr(jsonObject.optString("addr"));
                                QBinfo.setMeterno(jsonObject.optString("meterno"));
                                QBinfo.setTel1(jsonObject.optString("tel1"));
                                QBinfo.setMemo(jsonObject.optString("memo"));
                                QBinfo.setNewaddr(jsonObject.optString("newaddr"));
                                QBinfo.setState(jsonObject.optString("state"));
                                // The server key is applicationtime, stored through setTime.
                                QBinfo.setTime(jsonObject.optString("applicationtime"));
                                list2.add(QBinfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Also creates the main adapter again over list, and the search adapter
                        // receives the current text.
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
                // With no array, nothing is cleared even after a refresh, so the earlier list
                // stays as it was.
                if (dataJsonArray == null) {
                    return;
                }
                switch (msg.what) {
                    case 1:

                        // A first load or refresh replaces the list, while a page load appends to
                        // it.
                        if (isClean) {
                            list.clear();
                        }
                        for (int i = 0; i < dataJsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = dataJsonArray.getJSONObject(i);
                                QBinfo QBinfo = new QBinfo();
                                QBinfo.setRemoveid(jsonObject.optString("removeid"));
                                QBinfo.setPgdbh(jsonObject.optString("pgdbh"));
                                QBinfo.setClientno(jsonObject.optString("clientno"));
                                QBinfo.setClientname(jsonObject.getString("clientname"));
                                QBinfo.setAddr(jsonObject.optString("addr"));
                                QBinfo.setMeterno(jsonObject.optString("meterno"));
                                QBinfo.setTel1(jsonObject.optString("tel1"));
                                QBinfo.setMemo(jsonObject.optString("memo"));
                                QBinfo.setNewaddr(jsonObject.optString("newaddr"));
                                QBinfo.setState(jsonObject.optString("state"));
                                QBinfo.setTime(jsonObject.optString("applicationtime"));
                                list.add(QBinfo);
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
