/*
 * Lists the safety-check records of one meter book and lets the user search them, page through
 * them, and upload checks that were saved offline. The presenter fills lists or listsSearch and
 * calls back into the adapter and listener setters; the activity only shows what it is given.
 * Tapping an item whose state is "1" reads its saved rows from the local table "sy" plus
 * meterBookNo and posts them as a multipart form with OkHttp. Upload results are passed to the
 * main thread through handrer, which shows a toast and, on success, deletes the photos and local
 * rows and reloads the list.
 */
package com.galbemex.syoa.main.checksecurity.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.checksecurity.adapter.CheckSecurityListAdapter;
import com.galbemex.syoa.main.checksecurity.adapter.CheckSecurityListSeachAdapter;
import com.galbemex.syoa.main.checksecurity.db.CommitDBHelper;
import com.galbemex.syoa.main.checksecurity.entity.CheckUserInfo;
import com.galbemex.syoa.main.checksecurity.entity.SubmitAllInfo;
import com.galbemex.syoa.main.checksecurity.persenter.ICheckListPersenter;
import com.galbemex.syoa.main.checksecurity.persenter.impl.CheckListPersenterImpl;
import com.galbemex.syoa.main.checksecurity.view.ICheckListView;
import com.galbemex.syoa.ui.RefreshableView;
import com.galbemex.syoa.utils.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 安检列表界面Activity
 */

