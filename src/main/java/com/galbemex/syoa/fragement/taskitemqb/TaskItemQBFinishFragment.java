/*
 * Shows a paged list of tasks in state "1" for the type code passed as the "type" argument, plus a
 * separate search list, both filled from the same servlet. onResume and pull-to-refresh reset the
 * offset and set isClean so the next reply replaces list. Scrolling to the end and stopping asks
 * for the next 20 rows from offset list.size() and appends them. Replies reach MyHandler (paging)
 * or MyHandlerSearch (search), which dismiss the loading dialog, turn each CONTENT entry into a
 * QBinfo and refresh the lists. Typing in etSearch swaps which ListView is visible and sends a
 * search for the trimmed text.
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
 * Implements the scroll listener itself, so onScroll and onScrollStateChanged together drive
 * paging of lvFinishTask.
 */
public class TaskItemQBFinishFragment extends BaseFragment implements AbsListView.OnScrollListener {

    /**
     * Each request gets its own handler in HttpClient, so paging and search replies are told apart
     * by which handler receives them, not by message content.
     */
    private MyHandler mHandler = new MyHandler();
    private MyHandlerSearch myHandlerSearch = new MyHandlerSearch();
    private String type;
    /**
     * Main-list adapter chosen by type in setAdapter; it stays null for a type that matches no
     * case, which is why MyHandler checks it before update.
     */
    private BaseAdapter adapter;
    /**
     * One search adapter per type; only the one matching type is ever assigned, and it is rebuilt
     * on each search reply.
     */
    private TaskItemQBSearchAdapter adapterSearchqb;
    private TaskItemFCBSearchAdapter adapterSearchfcb;
    private TaskItemHBSearchAdapter adapterSearchhb;
    private TaskItemTBSearchAdapter adapterSearchtb;
    private TaskItemFBSearchAdapter adapterSearchfb;
    /**
     * Offset sent as start: 0 for a fresh load, list.size() when loading the next page.
     */
    private int startNum = 0;
    /**
     * list backs the main adapter and gathers pages; list2 holds only the latest search reply.
     * Both are cleared and filled in place, never reassigned.
     */
    private List<QBinfo> list = new ArrayList<>();
    private List<QBinfo> list2 = new ArrayList<>();
    /**
     * Created in onResume; the handlers dismiss it when a reply arrives.
     */
    private Dialog dialog;
    /**
     * Set by onScroll and read by onScrollStateChanged when scrolling stops.
     */
    private Boolean atBottom;
    private UserInfoSF userInfoSF;
    /**
     * True when the next paging reply should replace list rather than append to it.
     */
    private boolean isClean;
    @ViewInject(R.id.re_finish)
    private RefreshableView refreshableView;
    @ViewInject(R.id.lv_finish_task)
    private ListView lvFinishTask;
    @ViewInject(R.id.lv_finish_task_search)
    private ListView lvFinishTaskSearch;
    @ViewInject(R.id.et_search)
    private EditText etSearch;


