/*
 * Shows one patrol person's completed patrol-line plans in a paged, pull-to-refresh list.
 * onCreateView reads the role and person id that newIncetance stored, then wires the adapter and
 * listeners. onResume and pull-to-refresh reload from the first page, and stopping a scroll at the
 * last row requests the next page. Each request goes through HttpClient with MyHandler as the
 * reply target, and the handler turns the CONTENT array into tasklineinfo rows in lists, which the
 * adapter shows. startNum and isClean are set just before each request and read when a reply is
 * handled.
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
 * Use the {@link PatroLinesRecoredFragment#newIncetance} factory method to
 * create an instance of this fragment.
 */
public class PatroLinesRecoredFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {


    /**
     * Factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static PatroLinesRecoredFragment newIncetance(String type, String linePerson) {
        // The "role" and "linePersonId" keys written here are the ones onCreateView reads, so the
        // fragment is meant to be built through this method, which guarantees getArguments is not
        // null there.
        PatroLinesRecoredFragment fragment = new PatroLinesRecoredFragment();
        Bundle args = new Bundle();
        args.putString("role", type);
        args.putString("linePersonId", linePerson);
        fragment.setArguments(args);
        return fragment;
    }

    @ViewInject(R.id.lv_line)
    private ListView lv;

    private PatrolinesAdapter adtper;

    /**
     * The same list object is handed to the adapter and is only ever cleared and appended to,
     * never reassigned, so the adapter always sees the handler's changes.
     */
    private List<tasklineinfo> lists = new ArrayList<>();

    private Dialog mydialog;
    private String role;
    private String linePersonId;
    private MyHandler mHandler = new MyHandler();
    /**
     * Row offset sent as "start": 0 for a fresh load, otherwise the number of rows already loaded.
     */
    private int startNum = 0;
    /**
     * True when the next reply should replace the rows (resume, refresh), false when it should be
     * appended (paging).
     */
    private boolean isClean;

    @ViewInject(R.id.re)
    private RefreshableView refreshableView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_patro_lines_recored, null);
        // Fills lv and refreshableView from the inflated view; every use of them below depends on
        // this running first.
        x.view().inject(this, v);
        Bundle b = getArguments();
        linePersonId = b.getString("linePersonId");
        role = b.getString("role");
        setListeners();
        setAdapter();
        lv.setOnScrollListener(this);

        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh(){
                try {
                    // Restarts from the first page; isClean makes the handler drop the old rows
                    // when the reply is handled.
                    startNum = 0;
                    isClean = true;
                    getData();
                    // Waits one second before the refresh indicator is closed.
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
        // Empties the shown list at once instead of waiting for the reply.
        lists.clear();
        adtper.notifyDataSetChanged();
        startNum = 0;
        isClean = true;
        getData();
        // This dialog is closed by MyHandler when a reply is handled.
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
        i.putExtra("state","query");
        // position is used as an index into lists, the same list the adapter was given; "query" is
        // sent as the state for this completed-plans list.
        i.putExtra("planId", lists.get(position).getObj_id());
        startActivity(i);
    }

    private void getData() {
        HashMap<String, String> paramMap = new HashMap<>();
        // Asks for completed plans (isComplete 1) of this person, 20 rows from startNum; after two
        // full pages startNum is 40.
        paramMap.put("option", "queryInformerTask");
        paramMap.put("linePersonId", linePersonId);
        paramMap.put("isComplete", "1");
        paramMap.put("start", "" + startNum);
        paramMap.put("count", "20");
        HttpClient client = new HttpClient(getActivity(), mHandler, "http://patrol.example:7001/DSSZZL/linePatrol?", paramMap);
        client.getRequestToArray();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Paging runs only when scrolling stops with the last row visible. With 20 rows
                // loaded, startNum becomes 20 and the next 20 are requested and appended.
                if (atBottom) {
                    startNum = lists.size();
                    isClean = false;
                    getData();
                    mydialog = LoadingDialog.createLoadingDialog(getActivity(), "正在努力加载...");
                    mydialog.show();
                }
                break;
        }
    }

    private boolean atBottom;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // The last row is visible when first plus visible equals total, e.g. 12 + 8 = 20.
        // Requiring firstVisibleItem != 0 means a list whose rows all fit on screen never counts
        // as at bottom and never asks for a second page.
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
            // Closes the dialog created most recently, by onResume or by paging.
            if (mydialog.isShowing()) {
                mydialog.dismiss();
            }
            // A failed parse or cast is printed and leaves jsonArray null.
            if (msg != null && !"".equals(msg.obj)) {
                JSONArray jsonArray = null;
                try {
                    ResponseParser parser = (ResponseParser) msg.obj;
                    jsonArray = parser.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only what 1 changes the list; any other code just closes the dialog.
                switch (msg.what) {
                    case 1:
                        // Clearing on reply keeps a refreshed list's old rows visible until the
                        // new page is in hand.
                        if (isClean) {
                            lists.clear();
                        }
                        try {
                            // If parsing failed, jsonArray is still null and no rows are added.
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                tasklineinfo infoList = new tasklineinfo();
                                // optString yields an empty string for a missing key, so a row is
                                // added even when fields are absent.
                                infoList.setObj_id(jsonObject.optString("planId"));
                                infoList.setStarttime(jsonObject.optString("planStartTime"));
                                infoList.setEndtime(jsonObject.optString("planEndTime"));
                                infoList.setLine(jsonObject.optString("patrolLine"));
                                infoList.setIscompleted(jsonObject.optString("state"));
                                lists.add(infoList);
                            }
                            // One notify after the whole batch redraws the list once.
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
