/*
 * Shows one patrol person's not-yet-completed patrol-line plans in a paged, pull-to-refresh list.
 * newInstance stores the role and person id that onCreateView reads before setting up the adapter
 * and listeners. onResume and pull-to-refresh reload the first page, and stopping a scroll at the
 * last row appends the next page. HttpClient delivers replies to MyHandler, which parses the
 * CONTENT array into tasklineinfo rows in lists, the list shown by the adapter. Tapping a row
 * stores its plan id in UserInfoSF and opens the detail screen in "upload" state.
 */
package com.galbemex.syoa.fragement.patrollinse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.activity.patrollines.maneger.PatroLinesDeitalsActivity;
import com.galbemex.syoa.adapter.patrolines.PatrolinesAdapter;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.entity.tasklineinfo;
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
 * A simple {@link BaseFragment} subclass.
 * Use the {@link PatroLinesUnStartFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PatroLinesUnStartFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static PatroLinesUnStartFragment newInstance(String role, String linePerson) {
        // Keys written here must match the ones read in onCreateView, which expects these
        // arguments to be present.
        PatroLinesUnStartFragment fragment = new PatroLinesUnStartFragment();
        Bundle args = new Bundle();
        args.putString("role", role);
        args.putString("linePersonId", linePerson);
        fragment.setArguments(args);
        return fragment;
    }

    @ViewInject(R.id.lv_line)
    private ListView lv;

    private PatrolinesAdapter adtper;

    /**
     * Shared by reference with the adapter; it is only cleared and appended to, never reassigned.
     */
    private List<tasklineinfo> lists = new ArrayList<>();

    private Dialog mydialog;

    private String role;
    private String linePersonId;
    private MyHandler mHandler = new MyHandler();
    /**
     * Offset sent as "start": 0 for a first page, otherwise the current row count.
     */
    private int startNum = 0;
    /**
     * Tells the handler whether a reply replaces the rows (true) or is appended (false).
     */
    private boolean isClean;

    @ViewInject(R.id.re)
    private RefreshableView refreshableView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_patro_lines_un_start, null);
        // Injects lv and refreshableView, which everything below uses.
        x.view().inject(this, v);
        Bundle b = getArguments();
        role = b.getString("role");
        linePersonId = b.getString("linePersonId");
        setListeners();
        setAdapter();
        lv.setOnScrollListener(this);
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // A refresh asks for the first page and marks the reply to replace the current
                    // rows.
                    startNum = 0;
                    isClean = true;
                    getData();
                    // One second passes before the refresh indicator is closed.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refreshableView.finishRefreshing();
            }
        }, 25);
        return v;
    }
    private void setListeners() {
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is emptied on screen before the new first page is requested.
        lists.clear();
        adtper.notifyDataSetChanged();
        startNum = 0;
        isClean = true;
        getData();
        // MyHandler dismisses this dialog when a reply comes in.
        mydialog = LoadingDialog.createLoadingDialog(getActivity(), "正在努力加载...");
        mydialog.show();
    }

    private void setAdapter() {
        adtper = new PatrolinesAdapter(getActivity(), lists);
        lv.setAdapter(adtper);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(getActivity(), PatroLinesDeitalsActivity.class);
        i.putExtra("role", role);
        i.putExtra("state","upload");
        // The row's plan id is both passed as an extra and saved in UserInfoSF before the detail
        // screen starts.
        i.putExtra("planId", lists.get(position).getObj_id());
        final UserInfoSF userInfoSF = new UserInfoSF(getActivity());
        userInfoSF.setPlanId(lists.get(position).getObj_id());
        startActivity(i);
    }


    private void getData() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("option", "queryInformerTask");
        paramMap.put("linePersonId", linePersonId);
        // Requests plans with isComplete 0, 20 at a time from startNum; after one full page
        // startNum is 20.
        paramMap.put("isComplete", "0");
        paramMap.put("start", "" + startNum);
        paramMap.put("count", "20");
        HttpClient client = new HttpClient(getActivity(), mHandler, "http://patrol.example:7001/DSSZZL/linePatrol?", paramMap);
        client.getRequestToArray();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Requests the next page when scrolling stops at the bottom. No new dialog is
                // shown here, so the handler only dismisses the one from onResume if it is still
                // showing.
                if (atBottom) {
                    startNum = lists.size();
                    isClean = false;
                    getData();
                }
                break;
        }
    }

    private boolean atBottom;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With first 12, visible 8, total 20, 12 + 8 = 20 sets the flag; when firstVisibleItem is
        // 0 it stays false, so a short list never pages.
        if (firstVisibleItem != 0
                && firstVisibleItem + visibleItemCount == totalItemCount) {
            atBottom = true;
        } else
            atBottom = false;
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mydialog.isShowing()) {
                mydialog.dismiss();
            }
            // A parse or cast failure is printed and jsonArray stays null.
            if (msg != null && !"".equals(msg.obj)) {
                JSONArray jsonArray = null;
                try {
                    ResponseParser parser = (ResponseParser) msg.obj;
                    jsonArray = parser.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only what 1 updates the rows.
                switch (msg.what) {
                    case 1:
                        // Rows are dropped here only for resume or refresh replies; page replies
                        // keep them.
                        if (isClean) {
                            lists.clear();
                        }

                        try {
                            // A null jsonArray from a failed parse adds no rows.
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                tasklineinfo infoList = new tasklineinfo();
                                // Missing keys become empty strings through optString, so partial
                                // rows are still listed.
                                infoList.setObj_id(jsonObject.optString("planId"));
                                infoList.setStarttime(jsonObject.optString("planStartTime"));
                                infoList.setEndtime(jsonObject.optString("planEndTime"));
                                infoList.setLine(jsonObject.optString("patrolLine"));
                                infoList.setIscompleted(jsonObject.optString("state"));
                                lists.add(infoList);
                            }
                            // A single notify after all rows are added.
                            adtper.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }
}
