/*
 * Shows a paged list of dangers in state 0 for the current user, fetched twenty rows at a time
 * through the same servlet call as the state 1 list. onResume and pull-to-refresh reload from
 * offset 0, and stopping a scroll exactly at the end appends the next page. Every path goes
 * through getData, and MyHandler turns the reply's CONTENT array into tasklineinfo rows in the
 * shared lists. startNum, isClean and isRefush are set before a request and read again when its
 * reply reaches the handler.
 */
package com.galbemex.syoa.fragement.dealdanger;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.adapter.danger.DealDangerAdapter;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.entity.tasklineinfo;
import com.galbemex.syoa.main.danger.activity.NomalDangerDetialsActivity;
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

public class DealDangerUnStartFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

    @ViewInject(R.id.lv_line)
    private ListView lv;
    @ViewInject(R.id.re)
    private RefreshableView refreshableView; // 下拉刷新
    private DealDangerAdapter adtper;
    private List<tasklineinfo> lists = new ArrayList<tasklineinfo>();
    private MyHandler mHandler  = new MyHandler();
    private UserInfoSF userInfoSF ;
    private Dialog mydialog;
    /**
     * 0 for a fresh load; otherwise the number of rows already shown, so the next page follows
     * them.
     */
    private int startNum = 0;
    private boolean atBottom;
    /**
     * Tells the handler to clear rows before adding the reply (true) or to append (false).
     */
    private boolean isClean;
    /**
     * Blocks a second load-more while one is pending: the scroll path sets it when a request is
     * sent and the handler clears it on any reply. Refresh and onResume neither set nor check it.
     */
    boolean isRefush=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_deal_danger_un_start,null);
        x.view().inject(this,v);
        userInfoSF = new UserInfoSF(getActivity());
        setListeners();
        setAdapter();
        lv.setOnScrollListener(this);
        //下拉刷新
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {

                try {
                    // A refresh restarts paging from row 0 and asks the handler to drop the old
                    // rows when the reply arrives.
                    startNum = 0;
                    isClean = true;
                    getData();//请求数据
                    // The request is asynchronous; this pause only holds the refresh indicator,
                    // and the list updates later in MyHandler.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //结束刷新
                refreshableView.finishRefreshing();
            }




        }, 25);
        return v;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i=new Intent(getActivity(), NomalDangerDetialsActivity.class);
        // position maps straight into lists because the adapter shows that same list.
        i.putExtra("dangerid",lists.get(position).getObj_id());
        // This tab sends type 0, while the state 1 list sends 1.
        i.putExtra("type","0");
        startActivity(i);
    }
    /**设置监听*/
    private void setListeners(){
        lv.setOnItemClickListener(this);

    }

    //重写onResume方法，页面重新显示时调用
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment: rows are cleared at once, then page one is
        // requested with isClean set.
        lists.clear();
        adtper.notifyDataSetChanged();
        startNum = 0;
        isClean = true;
        getData();
        mydialog = LoadingDialog.createLoadingDialog(getActivity(), "正在努力加载...");
        mydialog.show();
    }
    //设置适配器
    private void setAdapter(){
        adtper = new DealDangerAdapter(getActivity(),lists);
        lv.setAdapter(adtper);
    }
    //请求获取数据
    private void getData(){
        HashMap<String,String> paramMap = new HashMap<>();
        paramMap.put("userId",userInfoSF.getObj_id());
        paramMap.put("start", "" + startNum);
        paramMap.put("count", "20");
        // state 0 separates this tab's rows from the state 1 list; start and count give a window
        // of up to 20 rows.
        paramMap.put("state", "0");
        paramMap.put("option","listOrdinaryDanger");
        HttpClient client=new HttpClient(getActivity(),mHandler,"http://oa.example:7001/DSSZZL/taskServlet?",paramMap);
        // The reply reaches mHandler, which casts msg.obj to ResponseParser.
        client.getRequestToArray();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int i) {
        // The pending-load guard is checked before the scroll state, so another idle event at the
        // bottom while a page is loading is ignored.
        if (atBottom && !isRefush) {
            if (i == OnScrollListener.SCROLL_STATE_IDLE) {

                isClean = false;
                // With 20 rows shown, start becomes 20 and the reply is appended after them.
                startNum = lists.size();
                isRefush = true;
                // Unlike onResume, the dialog is shown before the request is sent.
                mydialog = LoadingDialog.createLoadingDialog(getActivity(), "正在加载...");
                mydialog.show();
                getData();
            }
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if ((firstVisibleItem != 0) && ((firstVisibleItem + visibleItemCount) == totalItemCount)){
            // 最后一项的底部与列表底部对齐时视为滚动到底部
            View lastVisibleItemView = lv.getChildAt(lv.getChildCount()- 1);
            if(lastVisibleItemView != null && lastVisibleItemView.getBottom() == lv.getHeight()) {
                Log.i("ListView", "##### 滚动到底部 ######");
                atBottom = true;
            } else {
                atBottom = false;
            }
        }else{
            atBottom = false;
        }

    }
    //自定义handle
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closes whichever dialog was opened last; the null check also covers a reply that
            // arrives before any dialog was created.
            if (mydialog != null && mydialog.isShowing()){
                mydialog.dismiss();
            }
            // Cleared on every reply, including empty or failed ones, so scrolling to the end can
            // load another page.
            isRefush=false;
            // A failed cast or a missing CONTENT array is caught and leaves jsonArray null; no
            // rows are added, though with isClean true the list is still emptied.
            if (msg != null && !"".equals(msg.obj)){
                JSONArray jsonArray = null;
                try {
                    ResponseParser rp = (ResponseParser) msg.obj;
                     jsonArray = rp.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what){
                    // Only what 1 updates the list; any other code only closes the dialog and
                    // releases the guard.
                    case 1:
                        if (isClean){
                            lists.clear();
                        }
                        for (int i=0; jsonArray != null && i<jsonArray.length(); i++){
                            try {
                                // A missing key becomes an empty string through optString, so such
                                // entries still appear as rows; only an entry that is not an
                                // object is skipped.
                                JSONObject list = jsonArray.getJSONObject(i);
                                tasklineinfo info = new tasklineinfo();
                                info.setObj_id(list.optString("dangerid"));
                                info.setStarttime(list.optString("applicationtime"));
                                info.setLine(list.optString("dangername"));
                                lists.add(info);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        adtper.notifyDataSetChanged();
                        break;
                }

            }
        }
    }
}
