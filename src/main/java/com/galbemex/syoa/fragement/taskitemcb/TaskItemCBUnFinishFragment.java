/*
 * Shows the user's unfinished meter-reading work orders as a paged list, with pull-to-refresh and
 * a live search box; every request sends state 0. getData fetches 20 rows from offset startNum.
 * MyHandler clears list when isClean is set, appends the parsed rows and refreshes adapter through
 * updata. Typing in the box sends a search through getSearchData, and MyHandlerSearch replaces
 * list2 and rebuilds both adapters. onResume resets paging, clears the box, requests the first
 * page, opens the loading dialog and binds the adapters; either handler closes the dialog when its
 * reply comes back.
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
import android.widget.AdapterView;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 未完成抄表
 */

public class TaskItemCBUnFinishFragment extends BaseFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    /**
     * Separate handlers keep paged replies and search replies apart: mHandler fills list, and
     * mHandlerSearch fills list2.
     */
    private MyHandler mHandler=new MyHandler();
    private MyHandlerSearch mHandlerSearch=new MyHandlerSearch();

    /**
     * start offset for getData: 0 on refresh or resume, list.size() when scrolling reaches the
     * end.
     */
    private int startNum=0;
    private String type;
    /**
     * true makes the next successful paged reply replace list; false appends to it.
     */
    private boolean isClean;

    /**
     * list feeds adapter and is only changed by MyHandler; list2 feeds the search adapter and is
     * only filled by MyHandlerSearch.
     */
    private List<QBinfo> list=new ArrayList<QBinfo>();        //抄表的数据
    private List<QBinfo> list2=new ArrayList<QBinfo>();        //搜索到的数据

    private TaskItemCBAdapter adapter;              //抄表
    private TaskItemCBASearchAdapter adapterSearch;

    private UserInfoSF userInfoSF;
    /**
     * Created in onResume and closed by whichever handler receives a reply.
     */
    private Dialog dialog;
    /**
     * Set by onScroll when the last row is visible and checked by onScrollStateChanged before
     * loading more.
     */
    private boolean atBottom;

    @ViewInject(R.id.re_unfinish)
    private RefreshableView refreshableView;
    @ViewInject(R.id.et_search)
    private EditText etSearch;
    @ViewInject(R.id.lv_unfinish_task)
    private ListView lvNoFinishTask;
    @ViewInject(R.id.lv_unfinish_task_search)
    private ListView lvNoFinishTaskSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_unfinish, null);
        // Fills the @ViewInject fields from the inflated layout; setLisener uses them, so binding
        // must happen first.
        x.view().inject(this,view);
        userInfoSF=new UserInfoSF(getActivity());
        Bundle arguments=getArguments();
        if(arguments!=null) {
            // type is sent in every request and given to adapter; with no arguments it stays null.
            type=arguments.getString("type");
        }

        setLisener();
        return view;
    }

    private void setLisener() {
        lvNoFinishTask.setOnScrollListener(this);
        // Pull-to-refresh reloads from offset 0 with isClean set, so the reply replaces the list.
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    startNum=0;
                    isClean=true;
                    getData();
                    // The pause comes after the request is sent and before finishRefreshing, so
                    // the refresh header stays visible for at least a second.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refreshableView.finishRefreshing();
            }
        }, 4);

        // Row taps reach onItemClick, which currently does nothing.
        lvNoFinishTask.setOnItemClickListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //显示搜索结果
                if(etSearch.getText().toString().equals("")) {
                    lvNoFinishTask.setVisibility(View.VISIBLE);
                    lvNoFinishTaskSearch.setVisibility(View.GONE);
                }
                else {
                    lvNoFinishTask.setVisibility(View.GONE);
                    lvNoFinishTaskSearch.setVisibility(View.VISIBLE);
                    getSearchData();
                }
            }
        });
    }

    //获取搜索的数据
    private void getSearchData() {
        // Unlike getData, the user is sent as userId, there is no paging or companyId, and
        // condition carries the trimmed box text, so " 12 " becomes "12".
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", userInfoSF.getObj_id());
        paramMap.put("state", "0");
        paramMap.put("type", type);
        paramMap.put("option", "businessSearch");		//搜索
        paramMap.put("condition",etSearch.getText().toString().trim());

        // Replies go to mHandlerSearch, so search results only affect list2.
        HttpClient mHttpClient = new HttpClient(getActivity(), mHandlerSearch,
                "http://oa.example:7001/DSSZZL/taskServlet?", paramMap);
        mHttpClient.getRequestToArray();
    }

    /**
     * Puts type into the arguments that onCreateView reads; building the fragment without this
     * leaves type null.
     */
    public static TaskItemCBUnFinishFragment newInstance(String type) {
        TaskItemCBUnFinishFragment newFragment = new TaskItemCBUnFinishFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    //设置适配器
    private void setAdapter() {
        // New adapters are built on every call; the search adapter captures the current box text,
        // so it is rebuilt after each search reply.
        adapter=new TaskItemCBAdapter(getActivity(),list,type);
        lvNoFinishTask.setAdapter(adapter);

        adapterSearch=new TaskItemCBASearchAdapter(getActivity(),list2,etSearch.getText().toString());
        lvNoFinishTaskSearch.setAdapter(adapterSearch);
    }

    @Override
    public void onResume() {
        super.onResume();
        startNum=0;
        isClean=true;
        // Clearing the box triggers afterTextChanged, which switches back to the paged list.
        etSearch.setText("");
        // The request is sent before the dialog and adapters are created a few lines below;
        // MyHandler uses both when the reply arrives.
        getData();
        dialog=LoadingDialog.createLoadingDialog(getActivity(), "正在努力加载...");
        dialog.show();
        setAdapter();
    }

    //获取数据
    private void getData() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("curruser", userInfoSF.getObj_id());
        // With 20 rows loaded, the next page request sends start 20 and count 20.
        paramMap.put("start", "" + startNum);
        paramMap.put("count", "20");
        paramMap.put("state", "0");                 //未完成为0
        Log.d("devtag", "getData: "+type);
        paramMap.put("type", type);
        paramMap.put("option", "taskDetail");   //明细
        paramMap.put("companyId", "001");

        HttpClient mHttpClient = new HttpClient(getActivity(), mHandler,
                "http://oa.example:7001/DSSZZL/taskServlet?", paramMap);
        mHttpClient.getRequestToArray();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Only when scrolling stops with the last row visible: e.g. 60 rows loaded gives start 60
        // and an appended reply; every other state change does nothing.
        if(atBottom && scrollState == SCROLL_STATE_IDLE) {
            startNum=list.size();
            isClean=false;
            getData();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 15, visible 5, total 20 gives 15 + 5 == 20, so atBottom is true;
        // first visible 0 is excluded, so a list that fits on one screen loads no further page.
        if(firstVisibleItem!=0&&firstVisibleItem + visibleItemCount == totalItemCount) {
            atBottom=true;
        }
        else {
            atBottom=false;
        }
    }

    //获取搜索到的数据
    class MyHandlerSearch extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg != null && !"".equals(msg.obj)) {

                // A failed cast or parse leaves jsonArray null, so the loop adds nothing and list2
                // stays empty after the clear.
                JSONArray jsonArray = null;
                try {
                    ResponseParser parser = (ResponseParser) msg.obj;
                    jsonArray = parser.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:         //搜索成功
                        // Search results replace earlier ones in full; searches are not paged.
                        list2.clear();
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                QBinfo info = new QBinfo();
                                info.setRemoveid(jsonObject.optString("removeid"));
                                info.setPgdbh(jsonObject.optString("pgdbh"));
                                info.setClientno(jsonObject.optString("clientno"));
                                // clientname uses getString, so a record missing it throws and is
                                // skipped by the catch; optString fields become empty strings when
                                // absent.
                                info.setClientname(jsonObject.getString("clientname"));
                                info.setAddr(jsonObject.optString("addr"));
                                info.setMeterno(jsonObject.optString("meterno"));
                                info.setTel1(jsonObject.optString("tel1"));
                                info.setMemo(jsonObject.optString("memo"));
                                info.setNewaddr(jsonObject.optString("newaddr"));
                                info.setState(jsonObject.optString("state"));
                                info.setTime(jsonObject.optString("applicationtime"));
                                list2.add(info);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Rebuilding the adapters hands the search adapter the current box text
                        // along with the new list2.
                        setAdapter();
                        break;
                }
            }
        }
    }

    /**
     * Handles paged replies: it closes the dialog, and for what == 1 it clears list when isClean
     * is set, appends parsed rows and calls updata.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg != null && !"".equals(msg.obj)) {
                JSONArray jsonArray=null;
                try {
                    ResponseParser parser = (ResponseParser) msg.obj;
                    jsonArray = parser.getDataJsonArray("CONTENT");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:         //工单数据获取成功
                        // The clear happens whether or not CONTENT parsed, so a failed refresh
                        // leaves the list empty.
                        if(isClean) {
                            list.clear();
                        }
                        for(int i=0;jsonArray!=null&&i<jsonArray.length();i++) {
                            try {
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                QBinfo info=new QBinfo();
                                info.setMeterno(jsonObject.optString("meterno"));
                                info.setRemoveid(jsonObject.optString("pgdbh"));
                                info.setPgdbh(jsonObject.optString("pgdbh"));
                                info.setClientno(jsonObject.optString("clientno"));
                                info.setClientname(jsonObject.getString("clientname"));
                                // meterno is read again with getString, so a record missing
                                // meterno is skipped, just like one missing clientname.
                                info.setMeterno(jsonObject.getString("meterno"));
                                info.setAddr(jsonObject.optString("addr"));
                                info.setTel1(jsonObject.optString("tel1"));
                                info.setMemo(jsonObject.optString("memo"));
                                info.setNewaddr(jsonObject.optString("newaddr"));
                                info.setState(jsonObject.optString("state"));
                                info.setTime(jsonObject.optString("applicationtime"));
                                list.add(info);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Notifies adapter instead of calling setAdapter, so the newly added rows
                        // appear without a new adapter being built.
                        updata();
                        break;
                }
            }
        }
    }

    /**
     * Registered in setLisener for the paged list; it does nothing on a tap.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    //刷新adapter
    private void updata() {
        adapter.notifyDataSetChanged();
    }

}
