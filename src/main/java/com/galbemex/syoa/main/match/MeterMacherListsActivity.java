/*
 * Searches clients for meter matching. Each change to the search box sends a "queryClientMessage"
 * request with the text, user id and company id. MyHandlerSearch then closes the loading dialog,
 * rebuilds the shared TQinfo list from the "CONTENT" array and binds a fresh MatchAdaper. onResume
 * clears the box, which fires the text watcher and so runs a query for empty text; it also shows
 * the dialog and binds an adapter to the current list. MyHandler parses a similar array keyed by
 * "clientname" and either appends to the list or replaces it, depending on isClean.
 */
package com.galbemex.syoa.main.match;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.entity.TQinfo;
import com.galbemex.syoa.entity.UserInfoSF;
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

public class MeterMacherListsActivity extends BaseActivity {

    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.lv_unfinish_task)
    private ListView lvUnfinishTask;
    @ViewInject(R.id.et_search)
    private EditText etSearch;
    private Dialog dialog;
    private MyHandlerSearch mHandlerSearch;
    private MatchAdaper adapter;
    private int startNum = 0;
    private List<TQinfo> list;
    /**
     * MyHandler reads this to decide whether to clear the list before appending; it defaults to
     * false.
     */
    private boolean isClean;
    private UserInfoSF userInfoSF;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_macher_lists);
        x.view().inject(this);
        userInfoSF = new UserInfoSF(this);
        tvTitle.setText("户表匹配");
        // A Handler built with no arguments uses the looper of the creating thread, here the main
        // thread, so handleMessage can touch views.
        mHandlerSearch = new MyHandlerSearch();
        list = new ArrayList<>();
        setLisenter();
    }

    private void setLisenter() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // One request goes out per edit, including the setText("") in onResume.
                getSearchData();
            }

        });
    }

    private void getSearchData() {
        HashMap paramMap = new HashMap<>();

        paramMap.put("userid", userInfoSF.getObj_id());
        paramMap.put("ssgs", userInfoSF.getCompanyId());
        paramMap.put("option", "queryClientMessage");
        // The raw box text is sent, and it is an empty string right after onResume clears it.
        paramMap.put("content", etSearch.getText().toString());
        String url = "http://server.example:7001/DSSZZL/userServlet?";
        HttpClient get = new HttpClient(this, mHandlerSearch, url, paramMap);
        get.getRequestToArray();

    }

    private void setAdapter() {
        // Each call builds a new adapter around the same list object; "0" is stored as its flag.
        adapter = new MatchAdaper(this, list, "0");
        lvUnfinishTask.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // setText triggers afterTextChanged, so the first query is issued here rather than in
        // onCreate.
        etSearch.setText("");
        // handleMessage calls dialog.isShowing() without a null check, so it depends on this
        // assignment having happened first.
        dialog = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        dialog.show();
        // Until the response arrives, the list view shows whatever list held from the previous
        // visit.
        setAdapter();
    }

    private void update() {
        adapter.notifyDataSetChanged();
    }


    class MyHandlerSearch extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg != null && !"".equals(msg.obj)) {
                JSONArray jsonArray = null;
                ResponseParser responseParser = null;
                try {
                    responseParser = (ResponseParser) msg.obj;
                    // On a failed cast or lookup, jsonArray stays null; the loop below checks for
                    // null and adds nothing.
                    jsonArray = responseParser.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        // The list is cleared even when no array came back, so a failed search
                        // shows an empty list.
                        list.clear();
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                TQinfo tQinfo = new TQinfo();
                                tQinfo.setClientno(jsonObject.optString("clientno"));
                                // getString throws when "name" is absent, so that entry is
                                // skipped, while the optString fields fall back to "".
                                tQinfo.setClientname(jsonObject.getString("name"));
                                tQinfo.setAddr(jsonObject.optString("addr"));
                                tQinfo.setMetertype(jsonObject.optString("metertype"));
                                tQinfo.setTel1(jsonObject.optString("tel"));
                                list.add(tQinfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Rebinding with a new adapter refreshes the view in place of calling
                        // update().
                        setAdapter();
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
            if (msg != null && !"".equals(msg.obj)) {
                JSONArray jsonArray = null;
                ResponseParser responseParser = null;
                try {
                    responseParser = (ResponseParser) msg.obj;
                    jsonArray = responseParser.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        // With isClean false, new entries are appended to the existing list.
                        if (isClean) {
                            list.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                TQinfo tQinfo = new TQinfo();
                                tQinfo.setClientno(jsonObject.optString("clientno"));
                                // This response names the field "clientname", while the search
                                // response uses "name".
                                tQinfo.setClientname(jsonObject.getString("clientname"));
                                tQinfo.setAddr(jsonObject.optString("addr"));
                                tQinfo.setMetertype(jsonObject.optString("metertype"));
                                list.add(tQinfo);
                                // A new adapter is bound after each added entry, so the view is
                                // rebuilt once per item.
                                setAdapter();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        }
    }

}