public class CheckSecurityListsActivity extends BaseActivity implements ICheckListView, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.et_check_search)
    private EditText etSearch;

    @ViewInject(R.id.lv_check_list)
    private ListView lvCheck;

    @ViewInject(R.id.lv_check_list_search)
    private ListView lvCheckSearch;

    @ViewInject(R.id.textToast)
    private TextView tvToast;

    @ViewInject(R.id.rb)
    private RefreshableView refreshableView;

    /**
     * Rows of the main list; it also supplies the paging offset in onScrollStateChanged.
     * addAddrList and addAllAddrList replace this reference instead of refilling it.
     */
    private List<CheckUserInfo> lists = new ArrayList<>();
    /**
     * Rows of the search list; addAddrListBySearch clears and refills this same object instead of
     * replacing it.
     */
    private List<CheckUserInfo> listsSearch = new ArrayList<>();
    private CheckSecurityListAdapter adpater;
    private CheckSecurityListSeachAdapter adpaterSearch;
    /**
     * Read from the launching Intent in initView; it names the local table ("sy" + meterBookNo)
     * and is passed to the presenter and to the detail screen.
     */
    private String meterBookNo;
    private MyHandler myHandler = new MyHandler();
    private ICheckListPersenter persenter;
    /**
     * Set by onScroll and read by onScrollStateChanged, so paging starts only when the list stops
     * moving while its last row sits flush with the bottom.
     */
    private boolean atBottom;
    private Dialog myDialog;

    /**
     * Guards against a second page request: set true when a page load starts and reset to false
     * only in addAllAddrList.
     */
    boolean isRefush = false;
    private UserInfoSF userInfoSF;
    private CommitDBHelper dbHelperCommit;
    /**
     * Writable handle on the local database; queryData reads the saved check rows through it.
     */
    private SQLiteDatabase dbCommit;
    //断网上传
    private SubmitAllInfo submit;

    /**
     * The view injection must run before initView, because initView writes to tvTitle, and
     * setClicListener needs ibBack and etSearch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_security_lists);
        x.view().inject(this);
        userInfoSF = new UserInfoSF(CheckSecurityListsActivity.this);
        // Opens the local database "security.db" at schema version 1; the per-meter-book tables
        // read by queryData live there.
        dbHelperCommit = new CommitDBHelper(this, "security.db", null, 1);
        dbCommit = dbHelperCommit.getWritableDatabase();
        submit = new SubmitAllInfo();
        initView();
        setClicListener();
    }

    /**
     * Builds a new presenter on every resume with the meterBookNo that initView stored earlier in
     * onCreate, then reloads the list. If search text is present, only the search is rerun, so the
     * user returns to the filtered view; otherwise the full list is loaded behind a loading
     * dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        persenter = new CheckListPersenterImpl(CheckSecurityListsActivity.this, meterBookNo, this);
        // Trimmed text decides the branch, so input made only of spaces counts as empty and loads
        // the full list.
        if (!etSearch.getText().toString().trim().equals("")) {
            persenter.getCheckListBySearch(etSearch.getText().toString().trim());
        } else {
            persenter.getCheckList();
            myDialog = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
            myDialog.show();
        }
    }

    /**
     * Runs in onCreate, before onResume, so meterBookNo is set by the time the presenter is built.
     */
    private void initView() {
        tvTitle.setText("安检列表");
        meterBookNo = getIntent().getStringExtra("meterBookNo");
    }


    private void setClicListener() {
        ibBack.setOnClickListener(this);
        etSearch.addTextChangedListener(textWatcher);

    }

    /**
     * Binds a new adapter to whatever list object lists holds at the time of the call, so it has
     * to run after the presenter has delivered rows.
     */
    @Override
    public void setAdapter() {
        adpater = new CheckSecurityListAdapter(CheckSecurityListsActivity.this, lists, myHandler);
        lvCheck.setAdapter(adpater);
    }

    /**
     * Passes the current search text to the adapter together with the rows.
     */
    @Override
    public void setAdapterBySearch() {
        adpaterSearch = new CheckSecurityListSeachAdapter(listsSearch, CheckSecurityListsActivity.this, etSearch.getText().toString(), myHandler);
        lvCheckSearch.setAdapter(adpaterSearch);
    }

    /**
     * Swaps in the presenter's list by reference and does not touch the adapter or the loading
     * dialog.
     */
    @Override
    public void addAddrList(List<CheckUserInfo> addrLists) {
        lists = addrLists;
    }

    /**
     * Ends a page or full load: takes the new list, clears isRefush so the next bottom scroll can
     * load again, and hides the loading dialog if one is still shown.
     */
    @Override
    public void addAllAddrList(List<CheckUserInfo> addrLists) {
        lists = addrLists;
        isRefush = false;
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
    }

    /**
     * Shows the list when the search returns rows and shows tvToast in its place when it returns
     * none.
     */
    @Override
    public void addAddrListBySearch(List<CheckUserInfo> addrLists) {
        listsSearch.clear();
        listsSearch.addAll(addrLists);
        // An empty result hides the search list and shows tvToast.
        if (addrLists.size() <= 0) {
            lvCheckSearch.setVisibility(View.GONE);
            tvToast.setVisibility(View.VISIBLE);
        } else {
            lvCheckSearch.setVisibility(View.VISIBLE);
            tvToast.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up pull-to-refresh and the scroll and click listeners. The search list also gets the
     * item-click listener here, so taps work there even before setListenterBySearch runs.
     */
    @Override
    public void setListenter() {
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second, asks the presenter for a refreshed list, then ends the pull
                // animation. finishRefreshing runs after the catch, so an interrupted sleep still
                // closes the refresh header.
                try {
                    Thread.sleep(1000);
                    persenter.getCheckListByRefresh();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refreshableView.finishRefreshing();
            }
        }, 20);
        lvCheck.setOnScrollListener(this);
        lvCheck.setOnItemClickListener(this);
        lvCheckSearch.setOnItemClickListener(this);
    }

    /**
     * Only the item-click listener is needed for the search list; it has no paging or
     * pull-to-refresh.
     */
    @Override
    public void setListenterBySearch() {
        lvCheckSearch.setOnItemClickListener(this);
    }

    /**
     * Acts only on the main-list adapter, so setAdapter must already have run.
     */
    @Override
    public void notifyDataChanged() {
        adpater.notifyDataSetChanged();
    }

    @Override
    public void disMissDialog() {
        if (myDialog.isShowing()) {
            myDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * Loads the next page once scrolling has stopped at the bottom and no load is in progress.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Example: with 20 rows loaded, the user stops at the bottom with isRefush false, so
        // getCheckList(20) requests rows starting from offset 20.
        if (atBottom && !isRefush && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
            Log.i("liuy", "addAllAddrList:  拉动的时候 " + lists.size());
            // Set before the request so that another idle event at the bottom cannot start a
            // second load until addAllAddrList resets it.
            isRefush = true;
            persenter.getCheckList(lists.size());
            myDialog = LoadingDialog.createLoadingDialog(this, "正在加载");
            myDialog.show();
        }
    }

    /**
     * Works out atBottom on every scroll callback. Example: totalItemCount 20, firstVisibleItem 12
     * and visibleItemCount 8 give 12 + 8 = 20, so the last child's bottom is then compared with
     * the list height.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // When firstVisibleItem is 0, atBottom stays false, so a list that fits on one screen
        // never triggers paging.
        if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            View lastVisibleItemView = lvCheck.getChildAt(lvCheck.getChildCount() - 1);
            // Counts as the bottom only when the last child's bottom lines up exactly with the
            // list height, not when the last row is only partly visible.
            if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == lvCheck.getHeight()) {
                Log.i("ListView", "##### 滚动到底部 ######");
                atBottom = true;

            } else {
                atBottom = false;
            }
        } else {
            atBottom = false;
        }
    }

    /**
     * One handler serves both lists, told apart by the parent's id. A row with state "1" is
     * uploaded from local data through queryData (type 1 for the main list, 2 for the search
     * list). Any other state opens QuerySecurityDetailActivity with the row's fields as extras.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(CheckSecurityListsActivity.this, QuerySecurityDetailActivity.class);
        switch (parent.getId()) {
            case R.id.lv_check_list:
                // getState() is compared directly, so a row with a null state would throw here.
                if (lists.get(position).getState().equals("1")) {
                    queryData(position, 1);
                } else {
                    // The extra keys, including "clentName" and "clentAddr", are the ones the
                    // detail activity reads, so they must stay as they are written.
                    i.putExtra("recordId", lists.get(position).getRecordId().toString());
                    i.putExtra("clientNo", lists.get(position).getClientNo());
                    i.putExtra("clentName", lists.get(position).getClientName());
                    i.putExtra("checkAddr", lists.get(position).getCheckAddr());
                    i.putExtra("clentAddr", lists.get(position).getClientAddr());
                    i.putExtra("meterType", lists.get(position).getMeterType());
                    i.putExtra("tel", lists.get(position).getTel());
                    i.putExtra("state", lists.get(position).getState());
                    i.putExtra("meterBookNo", meterBookNo);
                    startActivity(i);
                }
                break;
            case R.id.lv_check_list_search:
                if (listsSearch.get(position).getState().equals("1")) {
                    Log.i("liuy", "onItemClick: ");
                    queryData(position, 2);
                } else {
                    i.putExtra("recordId", listsSearch.get(position).getRecordId().toString());
                    i.putExtra("clientNo", listsSearch.get(position).getClientNo());
                    i.putExtra("clentName", listsSearch.get(position).getClientName());
                    i.putExtra("checkAddr", listsSearch.get(position).getCheckAddr());
                    i.putExtra("clentAddr", listsSearch.get(position).getClientAddr());
                    i.putExtra("meterType", listsSearch.get(position).getMeterType());
                    i.putExtra("tel", listsSearch.get(position).getTel());
                    i.putExtra("state", listsSearch.get(position).getState());
                    i.putExtra("meterBookNo", meterBookNo);
                    startActivity(i);
                }
                break;
        }

    }

    //查询数据表
    String stateCommit = "";

    /**
     * Collects every saved row in table "sy" + meterBookNo whose clientno matches the tapped item,
     * taking the client number from lists or listsSearch according to type. A row with state "0"
     * fills the full inspection into submit and calls submitAllDataByFinish. Any other state fills
     * only the identity fields, stateMemo and the listsRH photos, and calls submitAllData. Each
     * matching row starts its own upload.
     */
    private void queryData(int pos, int type) {
        // A new object per tap, so fields loaded for an earlier client are not carried into this
        // upload.
        submit = new SubmitAllInfo();
        String where = "clientno = ?";
        String[] whereArgs;
        if (type == 1) {
            whereArgs = new String[]{lists.get(pos).getClientNo()};
        } else {
            whereArgs = new String[]{listsSearch.get(pos).getClientNo()};
        }
        // The table name is built from meterBookNo and the client number is passed as a bound
        // argument. With no matching row, moveToFirst returns false and nothing is uploaded.
        Cursor c = dbCommit.query("sy" + meterBookNo, null, where, whereArgs, null, null, null, null);
        // Standard cursor walk: move to the first row, then advance with moveToNext until
        // isAfterLast.
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                stateCommit = c.getString(c.getColumnIndex("state"));
                // "0" marks a finished check here, and gets the full upload; any other state gets
                // the short one.
                if (stateCommit.equals("0")) {
                    submit.setRecordid(c.getString(c.getColumnIndex("recordid")));
                    submit.setLatitude(c.getString(c.getColumnIndex("latitude")));
                    submit.setLongitude(c.getString(c.getColumnIndex("longitude")));
                    submit.setClientNo(c.getString(c.getColumnIndex("clientno")));
                    submit.setClientname(c.getString(c.getColumnIndex("clientname")));
                    submit.setCheckaddr(c.getString(c.getColumnIndex("checkaddr")));
                    submit.setTel1(c.getString(c.getColumnIndex("tel1")));
                    submit.setClientaddr(c.getString(c.getColumnIndex("clientaddr")));
                    submit.setMeterBookNo(c.getString(c.getColumnIndex("meterBookNo")));
                    submit.setState(c.getString(c.getColumnIndex("state")));
                    //上传燃气比较参数
                    submit.setMeterNo(c.getString(c.getColumnIndex("meterNo")) == null ? "" : c.getString(c.getColumnIndex("meterNo")));
                    // Missing meterNo, gasNum and productionData become empty strings, so these
                    // three are always sent; the other columns stay null and are left out of the
                    // form later.
                    submit.setGasNum(c.getString(c.getColumnIndex("gasNum")) == null ? "" : c.getString(c.getColumnIndex("gasNum")));
                    submit.setProdutionDate(c.getString(c.getColumnIndex("productionData")) == null ? "" : c.getString(c.getColumnIndex("productionData")));
                    submit.setMeterType(c.getString(c.getColumnIndex("meterType")));
                    submit.setAzwz(c.getString(c.getColumnIndex("azwz")));
                    submit.setGasMemo(c.getString(c.getColumnIndex("gasMemo")));
                    // Each *Switch column holds "1" when that section recorded a hazard. Only then
                    // are its description and its comma-separated photo list loaded, and the flag
                    // later decides whether those photos are sent.
                    if (c.getString(c.getColumnIndex("gasSwitch")).equals("1")) {
                        submit.setGasSwitch(true);
                        submit.setRqbyhms(c.getString(c.getColumnIndex("rqbyhms")));
                        // The photo column holds file paths joined by commas; for example
                        // "a.png,b.png" gives two paths.
                        submit.setListsRQB(Arrays.asList(c.getString(c.getColumnIndex("listsRQB")).split(",")));
                    } else {
                        submit.setGasSwitch(false);
                    }
                    //供暖比较参数
                    submit.setLgwz(c.getString(c.getColumnIndex("lgwz")));
                    if (c.getString(c.getColumnIndex("lgyhSwitch")).equals("1")) {
                        submit.setLgyhSwitch(true);
                        submit.setLgyh(c.getString(c.getColumnIndex("lgyh")));
                        submit.setListsLGYH(Arrays.asList(c.getString(c.getColumnIndex("listsLGYH")).split(",")));
                    } else {
                        submit.setLgyhSwitch(false);
                    }
                    if (c.getString(c.getColumnIndex("fmyhSwitch")).equals("1")) {
                        submit.setFmyhSwitch(true);
                        submit.setFmyh(c.getString(c.getColumnIndex("fmyh")));
                        submit.setListsFMYH(Arrays.asList(c.getString(c.getColumnIndex("listsFMYH")).split(",")));
                    } else {
                        submit.setFmyhSwitch(false);
                    }
                    submit.setSygc(c.getString(c.getColumnIndex("sygc")));
                    if (c.getString(c.getColumnIndex("hngSwitch")).equals("1")) {
                        submit.setHngSwitch(true);
                        submit.setHngyhms(c.getString(c.getColumnIndex("hngyhms")));
                        submit.setListsHNGYH(Arrays.asList(c.getString(c.getColumnIndex("listsHNGYH")).split(",")));
                    } else {
                        submit.setHngSwitch(false);
                    }
                    submit.setSyqk(c.getString(c.getColumnIndex("syqk")));

                    //厨房灶类参数
                    submit.setCookieCN(c.getString(c.getColumnIndex("cookieCN")));
                    // The stove detail fields are read unless cookieCN is exactly 无灶具; a null
                    // cookieCN still reads them.
                    if (c.getString(c.getColumnIndex("cookieCN")) == null || !c.getString(c.getColumnIndex("cookieCN")).equals("无灶具")) {
                        submit.setAzfs(c.getString(c.getColumnIndex("azfs")));
                        submit.setLjfs(c.getString(c.getColumnIndex("ljfs")));
                        submit.setLjgqk(c.getString(c.getColumnIndex("ljgqk")));
                        if (c.getString(c.getColumnIndex("zjyhSwitch")).equals("1")) {
                            submit.setZjyhSwitch(true);
                            submit.setZjyh(c.getString(c.getColumnIndex("zjyh")));
                            submit.setListsZJYH(Arrays.asList(c.getString(c.getColumnIndex("listsZJYH")).split(",")));
                        } else {
                            submit.setZjyhSwitch(false);
                        }
                        submit.setZjxhbh(c.getString(c.getColumnIndex("zjxhbh")));
                    }
                    submit.setSfyrsq(c.getString(c.getColumnIndex("sfyrsq")));

                    //热水器类
                    submit.setHeaterCN(c.getString(c.getColumnIndex("heaterCN")));
                    // The water-heater fields are skipped only when heaterCN is exactly 没有, the
                    // same pattern as the stove block above.
                    if (c.getString(c.getColumnIndex("heaterCN")) == null || !c.getString(c.getColumnIndex("heaterCN")).equals("没有")) {
                        submit.setReqazwz(c.getString(c.getColumnIndex("reqazwz")));
                        submit.setRsqljfs(c.getString(c.getColumnIndex("rsqljfs")));
                        submit.setRsqlx(c.getString(c.getColumnIndex("rsqlx")));
                        if (c.getString(c.getColumnIndex("rsqyhSwitch")).equals("1")) {
                            submit.setRsqyhSwitch(true);
                            submit.setRsqyh(c.getString(c.getColumnIndex("rsqyh")));
                            submit.setListsRSQYH(Arrays.asList(c.getString(c.getColumnIndex("listsRSQYH")).split(",")));
                        } else {
                            submit.setRsqyhSwitch(false);
                        }
                        submit.setRsqjxhbh(c.getString(c.getColumnIndex("rsqjxhbh")));
                    }
                    submit.setJlfs(c.getString(c.getColumnIndex("jlfs")));
                    submit.setLgjl(c.getString(c.getColumnIndex("lgjl")));
                    submit.setFmjl(c.getString(c.getColumnIndex("fmjl")));
                    submit.setFngjl(c.getString(c.getColumnIndex("fngjl")));
                    submit.setGlxjl(c.getString(c.getColumnIndex("glxjl")));
                    submit.setAjdh(c.getString(c.getColumnIndex("ajdh")));
                    submit.setAjdbh(c.getString(c.getColumnIndex("ajdbh")));
                    submit.setSfjq(c.getString(c.getColumnIndex("sfjq")));
                    submit.setSfzh(c.getString(c.getColumnIndex("sfzh")));
                    submit.setCflx(c.getString(c.getColumnIndex("cflx")));
                    submit.setCfty(c.getString(c.getColumnIndex("cfty")));
                    submit.setYqhj(c.getString(c.getColumnIndex("yqhj")));
                    // The flag and the qhy field move together: qhy is "1" with the flag on and
                    // "0" with it off, and it is posted as its own form field.
                    if (c.getString(c.getColumnIndex("GasMixingSwitch")).equals("1")) {
                        submit.setGasMixingSwitch(true);
                        submit.setQhy("1");
                        submit.setListsQHY(Arrays.asList(c.getString(c.getColumnIndex("listsQHY")).split(",")));
                    } else {
                        submit.setGasMixingSwitch(false);
                        submit.setQhy("0");
                    }
                    submit.setXcfs(c.getString(c.getColumnIndex("xcfs")));
                    //备注信息
                    submit.setMemo(c.getString(c.getColumnIndex("memo")));
                    // listsYXZL is split with no switch check and its photos are always posted,
                    // after which the full upload starts.
                    submit.setListsYXZL(Arrays.asList(c.getString(c.getColumnIndex("listsYXZL")).split(",")));
                    //请求上传所有的数据
                    submitAllDataByFinish(pos);
                } else {
                    // A row that is not finished only carries identity, location, stateMemo and
                    // the listsRH photos.
                    submit.setRecordid(c.getString(c.getColumnIndex("recordid")));
                    submit.setLatitude(c.getString(c.getColumnIndex("latitude")));
                    submit.setLongitude(c.getString(c.getColumnIndex("longitude")));
                    submit.setClientNo(c.getString(c.getColumnIndex("clientno")));
                    submit.setClientname(c.getString(c.getColumnIndex("clientname")));
                    submit.setCheckaddr(c.getString(c.getColumnIndex("checkaddr")));
                    submit.setTel1(c.getString(c.getColumnIndex("tel1")));
                    submit.setClientaddr(c.getString(c.getColumnIndex("clientaddr")));
                    submit.setMeterBookNo(c.getString(c.getColumnIndex("meterBookNo")));
                    submit.setState(c.getString(c.getColumnIndex("state")));
                    submit.setStateMemo(c.getString(c.getColumnIndex("stateMemo")));
                    //隐患整改
                    submit.setListsRH(Arrays.asList(c.getString(c.getColumnIndex("listsRH")).split(",")));
                    // Shorter upload for a row that is not finished; its success code leads to
                    // handler case 3, not 1.
                    submitAllData(pos);
                }
                // Each row uploads and then the cursor moves on, so several rows for one client
                // lead to several requests that share the same submit object.
                c.moveToNext();
            }
        }
    }


    /**
     * 状态为  0 完成 上传
     */
    public void submitAllDataByFinish(final int pos) {
        // Posts the full inspection held in submit as a multipart form, with the company id taken
        // from the stored user info. Photo groups are attached only when their switch is on
        // (listsRH and listsYXZL always), and text fields only when they are not null. The request
        // runs asynchronously and reports back through showTost.
        String url = "http://server.example:7001/DSSZZL/homeSecurity?option=commitSecurity&companyId=" + userInfoSF.getCompanyId() + "&version=100010101";
        //请求加载
        myDialog = LoadingDialog.createLoadingDialog(this, "正在加载...");
        myDialog.show();
        // Every photo becomes a file part whose field name and file name are both the file's own
        // name, with type image/png.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        //隐患整改
        if (submit.getListsRH() != null) {
            for (int i = 0; i < submit.getListsRH().size(); i++) {
                File f = new File(submit.getListsRH().get(i));
                if (f != null) {
                    // The file is read when the body is written. A path with no file behind it
                    // then fails the call with an IOException, which reaches onFailure.
                    builder.addFormDataPart(f.getName(), f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
                }
            }
        }
        // The listsRH photos are added a second time here when state is not "0"; queryData calls
        // this method only for state "0".
        if (submit.getListsRH() != null && !submit.getState().equals("0")) {
            for (int i = 0; i < submit.getListsRH().size(); i++) {
                File f = new File(submit.getListsRH().get(i));
                if (f != null) {
                    builder.addFormDataPart(f.getName(), f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
                }
            }
        }
        //燃气表
        if (submit.getListsRQB() != null && submit.isGasSwitch()) {
            // Only switched-on hazard sections send photos; the lists for switched-off sections
            // stay unread.
            for (int i = 0; i < submit.getListsRQB().size(); i++) {
                File f = new File(submit.getListsRQB().get(i));
                if (f != null) {
                    builder.addFormDataPart(f.getName(), f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
                }
            }
        }
        //采暖状况
        if (submit.getListsLGYH() != null && submit.isLgyhSwitch()) {
            for (int i = 0; i < submit.getListsLGYH().size(); i++) {
                File f = new File(submit.getListsLGYH().get(i));
                if (f != null) {
                    builder.addFormDataPart(f.getName(), f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
                }
            }
        }
        if (submit.getListsFMYH() != null && submit.isFmyhSwitch()) {
            for (int i = 0; i < submit.getListsFMYH().size(); i++) {
                File f = new File(submit.getListsFMYH().get(i));
                if (f != null) {
                    builder.addFormDataPart(f.getName(), f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
                }
            }
        }
        //厨房状况
        if (submit.getListsHNGYH() != null && submit.isHngSwitch()) {
            for (int i = 0; i < submit.getListsHNGYH().size(); i++) {
                File f = new File(submit.getListsHNGYH().get(i));
                if (f != null) {
                    builder.addFormDataPart(f.getName(), f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
                }
            }
        }
        //灶具
        if (submit.getListsZJYH() != null && submit.isZjyhSwitch()) {
            for (int i = 0; i < submit.getListsZJYH().size(); i++) {
                File f = new File(submit.getListsZJYH().get(i));
                if (f != null) {
                    builder.addFormDataPart(f.getName(), f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
                }
            }
        }
        //热水器
        if (submit.getListsRSQYH() != null && submit.isRsqyhSwitch()) {
            for (int i = 0; i < submit.getListsRSQYH().size(); i++) {
                File f = new File(submit.getListsRSQYH().get(i));
                if (f != null) {
                    builder.addFormDataPart(f.getName(), f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
                }
            }
        }
        //气回焰
        if (submit.getListsQHY() != null && submit.isGasMixingSwitch()) {
            for (int i = 0; i < submit.getListsQHY().size(); i++) {
                File f = new File(submit.getListsQHY().get(i));
                if (f != null) {
                    builder.addFormDataPart(f.getName(), f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
                }
            }
        }
        //隐形质量
        if (submit.getListsYXZL() != null) {
            for (int i = 0; i < submit.getListsYXZL().size(); i++) {
                File f = new File(submit.getListsYXZL().get(i));
                if (f != null) {
                    builder.addFormDataPart(f.getName(), f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
                }
            }
        }

        //参数
        builder.addFormDataPart("recordId", submit.getRecordid());
        // The record and client ids come from the local row, and the user id comes from the
        // logged-in user info.
        builder.addFormDataPart("userid", userInfoSF.getObj_id());
        builder.addFormDataPart("clientNo", submit.getClientNo());
        // If state is missing, "0" is sent in its place.
        if (submit.getState() != null) {
            builder.addFormDataPart("state", submit.getState());
        } else {
            builder.addFormDataPart("state", "0");
        }
        if (submit.getLatitude() != null) {
            builder.addFormDataPart("latitude", submit.getLatitude());
        }
        if (submit.getLongitude() != null) {
            builder.addFormDataPart("longitude", submit.getLongitude());
        }
        //燃气表
        if (submit.getMeterType() != null) {
            builder.addFormDataPart("meterType", submit.getMeterType());
        }
        if (submit.getMeterNo() != null) {
            builder.addFormDataPart("meterNo", submit.getMeterNo());
        }
        if (submit.getAzwz() != null) {
            builder.addFormDataPart("azwz", submit.getAzwz());
        }
        if (submit.getRqbyhms() != null && submit.isGasSwitch()) {
            builder.addFormDataPart("rqbyhms", submit.getRqbyhms());
        }
        // The form field names differ from the getter names in places, such as gasNum being sent
        // as curdegree.
        if (submit.getGasNum() != null) {
            builder.addFormDataPart("curdegree", submit.getGasNum());
        }
        if (submit.getProdutionDate() != null) {
            builder.addFormDataPart("produtionDate", submit.getProdutionDate());
        }
        if (submit.getGasMemo() != null) {
            builder.addFormDataPart("gasMemo", submit.getGasMemo());
        }
        //采暖规格
        //  上传安全检测部分参数
        if (submit.getLgwz() != null) {
            builder.addFormDataPart("lgwz", submit.getLgwz());
        }
        if (submit.getLgyh() != null && submit.isLgyhSwitch()) {
            builder.addFormDataPart("lgyh", submit.getLgyh());
        }
        if (submit.getFmyh() != null && submit.isFmyhSwitch()) {
            builder.addFormDataPart("fmyh", submit.getFmyh());
        }
        if (submit.getSygc() != null) {
            builder.addFormDataPart("sygc", submit.getSygc());
        }
        if (submit.getHngyhms() != null && submit.isHngSwitch()) {
            builder.addFormDataPart("hngyhms", submit.getHngyhms());
        }
        if (submit.getSyqk() != null) {
            builder.addFormDataPart("syqk", submit.getSyqk());
        }

        //灶具
        if (submit.getAzfs() != null) {
            builder.addFormDataPart("azfs", submit.getAzfs());
        }
        if (submit.getLjfs() != null) {
            builder.addFormDataPart("ljfs", submit.getLjfs());
        }
        if (submit.getLjgqk() != null) {
            builder.addFormDataPart("ljgqk", submit.getLjgqk());
        }
        if (submit.getZjyh() != null && submit.isZjyhSwitch()) {
            builder.addFormDataPart("zjyh", submit.getZjyh());
        }
        if (submit.getZjxhbh() != null) {
            builder.addFormDataPart("zjxhbh", submit.getZjxhbh());
        }
        if (submit.getSfyrsq() != null) {
            builder.addFormDataPart("sfyrsq", submit.getSfyrsq());
        }
        //热水器
        if (submit.getReqazwz() != null) {
            builder.addFormDataPart("reqazwz", submit.getReqazwz());
        }
        if (submit.getRsqljfs() != null) {
            builder.addFormDataPart("rsqljfs", submit.getRsqljfs());
        }
        if (submit.getRsqlx() != null) {
            builder.addFormDataPart("rsqlx", submit.getRsqlx());
        }
        if (submit.getRsqjxhbh() != null) {
            builder.addFormDataPart("rsqjxhbh", submit.getRsqjxhbh());
        }
        if (submit.getRsqyh() != null && submit.isRsqyhSwitch()) {
            builder.addFormDataPart("rsqyh", submit.getRsqyh());
        }
        //未及时关闭燃气阀
        if (submit.getJlfs() != null) {
            builder.addFormDataPart("jlfs", submit.getJlfs());
        }
        if (submit.getLgjl() != null) {
            builder.addFormDataPart("lgjl", submit.getLgjl());
        }
        if (submit.getFmjl() != null) {
            builder.addFormDataPart("fmjl", submit.getFmjl());
        }
        if (submit.getFngjl() != null) {
            // The Fngjl value goes out under the form field name hngjl.
            builder.addFormDataPart("hngjl", submit.getFngjl());
        }
        //表前大阀
        if (submit.getGlxjl() != null) {
            builder.addFormDataPart("glxjl", submit.getGlxjl());
        }
        if (submit.getSfzh() != null) {
            builder.addFormDataPart("sfzh", submit.getSfzh());
        }
        if (submit.getSfjq() != null) {
            builder.addFormDataPart("sfjq", submit.getSfjq());
        }
        //存在隐患
        if (submit.getCflx() != null) {
            builder.addFormDataPart("cflx", submit.getCflx());
        }
        if (submit.getCfty() != null) {
            builder.addFormDataPart("cfty", submit.getCfty());
        }
        //泄漏火焰
        if (submit.getYqhj() != null) {
            builder.addFormDataPart("yqhj", submit.getYqhj());
        }
        //气回焰
        if (submit.getQhy() != null) {
            builder.addFormDataPart("qhy", submit.getQhy());
        }
        //协查方式
        if (submit.getXcfs() != null) {
            builder.addFormDataPart("xcfs", submit.getXcfs());
        }
        //按键灯号
        if (submit.getAjdh() != null) {
            builder.addFormDataPart("ajdh", submit.getAjdh());
        }
        //按键灯颜色
        if (submit.getAjdbh() != null) {
            builder.addFormDataPart("ajdbh", submit.getAjdbh());
        }
        //备注信息
        if (submit.getMemo() != null) {
            builder.addFormDataPart("memo", submit.getMemo());
        }
        // Builds the multipart body with all the photo and text parts added above.
        MultipartBody requestBody = builder.build();

        //构建请求
        Request request = new Request.Builder()
                .url(url)//地址
//                post方式提交的数据
                .post(requestBody)
                .build();
        // A client derived with newBuilder shares the base client's connection pool and
        // dispatcher; only the connect and read timeouts change, to 200 seconds.
        OkHttpClient client = this.client.newBuilder()
                .connectTimeout(200, TimeUnit.SECONDS)
                .readTimeout(200, TimeUnit.SECONDS)
                .build();

        // enqueue runs the call off the main thread and calls back on OkHttp's thread, so the
        // result is passed on through showTost to reach the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any I/O failure, including a timeout or a missing photo file, is shown as type
                // 0.
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                Log.i("liuy", "onResponse: file");
                showTost(0, pos);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is closed before the reply is parsed, so it closes even when the JSON
                // turns out to be invalid.
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                try {
                    // The reply is read as JSON with an integer STATE: 0 leads to type 2 and 1
                    // leads to type 1. Any other value, or a body that is not JSON, shows nothing.
                    String res = response.body().string();
                    JSONObject jb = new JSONObject(res);
                    int state = jb.getInt("STATE");
                    switch (state) {
                        case 0:
                            showTost(2, pos);
                            break;
                        case 1:
                            showTost(1, pos);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 不是状态完成  请求
     *
     * @param pos
     */
    private void submitAllData(final int pos) {
        // Posts only identity, state, stateMemo, location and the listsRH photos for a check that
        // is not finished. Result handling matches submitAllDataByFinish, except that STATE 1 maps
        // to type 3.
        myDialog = LoadingDialog.createLoadingDialog(this, "正在加载...");
        myDialog.show();
        String url = "http://server.example:7001/DSSZZL/homeSecurity?option=commitSecurity&companyId=" + userInfoSF.getCompanyId() + "&version=100010101";
        // Only the listsRH photos are attached, with the same part naming as the full upload.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        //隐患整改
        if (submit.getListsRH() != null) {
            for (int i = 0; i < submit.getListsRH().size(); i++) {
                File f = new File(submit.getListsRH().get(i));
                if (f != null) {
                    builder.addFormDataPart(f.getName(), f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
                }
            }
        }
        // These parts are added without null checks, unlike the full upload.
        builder.addFormDataPart("recordId", submit.getRecordid());
        builder.addFormDataPart("clientNo", submit.getClientNo());
        builder.addFormDataPart("userid", userInfoSF.getObj_id());
        // state and stateMemo are sent exactly as stored in the row.
        builder.addFormDataPart("state", submit.getState());
        builder.addFormDataPart("stateMemo", submit.getStateMemo());
        Log.i("上传结果", "state 上传结果》》》》》》》》》》》: " + submit.getState());
        if (submit.getLatitude() != null) {
            builder.addFormDataPart("latitude", submit.getLatitude());
        }
        if (submit.getLongitude() != null) {
            builder.addFormDataPart("longitude", submit.getLongitude());
        }
        MultipartBody requestBody = builder.build();

        //构建请求
        Request request = new Request.Builder()
                .url(url)//地址
//                post方式提交的数据
                .post(requestBody)
                .build();
        OkHttpClient client = this.client.newBuilder()
                .connectTimeout(200, TimeUnit.SECONDS)
                .readTimeout(200, TimeUnit.SECONDS)
                .build();

        // Same asynchronous call pattern as the full upload, again passing the outcome to the main
        // thread through showTost.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                showTost(0, pos);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                try {
                    String res = response.body().string();
                    JSONObject jb = new JSONObject(res);
                    // A success here is type 3, whose handler deletes local data before
                    // refreshing; type 1 refreshes first.
                    int state = jb.getInt("STATE");
                    switch (state) {
                        case 0:
                            showTost(2, pos);
                            break;
                        case 1:
                            showTost(3, pos);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 状态上传 消息
     *
     * @param type
     */
    private void showTost(int type, int pos) {
        // Carries the result code in arg2, which is the field MyHandrer2 switches on. Sending
        // through handrer moves the toast and the follow-up work from OkHttp's thread onto the
        // main thread.
        Message msg = new Message();
        msg.what = 0;
        msg.arg2 = type;
        msg.obj = pos;
        handrer.sendMessage(msg);
    }

    /**
     * 删除数据表内的数据
     */
    private void deleteData() {

        // Removes the local rows for the client that was just uploaded, then reruns an active
        // search so the search list stops showing it.
        persenter.deleteSql(submit.getClientNo());
        // Uses the untrimmed text, so input made only of spaces still reruns the search.
        if (!etSearch.getText().toString().equals("")) {
            persenter.getCheckListBySearch(etSearch.getText().toString().trim());
        }
    }

    /**
     * Reloads whichever view is active: the search when there is text, otherwise a full refresh
     * through the presenter.
     */
    private void refresh() {
        if (!etSearch.getText().toString().equals("")) {
            persenter.getCheckListBySearch(etSearch.getText().toString());
        } else {
            persenter.getCheckListByRefresh();
        }
    }

    /**
     * 删除文件夹里的图片
     */
    private void deleteImage() {
        // Deletes every photo path listed in submit on a background thread, so file I/O stays off
        // the main thread. It reads submit when it runs, so it removes the files of whatever
        // submit holds at that moment.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //隐患整改
                if (submit.getListsRH() != null) {
                    for (int i = 0; i < submit.getListsRH().size(); i++) {
                        File f = new File(submit.getListsRH().get(i));
                        // Only regular files are deleted; missing paths and directories are
                        // skipped.
                        if (f != null && f.isFile()) {
                            f.delete();
                        }
                    }
                }
                //燃气表
                if (submit.getListsRQB() != null) {
                    for (int i = 0; i < submit.getListsRQB().size(); i++) {
                        File f = new File(submit.getListsRQB().get(i));
                        if (f != null && f.isFile()) {
                            f.delete();
                        }
                    }
                }
                //采暖状况
                if (submit.getListsLGYH() != null) {
                    for (int i = 0; i < submit.getListsLGYH().size(); i++) {
                        File f = new File(submit.getListsLGYH().get(i));
                        if (f != null && f.isFile()) {
                            f.delete();
                        }
                    }
                }
                if (submit.getListsFMYH() != null) {
                    for (int i = 0; i < submit.getListsFMYH().size(); i++) {
                        File f = new File(submit.getListsFMYH().get(i));
                        if (f != null && f.isFile()) {
                            f.delete();
                        }
                    }
                }
                //厨房状况
                if (submit.getListsHNGYH() != null) {
                    for (int i = 0; i < submit.getListsHNGYH().size(); i++) {
                        File f = new File(submit.getListsHNGYH().get(i));
                        if (f != null && f.isFile()) {
                            f.delete();
                        }
                    }
                }
                //灶具
                if (submit.getListsSYNX() != null) {
                    for (int i = 0; i < submit.getListsSYNX().size(); i++) {
                        File f = new File(submit.getListsSYNX().get(i));
                        if (f != null && f.isFile()) {
                            f.delete();
                        }
                    }
                }
                if (submit.getListsZJYH() != null) {
                    for (int i = 0; i < submit.getListsZJYH().size(); i++) {
                        File f = new File(submit.getListsZJYH().get(i));
                        if (f != null && f.isFile()) {
                            f.delete();
                        }
                    }
                }
                //热水器
                if (submit.getListsRSQYH() != null) {
                    for (int i = 0; i < submit.getListsRSQYH().size(); i++) {
                        File f = new File(submit.getListsRSQYH().get(i));
                        if (f != null && f.isFile()) {
                            f.delete();
                        }
                    }
                }
                if (submit.getListsTFQK() != null) {
                    for (int i = 0; i < submit.getListsTFQK().size(); i++) {
                        File f = new File(submit.getListsTFQK().get(i));
                        if (f != null && f.isFile()) {
                            f.delete();
                        }
                    }
                }
                if (submit.getListsRSQSYNX() != null) {
                    for (int i = 0; i < submit.getListsRSQSYNX().size(); i++) {
                        File f = new File(submit.getListsRSQSYNX().get(i));
                        if (f != null && f.isFile()) {
                            f.delete();
                        }
                    }
                }
                if (submit.getListsRSQTFQK() != null) {
                    for (int i = 0; i < submit.getListsRSQTFQK().size(); i++) {
                        File f = new File(submit.getListsRSQTFQK().get(i));
                        if (f != null && f.isFile()) {
                            f.delete();
                        }
                    }
                }
                //气回焰
                if (submit.getListsQHY() != null) {
                    for (int i = 0; i < submit.getListsQHY().size(); i++) {
                        File f = new File(submit.getListsQHY().get(i));
                        if (f != null && f.isFile()) {
                            f.delete();
                        }
                    }
                }
                //协查方式
                if (submit.getListsXCFS() != null) {
                    for (int i = 0; i < submit.getListsXCFS().size(); i++) {
                        File f = new File(submit.getListsXCFS().get(i));
                        if (f != null && f.isFile()) {
                            f.delete();
                        }
                    }
                }
                //隐形质量
                if (submit.getListsYXZL() != null) {
                    for (int i = 0; i < submit.getListsYXZL().size(); i++) {
                        File f = new File(submit.getListsYXZL().get(i));
                        if (f != null && f.isFile()) {
                            f.delete();
                        }
                    }
                }

            }
        }).start();

    }


    /**
     * The base client for both uploads; each request derives its own client from it with longer
     * timeouts.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Built while the activity instance is constructed, which happens on the main thread, so the
     * no-argument Handler binds to the main Looper and handleMessage runs there.
     */
    MyHandrer2 handrer = new MyHandrer2();

    /**
     * Passed to both list adapters; its handleMessage reads msg.what and takes no further action.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    }

    /**
     * Turns an upload result code into a toast. 0 is an I/O failure, 2 is a server STATE of 0, and
     * 1 and 3 are successes that also clean up local data.
     */
    class MyHandrer2 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches on arg2; what is always 0 as set by showTost.
            switch (msg.arg2) {
                case 0:
                    Toast.makeText(CheckSecurityListsActivity.this, "链接超时", Toast.LENGTH_SHORT).show();
                    break;
                // Success of a full upload: refresh, then delete the photos, then delete the local
                // rows.
                case 1:
                    Toast.makeText(CheckSecurityListsActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    // refresh runs before deleteData here, while case 3 deletes first; deleteData
                    // itself reruns an active search after the delete.
                    refresh();
                    deleteImage();
                    deleteData();
                    break;
                case 2:
                    Toast.makeText(CheckSecurityListsActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    break;
                // Success of a short upload: delete the photos and local rows first, then refresh,
                // so a full reload no longer sees the deleted rows.
                case 3:
                    Toast.makeText(CheckSecurityListsActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    deleteImage();
                    deleteData();
                    refresh();
                    break;

            }

        }
    }

    /**
     * 输入框搜索
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Switches between the two lists on each edit. Empty or whitespace-only text shows the
        // pull-to-refresh list and reloads it; any other text clears the old results, shows the
        // search list and searches for the trimmed text.
        @Override
        public void afterTextChanged(Editable s) {
            // The presenter is created in onResume, so this path expects onResume to have run
            // before the text changes.
            if (etSearch.getText().toString().trim().equals("")) {
                refreshableView.setVisibility(View.VISIBLE);
                lvCheckSearch.setVisibility(View.GONE);
                persenter.getCheckList();
            } else {
                // Old results are cleared before the new search so stale rows are not shown in the
                // meantime.
                listsSearch.clear();
                refreshableView.setVisibility(View.GONE);
                lvCheckSearch.setVisibility(View.VISIBLE);
                persenter.getCheckListBySearch(etSearch.getText().toString().trim());
            }
        }
    };

}
