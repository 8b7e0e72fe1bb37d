/*
 * Shows one node of a project, whose project and node ids come from the launching Intent, and lets
 * the user ask to confirm a payment receipt. onCreate reads the ids, shows a loading dialog and
 * requests the node content. MyHandler copies the basicinfo, money and billinfo sections of the
 * reply into info, and showData fills the views from info, turning type and method codes into
 * labels. The receipt button sends a second request, which MyHandler2 answers. Both handlers share
 * the one dialog created in getData.
 */
package com.galbemex.syoa.activity.project;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.ProjectApplyDetailsInfo;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 项目申请详情页
 */
public class ProjectApplyDetailsActivity extends Activity implements View.OnClickListener {

    /**
     * Two handlers keep the replies apart: mHandler receives the node content and mHandler2 the
     * receipt request.
     */
    private MyHandler mHandler = new MyHandler();
    private MyHandler2 mHandler2 = new MyHandler2();

    @ViewInject(R.id.tv_project_name_details)
    private TextView tvProjectName;

    @ViewInject(R.id.ib_back_delay_project)
    private ImageButton ibBack;

    @ViewInject(R.id.tv_project_type_details)
    private TextView tvProjectType;

    @ViewInject(R.id.tv_project_kind_details)
    private TextView tvProjecMethode;

    @ViewInject(R.id.tv_project_time_ditals)
    private TextView tvTime;

    @ViewInject(R.id.et_project_count)
    private TextView tvCount;

    @ViewInject(R.id.et_project_addr_details)
    private TextView tvAddr;

    @ViewInject(R.id.et_project_memo_details)
    private TextView tvMemo;

    @ViewInject(R.id.tv_project_money_details)
    private TextView tvProjectMony;

    @ViewInject(R.id.budprice)
    private TextView budprice;

    @ViewInject(R.id.exeprice)
    private TextView exeprice;

    @ViewInject(R.id.budprice_total)
    private TextView tvbudprice_total;

    @ViewInject(R.id.exeprice_total)
    private TextView tvexeprice_total;

    @ViewInject(R.id.tv_ysje)
    private TextView tvbillamount;

    @ViewInject(R.id.tv_dzsj)
    private TextView tvArraiveTime;

    @ViewInject(R.id.btn_money)
    private Button btnMoney;

    /**
     * MyHandler fills this and showData reads it. One instance lives for the whole activity, so a
     * later reply overwrites its fields.
     */
    private ProjectApplyDetailsInfo info = new ProjectApplyDetailsInfo();

