/*
 * Shows a paged list of task records of one type that are requested with state "1", with
 * pull-to-refresh, load-more when scrolling stops at the end, and a search box whose results
 * appear in a second list. Adapters are created once in onCreateView and rebuilt after each search
 * reply. onResume resets paging and asks for the first page. MyHandler fills list, clearing it
 * first when isClean is set, and MyHandlerSearch replaces list2. startNum and isClean are shared
 * between the code that sends a page request and the handler that later applies its reply.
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

public class TaskItemFinishFragment extends BaseFragment implements AbsListView.OnScrollListener{
    /**
     * Assigned in onResume and dismissed by both handlers on any reply, so a reply must not arrive
     * before onResume has set it.
     */
    private Dialog dialog;
    private UserInfoSF userInfoSF;
    private TaskItemTQSeartchAdapter adapterSearch;
    private MyHandlerSearch mHandlerSearch = new MyHandlerSearch();
    private MyHandler mHandler = new MyHandler();
    /**
     * Offset for the next page request; it is 0 on refresh or resume, otherwise the current size
     * of list.
     */
    private int startNum = 0;
    /**
     * Decides at reply time whether MyHandler empties list before adding the page (true) or
     * appends to it (false).
     */
    private boolean isClean;
    /**
     * list backs the paged list; list2 holds only the latest search results.
     */
    private List<TQinfo> list = new ArrayList<>();
    private List<TQinfo>list2 = new ArrayList<>();
    @ViewInject(R.id.lv_finish_task)
    private ListView lvFinishTask;
    @ViewInject(R.id.lv_finish_task_search)
    private ListView lvFinishTaskSearch;
    @ViewInject(R.id.re_finish)
    private RefreshableView refreshableView;
    @ViewInject(R.id.et_search)
    private EditText etSearch;
    private TaskItemTQAdapter adapter;
    public String type;
    private Boolean atBottom;
    /**
     * Puts type in the arguments bundle, where onCreateView reads it back, including after the
     * system recreates the fragment.
     */
    public static TaskItemFinishFragment newInstance(String type){
        TaskItemFinishFragment newFragment = new TaskItemFinishFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        newFragment.setArguments(bundle);
        return newFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_finish, null);
        // Fills the @ViewInject fields from this view. setAdapter and setLisenter both use those
        // fields, so this call must come first.
        x.view().inject(this,view);
        userInfoSF = new UserInfoSF(getActivity());
        Bundle args = getArguments();
        if (args != null) {
            type = args.getString("type");

        }
        // Adapters are created once here over list and list2. Later page replies only notify,
        // while search replies rebuild them.
        setAdapter();
        setLisenter();
        return view;
    }

    private void setLisenter() {
        // Only the paged list reports scrolling, so the search list has no load-more.
        lvFinishTask.setOnScrollListener(this);
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Refresh restarts at offset 0 with clearing on, so the next page reply
                    // replaces the list.
                    isClean = true;
                    startNum = 0;
                    getData();
                    // A fixed one-second pause before hiding the refresh indicator; it is not tied
                    // to the reply arriving.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refreshableView.finishRefreshing();
            }
        }, R.id.lv_finish_task);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text shows the paged list. Any other text hides it, shows the search list
                // and sends a new search on every edit.
                if (etSearch.getText().toString().equals("")){
                    lvFinishTask.setVisibility(View.VISIBLE);
                    lvFinishTaskSearch.setVisibility(View.GONE);

                }
                else {
                    lvFinishTask.setVisibility(View.GONE);
                    lvFinishTaskSearch.setVisibility(View.VISIBLE);
                    getSearchData();
                }
            }
        });

    }
    private void getSearchData(){
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // Unlike getData, this call sends no paging fields, and it sends the user as "userId"
        // rather than "curruser".
        paramMap.put("state", "1");
        paramMap.put("option", "businessSearch");
        paramMap.put("type", type);
        paramMap.put("condition",etSearch.getText().toString().trim());
        paramMap.put("userId", userInfoSF.getObj_id());
        new HttpClient(getActivity(), mHandlerSearch,
                "http://office.example:7001/DSSZZL/taskServlet?", paramMap).getRequestToArray();
    }
    private void setAdapter() {
        // The third argument "1" matches the state used in requests. The search adapter is given
        // the trimmed box text current at the time of the call.
        adapter = new TaskItemTQAdapter(getActivity(),list,"1");
        lvFinishTask.setAdapter(adapter);
        adapterSearch = new TaskItemTQSeartchAdapter(getActivity(),list2,etSearch.getText().toString().trim());
        lvFinishTaskSearch.setAdapter(adapterSearch);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from row 0 and clears the search box. Clearing the box fires the
        // TextWatcher, which shows the paged list again.
        startNum = 0;
        isClean = true;
        etSearch.setText("");
        getData();
        dialog = LoadingDialog.createLoadingDialog(getActivity(), "正在努力加载...");
        dialog.show();
    }

    private void getData() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("start",""+startNum);
        // Pages hold up to 20 rows. A second page is requested with start 20 once 20 rows are
        // held.
        paramMap.put("count","20");
        paramMap.put("state","1");
        paramMap.put("option", "taskDetail");
        paramMap.put("type", type);
        paramMap.put("companyId","001");
        Log.d("TaskItem", "getData: "+type);
        paramMap.put("curruser", userInfoSF.getObj_id());
        new HttpClient(getActivity(), mHandler,
                "http://office.example:7001/DSSZZL/taskServlet?", paramMap).getRequestToArray();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState){
            case SCROLL_STATE_IDLE:
                // Load-more runs only when the list stops scrolling with its last row visible.
                // Example: with 40 rows held, startNum becomes 40 and the reply is appended.
                if (atBottom){
                    startNum = list.size();
                    isClean = false;
                    getData();
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                break;
            case SCROLL_STATE_FLING:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Needs the first visible row to be past 0 and the last visible row to be the final one.
        // Example: 20 rows, first 15, 5 visible gives 15 + 5 = 20, so it is at bottom.
        if(firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount){
            atBottom =  true;
        }
        else{
            atBottom = false;
        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any reply ends the loading dialog, even one that is later ignored.
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            // Replies carrying the empty string are dropped; other objs are treated as a
            // ResponseParser.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser responseParser = null;
            JSONArray jsonArray = null;
            try {
                responseParser = (ResponseParser) msg.obj;
                jsonArray = responseParser.getDataJsonArray("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only what == 1 updates the list. A missing CONTENT array leaves the list untouched,
            // including its contents from earlier pages.
            switch (msg.what) {
                case 1:
                    if (jsonArray == null) {
                        break;
                    }
                    if (isClean) {
                        list.clear();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            TQinfo tQinfo = new TQinfo();
                            tQinfo.setPgdbh(jsonObject.optString("pgdbh"));
                            tQinfo.setClientno(jsonObject.optString("clientno"));
                            // getString throws if "clientname" is missing, which skips that one
                            // row. The other fields fall back to "" through optString.
                            tQinfo.setClientname(jsonObject.getString("clientname"));
                            tQinfo.setAddr(jsonObject.optString("addr"));
                            tQinfo.setTel1(jsonObject.optString("tel1"));
                            tQinfo.setMetertype(jsonObject.optString("metertype"));
                            tQinfo.setMetermodel(jsonObject.optString("metermodel"));
                            tQinfo.setState(jsonObject.optString("state"));
                            tQinfo.setApplytime(jsonObject.optString("applytime"));
                            list.add(tQinfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Enough to redraw, because the adapter was built over this same list object.
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Parses like MyHandler, but replaces list2 with every reply and rebuilds both adapters so the
     * search adapter gets the current box text.
     */
    class MyHandlerSearch extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser responseParser = null;
            JSONArray jsonArray = null;
            try {
                responseParser = (ResponseParser) msg.obj;
                jsonArray = responseParser.getDataJsonArray("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 1:
                    if (jsonArray == null) {
                        break;
                    }
                    // Results are never accumulated; each reply replaces the previous search.
                    list2.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            TQinfo tQinfo = new TQinfo();
                            tQinfo.setPgdbh(jsonObject.optString("pgdbh"));
                            tQinfo.setClientno(jsonObject.optString("clientno"));
                            tQinfo.setClientname(jsonObject.getString("clientname"));
                            tQinfo.setAddr(jsonObject.optString("addr"));
                            tQinfo.setTel1(jsonObject.optString("tel1"));
                            tQinfo.setMetertype(jsonObject.optString("metertype"));
                            tQinfo.setMetermodel(jsonObject.optString("metermodel"));
                            tQinfo.setState(jsonObject.optString("state"));
                            tQinfo.setApplytime(jsonObject.optString("applytime"));
                            list2.add(tQinfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    setAdapter();
                    break;
                default:
                    break;
            }
        }
    }
}
