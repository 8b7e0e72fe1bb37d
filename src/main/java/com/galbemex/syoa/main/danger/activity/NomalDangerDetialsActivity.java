/*
 * Shows one ordinary hazard's details and can open DealDangerSubmitActivity to handle it. Each
 * onResume shows a loading dialog and asks the server for the detail through HttpClient.
 * MyHandlerDir gets the reply, closes the dialog, keeps the CONTENT object in obj and passes it to
 * showView. showView fills the text views, splits the two comma-separated picture fields into
 * lists and rebuilds both grid adapters. The handle button depends on the "type" extra and the
 * handling result, and both grids open ShowImageActivity at the tapped index.
 */
package com.galbemex.syoa.main.danger.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.approval.ShowImageActivity;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.main.danger.adapter.DealAdapter;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 普通隐患详情
 */

public class NomalDangerDetialsActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_danger)
    private TextView tvDanger;
    @ViewInject(R.id.gv_question)
    private GridView gvDanger;
    @ViewInject(R.id.report_person)
    private TextView tvDangerPerson;
    @ViewInject(R.id.tv_approval_memo)
    private TextView tvApprovalMemo;
    @ViewInject(R.id.approval_name)
    private TextView approvalName;
    @ViewInject(R.id.approval_time)
    private TextView approvalTime;
    @ViewInject(R.id.tv_result)
    private TextView tvResult;
    @ViewInject(R.id.gv_result)
    private GridView gvResult;
    @ViewInject(R.id.tv_result_person)
    private TextView tvResultPerson;
    @ViewInject(R.id.layout_result)
    private LinearLayout layoutResult;
    @ViewInject(R.id.button)
    private Button button;
    private Dialog myDialog;
    private MyHandlerDir myHandlerDir;
    private String dangerid;
    /**
     * Replaced, not changed in place, by showView, so setAdapter must build new adapters for the
     * grids to show the new lists.
     */
    private List<String> listsDanger = new ArrayList<>();
    private List<String> listsResult = new ArrayList<>();
    private DealAdapter adapter, adapterResult;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nomal_danger_detials);
        x.view().inject(this);
        getIntentData();
        initView();
        setLisenter();
    }

    /**
     * Only called from showView, so both grids stay empty until the first reply arrives.
     */
    private void setAdapter() {
        adapter = new DealAdapter(this, listsDanger);
        gvDanger.setAdapter(adapter);
        adapterResult = new DealAdapter(this, listsResult);
        gvResult.setAdapter(adapterResult);
    }

    /**
     * Starts empty, so pressing the button before the reply passes "{}" as the json extra.
     */
    private JSONObject obj = new JSONObject();

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back from the submit screen reloads the detail.
        super.onResume();
        getData();
        myDialog = LoadingDialog.createLoadingDialog(this, "正在努力加载");
        myDialog.show();
    }

    private void getData() {
        HashMap paramMap = new HashMap();
        paramMap.put("option", "queryOrdinaryDangerDetail");
        // The "" prefix turns a null dangerid into the text "null" instead of a null value.
        paramMap.put("dangerId", "" + dangerid);
        new HttpClient(this, myHandlerDir, "http://api-server.example:7001/DSSZZL/taskServlet?", paramMap).getRequestToArray();
    }

    private void setLisenter() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always passes type "0", which makes the submit screen use the ordinary-danger
                // option.
                Intent intent = new Intent(NomalDangerDetialsActivity.this, DealDangerSubmitActivity.class);
                intent.putExtra("json", obj.toString());
                intent.putExtra("dangerid", dangerid);
                intent.putExtra("type", "0");
                startActivity(intent);
            }
        });
        gvDanger.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Copies into an ArrayList because putStringArrayListExtra needs one.
                ArrayList<String> strD = new ArrayList<>();
                strD.addAll(listsDanger);
                Intent intent = new Intent(NomalDangerDetialsActivity.this, ShowImageActivity.class);
                intent.putStringArrayListExtra("image", strD);
                intent.putExtra("position", i);
                startActivity(intent);
            }
        });
        gvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ArrayList<String> strR = new ArrayList<>();
                strR.addAll(listsResult);
                Intent intent = new Intent(NomalDangerDetialsActivity.this, ShowImageActivity.class);
                intent.putStringArrayListExtra("image", strR);
                intent.putExtra("position", i);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        tvTitle.setText("隐患处理详情");
        myHandlerDir = new MyHandlerDir(this);
        // A first setting from the extra alone; showView also hides the button when the hazard is
        // already handled.
        if (type.equals("0")) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        dangerid = intent.getStringExtra("dangerid");
        type = intent.getStringExtra("type");
    }

    class MyHandlerDir extends BaseHander {
        public MyHandlerDir(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            // The cast and CONTENT lookup are guarded, so a failure leaves jsonObject null and a
            // what-1 message then only closes the dialog.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                JSONObject jsonObject = null;
                try {
                    parser = (ResponseParser) msg.obj;
                    jsonObject = parser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        if (jsonObject == null) {
                            break;
                        }
                        // Kept so the button can forward this detail to the submit screen.
                        obj = parser.getDataJsonObject("CONTENT");
                        showView(jsonObject);
                        break;

                }
            }
        }

    }

    private void showView(JSONObject object) {
        tvTitle.setText(object.optString("dangername"));
        // An empty field keeps the previous list; "a.jpg,b.jpg" gives two entries.
        if (!object.optString("dangerpictureurl").equals("")) {
            listsDanger = Arrays.asList(object.optString("dangerpictureurl").split(","));
        }
        tvDanger.setText(object.optString("dangermemo"));
        tvDangerPerson.setText(object.optString("rapporteur") + " " + object.optString("dangertime"));
        tvApprovalMemo.setText(object.optString("approvalmemo"));
        approvalName.setText(object.optString("approvaluser"));
        approvalTime.setText(object.optString("approvaltime"));
        // Maps dealresult "0", "1" and "2" to unhandled, handled and not passed; any other value
        // clears the text.
        switch (object.optString("dealresult")) {
            case "0":
                tvResult.setText("未处理");
                break;
            case "1":
                tvResult.setText("已处理");
                break;
            case "2":
                tvResult.setText("未通过");
                break;
            default:
                tvResult.setText("");
                break;
        }
        if (!object.optString("dealpicture").equals("")) {
            listsResult = Arrays.asList(object.optString("dealpicture").split(","));
        }
        tvResultPerson.setText(object.optString("dealuser") + " " + object.optString("dealtime"));
        // Hidden when dealresult is "1" or type isn't "0"; type "0" with result "2" keeps it
        // visible.
        if (object.optString("dealresult").equals("1") || !type.equals("0")) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
        }
        setAdapter();
    }
}