    private String projectId;
    private String noteID;
    private UserInfoSF userInfoSF;
    /**
     * Created in getData during onCreate, so it exists before either handler runs or the receipt
     * button can be tapped.
     */
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_apply_details);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        x.view().inject(this);
        userInfoSF = new UserInfoSF(this);
        // The ids must be read before getData, which puts them into the request.
        getIntentData();
        getData();
        setLiseners();

    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Missing extras leave these ids null, and the nulls go into both requests unchanged.
        projectId = intent.getStringExtra("projectid");
        noteID = intent.getStringExtra("nodeid");
    }

    /**
     * Shows the loading dialog before sending; MyHandler closes it when its reply arrives.
     */
    private void getData() {
        dialog = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        dialog.show();
        HashMap<String,String> paramMap = new HashMap<String, String>();
        paramMap.put("option","queryProjectNodeContent");
        paramMap.put("projectid",projectId);
        paramMap.put("nodeid",noteID);
        Log.d("tester", "sendData: "+paramMap);
        new HttpClient(ProjectApplyDetailsActivity.this,mHandler, "http://oa.example:7001/DSSZZL/projectServlet?",paramMap).getRequestToArray();

    }

    private void setLiseners() {
        ibBack.setOnClickListener(this);
        btnMoney.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back_delay_project:
                finish();
                break;
            case R.id.btn_money:
                getMoneyState();
                break;
        }
    }

    /**
     * 点击到款
     */
    private void getMoneyState(){
        // Sends askConfirmReceipt for the same project and node, with the current user. No dialog
        // is shown here; MyHandler2 only closes the one from getData if it is still open.
        HashMap<String,String> paramMap = new HashMap<String, String>();
        paramMap.put("option", "askConfirmReceipt");
        paramMap.put("projectid",projectId);
        paramMap.put("nodeid",noteID);
        paramMap.put("curruser",userInfoSF.getObj_id());
        Log.d("tester", "sendData: "+paramMap);
        new HttpClient(ProjectApplyDetailsActivity.this,mHandler2, "http://oa.example:7001/DSSZZL/taskServlet?",paramMap).getRequestToArray();
    }

    class MyHandler2 extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // isShowing guards the dismiss because the first reply may already have closed the
            // dialog.
            if (dialog.isShowing())
                dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)){
                try {
                    ResponseParser parser = (ResponseParser) msg.obj;
                    parser.getDataJsonObject("CONTENT");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
    }

    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed for every reply, including one that is then ignored.
            if (dialog.isShowing())
                dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)){
                // jsonObject stays null if parsing fails, and case 1 then stops without showing
                // data.
                JSONObject jsonObject = null;
                try{
                    ResponseParser parser = (ResponseParser) msg.obj;
                     jsonObject =parser.getDataJsonObject("CONTENT");
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Parsing runs before the switch, so a reply with another what code is still
                // parsed, but nothing is shown for it.
                switch (msg.what){
                    case 1:
                        if (jsonObject == null)
                            break;
                        try {
                            // getJSONObject throws if a section is missing, and that skips every
                            // later section. Fields set before the failure stay in info.
                            JSONObject basicinfo = jsonObject.getJSONObject("basicinfo");
                            info.setName(basicinfo.optString("name").equals("")?"":basicinfo.optString("name"));
                            info.setType(basicinfo.optString("type"));
                            info.setMethod(basicinfo.optString("method"));
                            info.setMoney(basicinfo.optString("money"));
                            info.setStime(basicinfo.optString("stime"));
                            info.setEtime(basicinfo.optString("etime"));
                            info.setCount(basicinfo.optString("count"));
                            info.setAddr(basicinfo.optString("addr"));
                            JSONObject money = jsonObject.getJSONObject("money");
                            info.setBudprice(money.optString("budprice"));
                            info.setExeprice(money.optString("exeprice"));
                            info.setBudprice_total(money.optString("budprice_total"));
                            info.setExeprice_total(money.optString("exeprice_total"));
                            JSONObject billinfo = jsonObject.getJSONObject("billinfo");
                            info.setBillamount(billinfo.optString("billamount"));
                            info.setTime(billinfo.optString("time"));
                            info.setState(billinfo.optString("state"));
                            Log.d("tester", "showData: "+info.getName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // type is set first from basicinfo, so showData runs whenever basicinfo
                        // parsed, even if money or billinfo did not. Fields from skipped sections
                        // keep whatever values info already held.
                        if (info.getType() != null)
                            showData();
                        break;
                }
            }

        }
    }

    /**
     * 显示数据
     */
    private void showData() {
        // Relies on getType and getMethod being non-null. That holds once basicinfo is parsed,
        // because optString returns an empty string for an absent key.
        Log.d("tester", "showData: "+info.getName());
        tvProjectName.setText(info.getName());
        String kindType = "";
        // Codes 0 to 4 map to labels after trimming; any other code, empty included, leaves the
        // type view blank.
        switch (info.getType().trim()) {
            case "0":
                 kindType = "小区集中用户";
                break;
            case "1":
                kindType = "工程类";
                break;
            case "2":
                kindType = "预埋";
                break;
            case "3":
                kindType = "整改";
                break;
            case "4":
                kindType = "搬迁";
                break;
        }
        tvProjectType.setText(kindType);

        String method = "";
        // Only codes 0 and 1 have labels; any other code leaves the view blank.
        switch (info.getMethod().trim()){
            case "0":
                method = "预算定额";
                break;
            case "1":
                method = "物价文件";
                break;
        }
        tvProjecMethode.setText(method);

        // Keeps the text before the first space of each time, so a start of "D T" and an end of "E
        // U" show as "D - E". An empty time shows as empty.
        tvTime.setText(info.getStime().split(" ")[0]+" - "+info.getEtime().split(" ")[0]);

        tvCount.setText(info.getCount());

        tvAddr.setText(info.getAddr());

        tvMemo.setText(info.getMemo());

        tvProjectMony.setText(info.getMoney());

        budprice.setText(info.getBudprice());

        exeprice.setText(info.getExeprice());

        tvbudprice_total.setText(info.getBudprice_total());

        tvexeprice_total.setText(info.getExeprice_total());

        tvbillamount.setText(info.getBillamount());

        // The arrival time shown here is the time field from billinfo.
        tvArraiveTime.setText(info.getTime());
    }
}
