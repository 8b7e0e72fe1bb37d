/*
 * Loads the inspection task list for one meter book from the server and marks each client as
 * checked or not by looking it up in a local SQLite table. Each public request method stores its
 * callback in one shared field, then sends an HTTP request whose reply goes to one of three
 * handlers. The first-page handler refills lists, the pull-up handler appends to that same list,
 * and the search handler refills the separate listsSearch. Every handler turns the CONTENT array
 * into CheckUserInfo objects, sets each state through querySql, and passes the whole list to
 * whichever callback was stored last.
 */
package com.galbemex.syoa.main.checksecurity.model.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.util.Log;

import com.galbemex.syoa.application.MyApplication;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.checksecurity.db.CommitDBHelper;
import com.galbemex.syoa.main.checksecurity.entity.CheckUserInfo;
import com.galbemex.syoa.main.checksecurity.model.ICheckListModel;
import com.galbemex.syoa.main.checksecurity.model.IModel;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安检任务列表
 */

public class CheckListModelImpl implements ICheckListModel {

    /**
     * Paged task list: the first-page handler clears it and the pull-up handler appends to it. The
     * same instance is handed to the callback each time, so a receiver that keeps it sees later
     * changes.
     */
    private List<CheckUserInfo> lists = new ArrayList<>();

    private MyHandler mHandler;
    private MyHandlerUpRefresh mHandlerUpRefresh;

    private UserInfoSF userInfoSF;

    /**
     * Replaced by every request method, so a reply always goes to the callback of the most recent
     * call, even when an older request answers later.
     */
    private IModel.CallBack callBack;
    /**
     * Opens security.db; dbCommit is the writable handle that querySql and deleteSQL use against
     * this book's table.
     */
    private CommitDBHelper dbHelperCommit;
    private SQLiteDatabase dbCommit;
    /**
     * Sent as a request parameter and also used as the suffix of the local table name "sy" +
     * meterBookNo, so it must match the table that holds this book's committed records.
     */
    private String meterBookNo;

    /**
     * Kept apart from lists so that a search does not wipe the paged results.
     */
    private List<CheckUserInfo> listsSearch = new ArrayList<>();    // 按条件查询的

    private MyHandlerBySearch mHandlerBySearch;

    /**
     * The database is opened here, before any request, because every handler calls querySql while
     * building its list. The handlers get the passed context, while the database uses the
     * application context.
     */
    public CheckListModelImpl(String meterBookNo, Context context){
        this.meterBookNo = meterBookNo;
        dbHelperCommit = new CommitDBHelper(
                MyApplication.getContext(), "security.db", null, 1
        );
        dbCommit = dbHelperCommit.getWritableDatabase();
        mHandler = new MyHandler(context);
        mHandlerUpRefresh = new MyHandlerUpRefresh(context);
        mHandlerBySearch = new MyHandlerBySearch(context);
        userInfoSF = new UserInfoSF(context);
    }

    @Override
    public void getList(IModel.CallBack callBack) {
        this.callBack = callBack;
        getListFromHttp();
    }

    @Override
    public void getList(int start, IModel.CallBack callBack) {
        this.callBack = callBack;
        getListFromHttp(start);
    }

    @Override
    public void getListBySearch(String search, IModel.CallBack callBack) {
        this.callBack = callBack;
        getListFromHttpBySearch(search);
    }

    /**
     * Removes every committed row for clientNo from this book's table, so the next list load
     * reports that client with state "0".
     */
    @Override
    public void deleteSQL(String clientNo, IModel.CallBack callBack) {
        querySql(clientNo);
        // "" + clientNo turns a null argument into the text "null", which matches only rows that
        // hold that text.
        dbCommit.delete("sy" + meterBookNo, "clientno = ?", new String[]{"" + clientNo});
        querySql(clientNo);
    }

    @Override
    public void saveInfo() {}

    // 网络请求 查询安检任务列表
    private void getListFromHttp() {
        // First page: start is fixed at 0 and count at 20. The reply goes to mHandler, which
        // replaces lists.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userid", userInfoSF.getObj_id());
        paramMap.put("option", "querySecurityListDetail");
        paramMap.put("meterBookNo", meterBookNo);
        paramMap.put("start", "0");
        paramMap.put("count", "20");
        String url = "http://api.example:7001/DSSZZL/homeSecurity?";
        HttpClient client = new HttpClient(MyApplication.getContext(), mHandler, url, paramMap);
        client.getRequestToArray();
    }

    // 网络请求 查询安检任务列表 上拉刷新
    private void getListFromHttp(int start) {
        // Same request as the first page, except that start comes from the caller. The reply goes
        // to mHandlerUpRefresh, which appends to lists, so getList(callBack) must run first for
        // the earlier pages to be there. A 20-row reply after a 20-row first page leaves lists
        // with 40 rows.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userid", userInfoSF.getObj_id());
        paramMap.put("option", "querySecurityListDetail");
        paramMap.put("meterBookNo", meterBookNo);
        paramMap.put("start", String.valueOf(start));
        paramMap.put("count", "20");
        String url = "http://api.example:7001/DSSZZL/homeSecurity?";
        HttpClient client = new HttpClient(MyApplication.getContext(), mHandlerUpRefresh, url, paramMap);
        client.getRequestToArray();
    }

    // 网络请求 按条件查询
    private void getListFromHttpBySearch(String search){
        // Uses a different option and sends the search text as condition, with no start or count,
        // so the server decides how many rows come back. The reply goes to mHandlerBySearch.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userid", userInfoSF.getObj_id());
        paramMap.put("option", "querySecuritybyCondition");
        paramMap.put("meterBookNo", meterBookNo);
        paramMap.put("condition", search);
        String url = "http://api.example:7001/DSSZZL/homeSecurity?";
        HttpClient client = new HttpClient(MyApplication.getContext(), mHandlerBySearch, url, paramMap);
        client.getRequestToArray();
    }

