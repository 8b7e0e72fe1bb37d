/*
 * Shows the question records for one danger id, plus the client's contact details, fetched from
 * the task servlet every time the screen resumes. onCreate reads the "dangerId" extra, creates the
 * handler and binds the adapter to the shared lists field before any data arrives. onResume sends
 * the request and shows a loading dialog. MyHandlerDirSearch then closes the dialog, refills lists
 * from the "danger" array, fills the header from the "client" object and refreshes the adapter.
 * Tapping a row opens DangerDealDetailsActivity with that row's JSON, and tapping the phone row
 * opens the dialer.
 */
package com.galbemex.syoa.main.danger.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.main.danger.adapter.QuestionAdatper;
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

public class QuestionListsActivity extends BaseActivity {
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.tv_tel)
    private TextView tvTel;
    @ViewInject(R.id.tv_addr)
    private TextView tvAddr;
    @ViewInject(R.id.tv_clitNo)
    private TextView tv_clitNo;
    @ViewInject(R.id.question_lists)
    private ListView listView;
    @ViewInject(R.id.layout_tel)
    private LinearLayout ll_tel;
    private MyHandlerDirSearch myHandlerDirSearch;
    private List<JSONObject> lists = new ArrayList<>();
    private QuestionAdatper adatper;
    private Dialog myDialog;
    private JSONObject object;
    private UserInfoSF userInfoSF;
    private String dangerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_lists);
        x.view().inject(this);
        userInfoSF = new UserInfoSF(this);
        // These steps run before onResume calls getData: getIntentData sets dangerId for the
        // request, and initView creates the handler that getData passes to HttpClient.
        getIntentData();
        initView();
        setAdapter();
        setLisenter();
    }

    private void setLisenter() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(QuestionListsActivity.this, DangerDealDetailsActivity.class);
                // lists is the same object the adapter renders, so position indexes the row shown,
                // and the row travels as its JSON text.
                intent.putExtra("json", lists.get(position).toString());
                startActivity(intent);
            }
        });

        ll_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent();
                // DIAL only opens the dialer with the number filled in; the user still places the
                // call.
                intent.setAction("android.intent.action.DIAL");
                // The number is whatever setView last wrote into tvTel, so before the first
                // response this parses as a bare "tel:".
                intent.setData(Uri.parse("tel:"+ tvTel.getText().toString().trim()));
                startActivity(intent);
            }
        });

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setAdapter() {
        // The adapter keeps this same list object, so the handler can clear and refill lists and
        // then call notifyDataSetChanged without building a new adapter.
        adatper = new QuestionAdatper(lists, this);
        listView.setAdapter(adatper);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs on every resume, so coming back from the details screen reloads the
        // list.
        getData();
        // Each resume creates a new dialog and stores it in myDialog, and the handler closes
        // whichever dialog is current.
        myDialog = LoadingDialog.createLoadingDialog(this, "正在努力加载");
        myDialog.show();

    }

    private void getData() {
        HashMap paramMap = new HashMap<>();
        paramMap.put("userId", userInfoSF.getObj_id());
        paramMap.put("option", "listSecurityDanger");
        paramMap.put("pgdbh", dangerId);
        String url = "http://server.example:7001/DSSZZL/taskServlet?";
        HttpClient get = new HttpClient(this, myHandlerDirSearch, url, paramMap);
        get.getRequestToArray();
    }

    private void initView() {
        tvTitle.setText("问题列表");
        myHandlerDirSearch = new MyHandlerDirSearch(this);
    }

    private void setView(JSONObject object) {
        // optString returns "" for absent keys, so a missing field blanks its view instead of
        // throwing.
        tvName.setText(object.optString("clientname"));
        tvTel.setText(object.optString("tel1"));
        tvAddr.setText(object.optString("clientaddr"));
        tv_clitNo.setText(object.optString("meterno"));
    }

    private void getIntentData() {
        Intent i = getIntent();
        dangerId = i.getStringExtra("dangerId");
        String value = i.getStringExtra("json");
        // A missing "json" extra leaves object null; a malformed one is logged and also leaves it
        // null.
        if (value != null) {
            try {
                object = new JSONObject(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    class MyHandlerDirSearch extends BaseHander {

        public MyHandlerDirSearch(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed before any checks, so it also goes away on an empty or
            // unparsable response.
            if (myDialog != null && myDialog.isShowing()) {
                myDialog.dismiss();
            }
            // msg.obj is expected to be a ResponseParser. A failed cast or lookup is caught,
            // jsonObject stays null, and the method returns at the check below.
            if (msg != null && !"".equals(msg.obj)) {
                JSONArray jsonArray = null;
                JSONObject jsonObject = null;
                try {
                    ResponseParser responseParser = (ResponseParser) msg.obj;
                    jsonObject = responseParser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject == null) {
                    return;
                }
                JSONObject object;
                // Only what == 1 updates the screen; any other code just closes the dialog.
                switch (msg.what) {
                    case 1:
                        // Old rows are dropped first, so if "danger" is absent the list ends up
                        // empty rather than stale.
                        lists.clear();
                        try {
                            jsonArray = jsonObject.getJSONArray("danger");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                object = jsonArray.getJSONObject(i);
                                lists.add(object);
                            }
                            // The header is filled after the rows, so a JSONException from the
                            // "danger" array skips the header update too.
                            object = jsonObject.getJSONObject("client");
                            setView(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // This runs even after a JSONException, so any rows added before the
                        // failure are still shown.
                        adatper.notifyDataSetChanged();
                        break;
                }
            }
        }
    }
}
