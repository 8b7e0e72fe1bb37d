/*
 * Shows one project approval node and lets the user agree to it, refuse it or transfer it.
 * onCreate reads the node id, project id, creator and state from the launching intent, then
 * requests the node content while a loading dialog shows; the handler parses the reply into a
 * ProjectApplyDetailsInfo and fills the text views. Agree and refuse go straight to the reason
 * screen with the action letter and both ids. Transfer first picks a person through a result
 * request, then passes that person and the parsed info to the same screen. The flag field carries
 * the chosen action letter between these steps.
 */
package com.galbemex.syoa.activity.apply;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.approval.UserSubmitReasonActivity;
import com.galbemex.syoa.activity.project.ApprovalChoseActivity;
import com.galbemex.syoa.entity.ProjectApplyDetailsInfo;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 审批项目详情
 */
public class UserApplyProjectActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.btn_agree)
    private Button btnAgree;

    @ViewInject(R.id.btn_refurse)
    private Button btnRrf;

    @ViewInject(R.id.btn_other)
    private Button btnOther;

    @ViewInject(R.id.ib_back_user_project_apply)
    private ImageButton ibBack;

    @ViewInject(R.id.project_name_user_approval)
    private TextView tvName;

    @ViewInject(R.id.tv_project_type_user)
    private TextView tvType;

    @ViewInject(R.id.tv_money_user)
    private TextView tvMoney;

    @ViewInject(R.id.tv_time_user)
    private TextView tvTime;

    @ViewInject(R.id.tv_count_user)
    private TextView tvCount;

    @ViewInject(R.id.tv_addr_user)
    private TextView tvAddr;

    @ViewInject(R.id.tv_metheod)
    private TextView tvMethod;

    //标题为xxx的申请
    @ViewInject(R.id.tv_task_title)
    private TextView tvTitle;


    //信息名称
    @ViewInject(R.id.tv_message_approval)
    private TextView tvMessageName;

    //信息状态
    @ViewInject(R.id.tv_add_adpter)
    private TextView tvMessageAddr;

    private Dialog mydialog;
    /**
     * Created along with the activity, so it is bound to the thread that builds it; getData hands
     * it to the HTTP client to receive the reply.
     */
    private MyHandler2 mHandler2 = new MyHandler2();


    /**
     * Labels for the numeric method code from the server; codes 0 and 1 index into this array.
     */
    String cities2[] = {"预算定额", "物价文件"};

    /**
     * Labels for the numeric project type code from the server; codes 0 to 4 index into this
     * array.
     */
    String cities[] = {"小区集中用户", "工程类", "预埋", "整改", "搬迁"};


    private ProjectApplyDetailsInfo info;
    /**
     * Action letter sent to the reason screen: "a" agree, "r" refuse, "t" transfer. onClick sets
     * it before either next screen opens.
     */
    private String flag = "";

    /**
     * 获取到的节点id
     */
    private String nodeid;

    private String projectId;

    /**
     * 向下传递的的createperson，主要在标题中使用
     */
    private String createperson;

    /**
     * 传递的state,代表待我审批还是已经审批
     */
    private String state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_apply_project);
        // Injection must come before setListern and getIntentData, because both use the injected
        // views.
        x.view().inject(UserApplyProjectActivity.this);
        setListern();
        getIntentData();
        // getIntentData must run first, because the request sends the project and node ids it
        // reads.
        getData();
    }

    private void setListern() {
        ibBack.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        btnRrf.setOnClickListener(this);
        btnOther.setOnClickListener(this);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        nodeid = intent.getStringExtra("nodeid");
        projectId = intent.getStringExtra("projectId");
        createperson = intent.getStringExtra("createperson");
        state = intent.getStringExtra("state");
        Log.d("devlog", "getIntentData: " + nodeid);
        tvTitle.setText(createperson+"的立项申请");
        tvMessageName.setText(createperson+"的立项申请");
        // A state of "0" shows as waiting for my approval; any other value shows as already
        // approved.
        if (state.equals("0")){
            tvMessageAddr.setText("待我审批");
        }else {
            tvMessageAddr.setText("已经审批");
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_user_project_apply:
                finish();
                break;

            case R.id.btn_agree:
                flag = "a";
                //同意并提交审批，需要的数据中有，atvi_id
                showReson();
                break;

            case R.id.btn_refurse:
                flag = "r";
                showReson();
                break;

            case R.id.btn_other:
                flag = "t";
                //先选择转交人
                chosePerson();
                break;

            default:
                //默认状态
                break;
        }
    }


    private void chosePerson() {
        // Request code 92 is matched in onActivityResult, together with result code 93 from the
        // chooser.
        Intent intent = new Intent(this, ApprovalChoseActivity.class);
        //设置标志位，用来判断
        startActivityForResult(intent, 92);
    }

    private void showReson() {
        Intent intent = new Intent(this, UserSubmitReasonActivity.class);
        intent.putExtra("flag", flag);
        //传递的nodeid，和projectid
        intent.putExtra("atvi_id", nodeid);
        intent.putExtra("projectid", projectId);
        startActivity(intent);
        // Finishes right after starting the reason screen, so returning from that screen skips
        // this detail page.
        finish();
    }

    private void getData() {
        mydialog = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        mydialog.show();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("option", "queryProjectNodeContent");
        paramMap.put("projectid", projectId);
        // The reply arrives in MyHandler2, whose case 1 parses it.
        paramMap.put("nodeid", nodeid);
        Log.d("devlog", "sendData: " + paramMap);
        HttpClient client = new HttpClient(this, mHandler2, "http://oa.example:7001/DSSZZL/projectServlet?", paramMap);
        client.getRequestToArray();
    }

    class MyHandler2 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed on every message, before any parsing, so it also closes when
            // the request fails.
            if (mydialog.isShowing()) {
                mydialog.dismiss();
            }
            // An empty-string object skips parsing. Otherwise the object is cast to ResponseParser
            // and its CONTENT object is read, and a failed cast or read leaves jsonObject null.
            if (msg != null && !"".equals(msg.obj)) {

                //请求成功后的处理
                JSONObject jsonObject = null;
                try {
                    ResponseParser mResponseParser = (ResponseParser) msg.obj;
                    jsonObject = mResponseParser.getDataJsonObject("CONTENT");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1://解析数据并封装成实体类
                        // Without a CONTENT object nothing is parsed or shown.
                        if (jsonObject == null)
                            break;
                        info = new ProjectApplyDetailsInfo();
                        Log.d("devlog", "getExchageData:  end2 ");

                        JSONObject basicinfo = null;
                        try {
                            basicinfo = jsonObject.getJSONObject("basicinfo");
                            info.setName(basicinfo.optString("name"));
                            info.setType(basicinfo.optString("type"));
                            info.setMethod(basicinfo.optString("method"));
                            info.setMoney(basicinfo.optString("money"));
                            info.setStime(basicinfo.optString("stime"));
                            info.setEtime(basicinfo.optString("etime"));
                            info.setCount(basicinfo.optString("count"));
                            info.setAddr(basicinfo.optString("addr"));
                            info.setMemo(basicinfo.optString("memo"));
                            info.setDealpersonID(basicinfo.optString("dealpersonID"));
                            info.setDealpersonName(basicinfo.optString("dealpersonName"));

                            // Overwrites the money value taken from basicinfo with the one from
                            // the money object.
                            JSONObject money = jsonObject.getJSONObject("money");
                            info.setMoney(money.optString("money"));
                            info.setBudprice(money.optString("budprice"));
                            info.setExeprice(money.optString("exeprice"));
                            info.setBudprice_total(money.optString("budprice_total"));
                            info.setExeprice_total(money.optString("exeprice_total"));

                            JSONObject billinfo = jsonObject.getJSONObject("billinfo");
                            info.setBillamount(billinfo.optString("billamount"));
                            info.setTime(billinfo.optString("time"));
                            info.setState(billinfo.optString("state"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even when parsing stopped early at a missing sub-object; if
                        // basicinfo was missing, type stays unset and showData writes nothing.
                        showData();
                        break;

                    default:
                        break;
                }
            }
        }

    }


    private void showData() {
        //注意类型
        if (info.getType() != null && info.getType().length() != 0) {

            tvName.setText(info.getName());
            // The trimmed type and method codes are used as array indexes; for example type "1"
            // shows 工程类 and method "0" shows 预算定额.
            tvType.setText(cities[Integer.parseInt(info.getType().trim())]);
            tvMethod.setText(cities2[Integer.parseInt(info.getMethod().trim())]);
            tvMoney.setText(info.getMoney());
            // Keeps each time only up to its first space, dropping a time of day, and joins start
            // and end with " - ".
            tvTime.setText(info.getStime().split(" ")[0] + " - " + info.getEtime().split(" ")[0]);
            tvCount.setText(info.getCount());
            tvAddr.setText(info.getAddr());

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 93 is the result code the person chooser returns; any other request or result code does
        // nothing.
        if (requestCode == 92 && resultCode == 93) {
            String name = data.getStringExtra("name");
            String userid = data.getStringExtra("userid");
            Intent intent = new Intent(this, UserSubmitReasonActivity.class);
            intent.putExtra("flag", flag);

            // Unlike the agree and refuse path, this one also passes the chosen person's name and
            // id and the parsed info, and it leaves this screen open.
            intent.putExtra("name", name);
            intent.putExtra("userid", userid);
            intent.putExtra("atvi_id", nodeid);
            intent.putExtra("projectid", projectId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