    // 安检任务列表
    class MyHandler extends BaseHander {

        public MyHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A null message, or an empty-string obj, means there is no usable reply, so nothing
            // is reported, not even an error.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }

            JSONArray jsonArray = null;
            // A failed cast or a missing CONTENT array leaves jsonArray null instead of throwing;
            // case 1 then reports that as onError.
            try {
                ResponseParser parser = (ResponseParser) msg.obj;
                jsonArray = parser.getDataJsonArray("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A what of 0 is reported as an error whatever was parsed. Values other than 0 and 1
            // fall through, so the callback is not called at all.
            switch (msg.what) {
                case 0:
                    callBack.onError("");
                    break;
                case 1:
                    if (jsonArray == null) {
                        callBack.onError("");
                        break;
                    }
                    lists.clear();
                    // A row that throws JSONException is skipped and the rest still load.
                    // optString gives "" for missing keys, so absent fields become empty text
                    // rather than null.
                    for (int i=0;i < jsonArray.length(); i++){
                        try {
                            JSONObject object = jsonArray.getJSONObject(i);
                            CheckUserInfo info = new CheckUserInfo();
                            info.setRecordId(object.optString("recordid"));
                            info.setClientNo(object.optString("clientno"));
                            info.setClientName(object.optString("clientname"));
                            info.setTime(object.optString("time"));
                            info.setCheckAddr(object.optString("checkaddr"));
                            info.setClientAddr(object.optString("clientaddr"));
                            info.setTel(object.optString("tel1"));
                            info.setMeterType(object.optString("metertype"));
                            info.setMeterNo(object.optString("meterno"));

                            // Runs one database query per row, so a 20-row page runs querySql 20
                            // times. State is "1" when this client already has a committed row
                            // here, else "0".
                            info.setState(querySql(object.optString("clientno")));
                            lists.add(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    callBack.onSuccess(lists);
                    break;
            }
        }

    }

    // 安检任务列表 上拉刷新
    class MyHandlerUpRefresh extends BaseHander {

        public MyHandlerUpRefresh(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null || "".equals(msg.obj)) {
                return;
            }

            JSONArray jsonArray = null;
            try {
                ResponseParser parser = (ResponseParser) msg.obj;
                jsonArray = parser.getDataJsonArray("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case 0:
                    callBack.onError("");
                    break;
                case 1:
                    Log.i("liuy", "handleMessage: " + lists.size());

                    if (jsonArray == null) {
                        callBack.onError("");
                        break;
                    }
                    for (int i=0;i < jsonArray.length(); i++){
                        try {
                            JSONObject object = jsonArray.getJSONObject(i);
                            CheckUserInfo info = new CheckUserInfo();
                            info.setRecordId(object.optString("recordid"));
                            info.setClientNo(object.optString("clientno"));
                            info.setClientName(object.optString("clientname"));
                            info.setTime(object.optString("time"));
                            info.setCheckAddr(object.optString("checkaddr"));
                            info.setClientAddr(object.optString("clientaddr"));
                            info.setTel(object.optString("tel1"));
                            info.setMeterType(object.optString("metertype"));
                            info.setMeterNo(object.optString("meterno"));

                            info.setState(querySql(object.optString("clientno")));
                            lists.add(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Passes the whole accumulated list, not just the rows from this reply.
                    callBack.onSuccess(lists);
                    break;
            }
        }

    }

    //查询提交的数据表中是否存在该用户、存在代表完成安检任务
    private String querySql(String clientNo){
        int count = 0;
        String selection = "clientno = ?"; //条件
        String[] selcetionArgs = {""+ clientNo}; //条件数值
        Cursor c = dbCommit.query("sy" + meterBookNo,null,selection,selcetionArgs,null,null,null);
        if(c.moveToFirst()){
            count = c.getCount();
        }
        c.close();
        if(count <= 0){
            return "0";// 等待安检 数据里没有这条数据
        }else {
            return "1";// 完成安检 数据里有这条数据
        }
    }

    // 按条件查询
    class MyHandlerBySearch extends BaseHander {

        public MyHandlerBySearch(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null || "".equals(msg.obj)) {
                return;
            }

            JSONArray jsonArray = null;
            try {
                ResponseParser parser = (ResponseParser) msg.obj;
                jsonArray = parser.getDataJsonArray("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case 0:
                    callBack.onError("");
                    break;
                case 1:
                    if (jsonArray == null) {
                        callBack.onError("");
                        break;
                    }
                    listsSearch.clear();
                    for (int i=0;i < jsonArray.length(); i++){
                        try {
                            JSONObject object = jsonArray.getJSONObject(i);
                            CheckUserInfo info = new CheckUserInfo();
                            info.setRecordId(object.optString("recordid"));
                            info.setClientNo(object.optString("clientno"));
                            info.setClientName(object.optString("clientname"));
                            info.setTime(object.optString("time"));
                            info.setCheckAddr(object.optString("checkaddr"));
                            info.setClientAddr(object.optString("clientaddr"));
                            info.setTel(object.optString("tel1"));
                            info.setMeterType(object.optString("metertype"));
                            info.setMeterNo(object.optString("meterno"));

                            info.setState(querySql(object.optString("clientno")));
                            listsSearch.add(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Goes through the same shared callBack field, so a paging call made after
                    // this search request would take this result.
                    callBack.onSuccess(listsSearch);
                    break;
            }
        }

    }
}
