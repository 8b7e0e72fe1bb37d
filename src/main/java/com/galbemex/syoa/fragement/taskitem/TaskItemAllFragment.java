/*
 * Shows a paged list of task records of one type, fetched from taskServlet, with pull-to-refresh,
 * load-more on scroll, and a text search whose results go in a second list. onResume resets paging
 * and asks for the first page. MyHandler turns each entry of the CONTENT array into a TQinfo and
 * either replaces or extends lists, depending on isClean. Stopping a scroll at the end of the list
 * asks for the next page, starting at the current row count. Typing in the search box hides the
 * main list and sends a businessSearch request; MyHandlerSearch puts its reply into lists2.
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

public class TaskItemAllFragment extends BaseFragment implements AbsListView.OnScrollListener{
    /**
     * Created in onResume. Both handlers dismiss it on every reply, so they depend on onResume
     * having set it.
     */
    private Dialog dialog;
    private UserInfoSF userInfoSF;
    private MyHandler mHandler = new MyHandler();
    private MyHandlerSearch mHandlerSearch = new MyHandlerSearch();
    /**
     * Offset sent as "start". It is 0 for a fresh load; otherwise it is the number of rows already
     * held, such as 20 after the first page.
     */
    private int startNum = 0;
    /**
     * Read when a page reply arrives, not when the request is sent. When true, MyHandler clears
     * lists before adding; when false, the page is appended.
     */
    private boolean isClean;
    /**
     * Rows of the paged main list, kept separate from lists2, which holds only the current search
     * results.
     */
    private List<TQinfo>lists = new ArrayList<>();
    private List<TQinfo>lists2= new ArrayList<TQinfo>();
    @ViewInject(R.id.lv_all_task)
    private ListView lvAllTask;
    @ViewInject(R.id.lv_all_task_search)
    private ListView lvAllTaskSearch;
    @ViewInject(R.id.re)
    RefreshableView refreshableView;
    @ViewInject(R.id.et_search)
    private EditText etSearch;
    private TaskItemTQAdapter adapter;
    private TaskItemTQSeartchAdapter adapterSearch;
    private String type;
    /**
     * Set by onScroll on every scroll event and read when scrolling stops to decide whether to
     * request the next page.
     */
    private Boolean atBottom;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_all, null);
        // Binds the @ViewInject fields from the inflated layout. It must run before setLisenter,
        // which registers listeners on those fields.
        x.view().inject(this,view);
        userInfoSF = new UserInfoSF(getActivity());
        Bundle args = getArguments();
        // The type given to newInstance comes back here and is sent as "type" with every request.
        if (args != null) {
            type = args.getString("type");

        }
        setLisenter();
        return view;
    }

    private void setLisenter() {
        // Only the main list is watched for scrolling, so search results never load more pages.
        lvAllTask.setOnScrollListener(this);
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Pull-to-refresh starts over at offset 0 with clearing on, so the reply
                    // replaces the whole list instead of extending it.
                    isClean = true;
                    startNum =0;
                    getData();
                    // The refresh indicator stays for a fixed second after the request is issued
                    // and does not wait for the reply.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refreshableView.finishRefreshing();
            }
        }, R.id.lv_all_task);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text brings back the paged list. Any other text switches to the search
                // list and sends a fresh search, so each edit causes one request.
                if (etSearch.getText().toString().equals("")){
                    lvAllTask.setVisibility(View.VISIBLE);
                    lvAllTaskSearch.setVisibility(View.GONE);

                }
                else {
                    lvAllTask.setVisibility(View.GONE);
                    lvAllTaskSearch.setVisibility(View.VISIBLE);
                    getSearchData();
                }
            }
        });

    }
  /**
   * Sends the trimmed box text as "condition" together with the user id. The reply goes to
   * mHandlerSearch, so it leaves lists and startNum alone.
   */
  private void getSearchData(){
      HashMap<String, String> paramMap = new HashMap<String, String>();
      paramMap.put("state", "");
      paramMap.put("option", "businessSearch");
      paramMap.put("type", type);
      paramMap.put("condition",etSearch.getText().toString().trim());
      paramMap.put("userId", userInfoSF.getObj_id());
      new HttpClient(getActivity(), mHandlerSearch,
              "http://office.example:7001/DSSZZL/taskServlet?", paramMap).getRequestToArray();
  }
    public static TaskItemAllFragment newInstance(String type) {
        // Stores type in the arguments bundle so onCreateView can read it back, which also works
        // when the system recreates the fragment.
        TaskItemAllFragment newFragment = new TaskItemAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        newFragment.setArguments(bundle);
        return newFragment;
    }


    private void setAdapter() {
        // Both adapters are built over the existing list objects. The search adapter also receives
        // the current trimmed search text, so rebuilding after each search reply hands it the
        // latest text.
        adapter = new TaskItemTQAdapter(getActivity(),lists,"");
        lvAllTask.setAdapter(adapter);
        adapterSearch = new TaskItemTQSeartchAdapter(getActivity(),lists2,etSearch.getText().toString().trim());
        lvAllTaskSearch.setAdapter(adapterSearch);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this fragment reloads from the first page. Clearing the box fires the
        // TextWatcher, which shows the main list and hides the search list.
        startNum = 0;
        etSearch.setText("");
        isClean =true;
        getData();
        setAdapter();
        dialog = LoadingDialog.createLoadingDialog(getActivity(), "正在努力加载...");
        dialog.show();
    }

    private void getData() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("start",""+startNum);
        // Page size is 20. With startNum 40, the request asks for at most 20 rows starting at row
        // 40.
        paramMap.put("count","20");
        paramMap.put("state","");
        paramMap.put("option", "taskDetail");
        paramMap.put("type", type);
        paramMap.put("companyId", "001");
        Log.d("TaskItem", "getData: " + type);
        paramMap.put("curruser", userInfoSF.getObj_id());
        new HttpClient(getActivity(), mHandler,
                "http://office.example:7001/DSSZZL/taskServlet?", paramMap).getRequestToArray();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState){
            case SCROLL_STATE_IDLE:
                // When the list comes to rest with its last row showing, the next page is
                // requested from the current row count. For example, holding 20 rows gives start
                // 20, and the reply is appended.
                if (atBottom){
                    isClean = false;
                    startNum = lists.size();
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
        // At bottom only when the last row is visible and the first visible row is not row 0.
        // Example: 20 rows, first visible 12, 8 visible gives 12 + 8 = 20, so it is at bottom. A
        // list that fits on one screen starts at row 0 and never counts as at bottom.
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
            // The dialog is dismissed before any check, so every reply ends the loading state,
            // including empty or unreadable ones.
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            super.handleMessage(msg);
            // A reply whose obj is the empty string is ignored. Any other obj is cast to
            // ResponseParser.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser responseParser = null;
            JSONArray jsonArray = null;
            try {
                responseParser = (ResponseParser) msg.obj;
                // If parsing throws, jsonArray stays null. The handler then returns and the list
                // is left as it was.
                jsonArray = responseParser.getDataJsonArray("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonArray == null) {
                return;
            }
            // Only what == 1 is handled; any other code changes nothing.
            switch (msg.what) {
                case 1:
                    if (isClean){
                        lists.clear();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            // optString gives "" for a missing key, but getString throws when
                            // "clientname" is absent. The catch then skips only that row and keeps
                            // the others.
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
                            lists.add(tQinfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    update();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Redraws the main list from lists, which is the same object the adapter was built over.
     */
    private void update() {
        adapter.notifyDataSetChanged();

    }

    /**
     * Parses replies the same way as MyHandler, but always replaces lists2 and then rebuilds both
     * adapters instead of notifying one.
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
            if (jsonArray == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                        // Search replies never append; each reply replaces the previous results.
                        lists2.clear();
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
                            lists2.add(tQinfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Rebuilding also gives the main list a new adapter over lists, not just the
                    // search list.
                    setAdapter();
                    break;
                default:
                    break;
            }
        }
    }


}