    public TaskItemQBFinishFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_finish, null);
        // The ViewInject fields stay null until this injection runs, so setLisenter and setAdapter
        // must come after it.
        x.view().inject(this, view);
        userInfoSF = new UserInfoSF(getActivity());
        Bundle bundle = getArguments();
        // Without arguments type stays null; newInstance always supplies it.
        if (bundle != null) {
            type = bundle.getString("type");
        }
        setLisenter();
        // Adapters are set before any request is sent, so MyHandler normally finds adapter
        // non-null.
        setAdapter();
        return view;
    }

    private void setLisenter() {
        lvFinishTask.setOnScrollListener(this);
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Back to the first page, with the reply marked to replace the list; getData
                    // only sends the request, and the list changes later in MyHandler.
                    startNum = 0;
                    isClean = true;
                    getData();
                    // Waits one second before finishRefreshing, whether or not the reply has
                    // arrived.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refreshableView.finishRefreshing();
            }
        }, 9);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs after every edit, including the setText("") in onResume, which brings back
                // the main list. The check is untrimmed, so spaces alone count as a search and are
                // sent as an empty condition after trim. Each change sends a new request.
                if (etSearch.getText().toString().equals("")) {
                    lvFinishTask.setVisibility(View.VISIBLE);
                    lvFinishTaskSearch.setVisibility(View.GONE);
                } else {
                    lvFinishTask.setVisibility(View.GONE);
                    lvFinishTaskSearch.setVisibility(View.VISIBLE);
                    getSearchData();
                }
            }
        });
    }

    private void getSearchData() {
        // Search sends userId where getData sends curruser, and it has no start or count;
        // MyHandlerSearch replaces list2 with whatever a single reply holds.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userInfoSF.getObj_id());
        params.put("state", "1");
        params.put("type", type);
        params.put("option", "businessSearch");
        params.put("condition", etSearch.getText().toString().trim().toString());

        HttpClient httpClient = new HttpClient(getActivity(), myHandlerSearch, "http://oa.company.example:7001/DSSZZL/taskServlet?", params);
        httpClient.getRequestToArray();
    }

    /**
     * Stores arg under "type"; onCreateView reads it back to choose the request type and the
     * adapters.
     */
    public static TaskItemQBFinishFragment newInstance(String arg) {
        TaskItemQBFinishFragment fragment = new TaskItemQBFinishFragment();
        Bundle args = new Bundle();
        args.putString("type", arg);
        fragment.setArguments(args);
        return fragment;
    }

    private void setAdapter() {
        // A switch on a String needs a non-null type. Called again after each search reply, so
        // every call builds new adapters for both lists, the search one taking the current search
        // text. An unknown code leaves both lists without adapters.
        switch (type) {
            case "qb":
                adapter = new TaskItemQBAdapter(getActivity(), list, type);
                lvFinishTask.setAdapter(adapter);
                adapterSearchqb = new TaskItemQBSearchAdapter(getActivity(), list2, type, etSearch.getText().toString().trim().toString());
                lvFinishTaskSearch.setAdapter(adapterSearchqb);

                break;
            case "fcb":
                adapter = new TaskItemFCBAdapter(getActivity(), list, type);
                lvFinishTask.setAdapter(adapter);
                adapterSearchfcb = new TaskItemFCBSearchAdapter(getActivity(), list2, type, etSearch.getText().toString().trim().toString());
                lvFinishTaskSearch.setAdapter(adapterSearchfcb);

                break;
            case "hb":
                adapter = new TaskItemHBAdapter(getActivity(), list, type);
                lvFinishTask.setAdapter(adapter);
                adapterSearchhb = new TaskItemHBSearchAdapter(getActivity(), list2, type, etSearch.getText().toString().trim().toString());
                lvFinishTaskSearch.setAdapter(adapterSearchhb);

                break;
            case "tb":
                adapter = new TaskItemTBAdapter(getActivity(), list, type);
                lvFinishTask.setAdapter(adapter);
                adapterSearchtb = new TaskItemTBSearchAdapter(getActivity(), list2, type, etSearch.getText().toString().trim().toString());
                lvFinishTaskSearch.setAdapter(adapterSearchtb);

                break;
            case "fb":
                adapter = new TaskItemFBAdapter(getActivity(), list, type);
                lvFinishTask.setAdapter(adapter);
                // The fb search adapter takes no type argument and gets the untrimmed text.
                adapterSearchfb = new TaskItemFBSearchAdapter(getActivity(), list2, etSearch.getText().toString());
                lvFinishTaskSearch.setAdapter(adapterSearchfb);

                break;
            default:
                break;
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from offset 0 and empties the search box, which through the text
        // watcher shows the main list again.
        startNum = 0;
        isClean = true;
        etSearch.setText("");
        getData();
        // The dialog is made after the request is sent; the handlers dismiss it when the reply
        // comes.
        dialog = LoadingDialog.createLoadingDialog(getActivity(), "正在努力加载...");
        dialog.show();
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("curruser", userInfoSF.getObj_id());
        params.put("start", startNum + "");
        // Page size is 20 rows per request; with startNum 40 the request asks for rows starting at
        // offset 40.
        params.put("count", "20");
        params.put("state", "1");
        Log.d("taskdbg", "getData: " + type);
        params.put("type", type);
        params.put("option", "taskDetail");
        params.put("companyId", "001");

        HttpClient httpClient = new HttpClient(getActivity(), mHandler, "http://oa.company.example:7001/DSSZZL/taskServlet?", params);
        httpClient.getRequestToArray();
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // After a first page of 20, stopping at the end sends start=20 with isClean false,
                // so the reply is appended. An empty reply leaves list.size() unchanged, so the
                // next stop at the end asks for the same offset again.
                if (atBottom) {
                    startNum = list.size();
                    isClean = false;
                    getData();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With 30 rows, first visible 24 and 6 visible gives 30, so atBottom is true.
        // firstVisibleItem 0 is excluded, so a list that fits on one screen never triggers a next
        // page.
        if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            // 滚动到底部
            atBottom = true;
        } else {
            //没有到达底部
            atBottom = false;
        }
    }

    class MyHandlerSearch extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply closes the loading dialog first, whatever its outcome.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Skips null messages and an empty-string obj. A non-ResponseParser obj or a missing
            // CONTENT is caught, leaving array null so no rows are added.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser responseParser;
                JSONArray array = null;
                try {
                    responseParser = (ResponseParser) msg.obj;
                    array = responseParser.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        //请求成功
                        list2.clear();
                        // list2 was cleared first, so each search shows only the latest reply.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject item;
                            try {
                                item = array.getJSONObject(i);
                                QBinfo qBinfo = new QBinfo();
                                qBinfo.setPgdbh(item.optString("pgdbh"));
                                qBinfo.setClientno(item.optString("clientno"));
                                // clientname uses getString, so an entry without it throws and is
                                // skipped by the catch; other fields fall back to empty text, and
                                // fee to 0.
                                qBinfo.setClientname(item.getString("clientname"));
                                qBinfo.setAddr(item.optString("addr"));
                                qBinfo.setTel1(item.optString("tel1"));
                                qBinfo.setMemo(item.optString("memo"));
                                qBinfo.setNewaddr(item.optString("newaddr"));
                                qBinfo.setState(item.optString("state"));
                                qBinfo.setFeestate(item.optString("feestate"));
                                qBinfo.setFee(item.optInt("fee"));
                                qBinfo.setTime(item.optString("applicationtime"));
                                list2.add(qBinfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Rebuilds the adapters instead of notifying, so the search adapter
                        // receives the current text along with list2.
                        setAdapter();
                        break;
                    // what 0 and any other code leave the lists unchanged.
                    case 0:
                        break;
                }
            }
        }
    }
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            //请求结果不为空值
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser responseParser;
                JSONArray array = null;
                try {
                    responseParser = (ResponseParser) msg.obj;
                    array = responseParser.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On success a fresh load (isClean) empties list before adding; if array is null
                // after a failed parse, a fresh load still clears the list and the view shows no
                // rows.
                switch (msg.what) {
                    case 1:
                        //请求成功
                        if (isClean) {
                            list.clear();
                        }
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject item;
                            try {
                                item = array.getJSONObject(i);
                                QBinfo qBinfo = new QBinfo();
                                qBinfo.setPgdbh(item.optString("pgdbh"));
                                qBinfo.setClientno(item.optString("clientno"));
                                // Same mapping as the search reply: a missing clientname drops
                                // only that entry.
                                qBinfo.setClientname(item.getString("clientname"));
                                qBinfo.setAddr(item.optString("addr"));
                                qBinfo.setTel1(item.optString("tel1"));
                                qBinfo.setMemo(item.optString("memo"));
                                qBinfo.setNewaddr(item.optString("newaddr"));
                                qBinfo.setState(item.optString("state"));
                                qBinfo.setFeestate(item.optString("feestate"));
                                qBinfo.setFee(item.optInt("fee"));
                                qBinfo.setTime(item.optString("applicationtime"));
                                list.add(qBinfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // adapter is null when type matched no case in setAdapter.
                        if (adapter != null) {
                            update();
                        }
                        break;
                    case 0:
                        break;
                }
            }
        }
    }

    private void update() {
        // list is the same object handed to the adapter in setAdapter and is filled in place
        // rather than replaced, so a notify is all this step does.
        adapter.notifyDataSetChanged();
    }
}
