/*
 * Runs a charge summary query over a date range for one chosen cashier and lists each charge
 * type's money and count. Tapping the start or end row opens one shared date picker, and the type
 * field records which date the picked value fills. The cashier comes back from GetPersonActivity
 * through onActivityResult. A query is sent only once both dates and a cashier are set and the
 * start is not after the end. getData shows a loading dialog and posts the request to
 * MyChargeHandler, which dismisses the dialog, replaces the contents of lists and refreshes the
 * adapter.
 */
package com.galbemex.syoa.activity.report;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.adapter.report.ChargeAdapter;
import com.galbemex.syoa.entity.ChargeInfo;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 收费汇总表
 */
public class ChargeTotalActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.ll_start_time)
    private LinearLayout llStartTime;
    @ViewInject(R.id.ll_end_time)
    private LinearLayout llEndTime;
    @ViewInject(R.id.ll_get_person)
    private LinearLayout llGetPerson;

    @ViewInject(R.id.tv_time_begin)
    private TextView tvBeginTime;
    @ViewInject(R.id.tv_time_end)
    private TextView tvEndTime;
    @ViewInject(R.id.tv_person)
    private TextView tvPseron;

    @ViewInject(R.id.lv_excel_charge)
    private ListView lvCharge;

    private ChargeAdapter adapter;
    private List<ChargeInfo> lists = new ArrayList<>();

    TimePickerView pvTime;
    OptionsPickerView pvOptions;

    /**
     * Kept as Date values so the start and end can be compared by millisecond time. Either one
     * stays null until the user picks it.
     */
    private Date dateStart, dateEnd;
    /**
     * Holds the cashier id returned in the "id" extra and sent as the sfy parameter.
     */
    private String sfy;
    private UserInfoSF userInfoSF;
    private Dialog dialog;
    /**
     * Set to "begin" or "end" by the row click listeners and read by the picker callback to route
     * the picked date.
     */
    private String type;
    private MyChargeHandler mhandler = new MyChargeHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_total);
        x.view().inject(this);

        tvTitle.setText("收费汇总表");
        userInfoSF = new UserInfoSF(this);

        setLitenter();

        showPickerView();
    }

    private void setLitenter() {
        llGetPerson.setOnClickListener(this);
        ibBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_get_person:
                Intent intent = new Intent(this, GetPersonActivity.class);
                startActivityForResult(intent, 2);
                break;
        }
    }

    /**
     * One TimePickerView serves both dates. It starts at the current day, does not wrap around,
     * and can be dismissed without choosing.
     */
    private void showPickerView() {// 弹出选择器

        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // type is assigned right after show() but before the user can confirm a date, so
                // it already holds the right value here.
                switch (type) {
                    case "begin":
                        dateStart = date;
                        tvBeginTime.setText(getTime(date));
                        // The order check runs only once the other date exists. If the start is
                        // later than the end, the start text is cleared and a toast says the end
                        // may not be earlier than the start.
                        if (dateEnd != null) {
                            if (dateStart.getTime() > dateEnd.getTime()) {
                                tvBeginTime.setText("");
                                Toast.makeText(ChargeTotalActivity.this, "截止日期不得小于开始日期", Toast.LENGTH_SHORT).show();
                            } else {
                                // A matching order triggers a fetch only when a cashier name is
                                // already shown. Otherwise the fetch waits for onActivityResult.
                                if (!tvPseron.getText().equals(""))
                                    getData();
                            }
                        }
                        break;
                    case "end":
                        tvEndTime.setText(getTime(date));
                        dateEnd = date;
                        // Mirrors the begin case: an end date earlier than the start clears only
                        // the end text.
                        if (dateStart != null) {
                            if (dateStart.getTime() > dateEnd.getTime()) {
                                tvEndTime.setText("");
                                Toast.makeText(ChargeTotalActivity.this, "截止日期不得小于开始日期", Toast.LENGTH_SHORT).show();
                            } else {
                                if (!tvPseron.getText().equals(""))
                                    getData();
                            }
                        }
                        break;
                }
            }
        });

        //弹出时间选择器
        llStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show();
                type = "begin";
            }
        });

        llEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show();
                type = "end";
            }
        });
    }

    /**
     * Formats a date as a four-digit year, two-digit month and two-digit day joined by dashes,
     * using the default locale and time zone. Both the labels and the query parameters use this
     * format.
     */
    public static String getTime(Date date) {//Date转String
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * Only result code 1 is handled, which is the code GetPersonActivity sets when a row is
     * tapped. Leaving that screen with back returns RESULT_CANCELED (0), so data is never read in
     * that case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择收费员后返回
        if (resultCode == 1) {
            if (requestCode == 2) {
                // GetPersonActivity fills "result" with optString, which gives "" for a missing
                // key, so this check passes for any row it returns.
                if (data.getExtras().getString("result") != null) {
                    // 取出附加信息
                    String str = data.getExtras().getString("result");
                    sfy = data.getExtras().getString("id");
                    tvPseron.setText(str);
                    // Old rows are cleared before the new query. The adapter is then rebuilt over
                    // the same list, so the handler's later notifyDataSetChanged refers to this
                    // adapter.
                    lists.clear();
                    check();
                    adapter = new ChargeAdapter(this, lists);
                    lvCharge.setAdapter(adapter);
                }
            }
        }
    }


    /**
     * Checks the fields in order (start date, end date, cashier), shows a toast for the first one
     * that is empty, and sends the query only when all three are present.
     */
    private void check() {
        if (tvBeginTime.getText().equals("")) {
            Toast.makeText(this, "收费开始日期不能为空", Toast.LENGTH_SHORT).show();
        } else if (tvEndTime.getText().equals("")) {
            Toast.makeText(this, "收费结束日期不能为空", Toast.LENGTH_SHORT).show();
        } else if (tvPseron.getText().equals("")) {
            Toast.makeText(this, "收费员不能为空", Toast.LENGTH_SHORT).show();
        } else {
            getData();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each call creates and shows a new loading dialog and stores it in dialog, which the handler
     * dismisses when the reply arrives.
     */
    private void getData() {
        dialog = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        dialog.show();
        HashMap paramMap = new HashMap<>();
        paramMap.put("option", "CWchargeSummaryReport");
        paramMap.put("userid", userInfoSF.getObj_id());
        // The dates are sent as the label text, so they use the getTime format.
        paramMap.put("sTime", tvBeginTime.getText());
        paramMap.put("eTime", tvEndTime.getText());
        paramMap.put("sfy", sfy);
        paramMap.put("companyId", "001");
        // The handler receives the reply. Message code 1 carries a ResponseParser whose CONTENT
        // field is an array of rows.
        HttpClient client = new HttpClient(ChargeTotalActivity.this, mhandler, "http://reports.example:7001/DSSZZL/dayReportServlet?", paramMap);
        client.getRequestToArray();
    }

    class MyChargeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before any checks, so it closes even when the reply is empty
            // or cannot be parsed.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg != null && !"".equals(msg.obj)) {
                JSONObject jsonObject = null;
                JSONArray array = null;
                try {
                    // If the cast or lookup fails, array stays null and the reply is ignored.
                    ResponseParser parser = (ResponseParser) msg.obj;
                    array = parser.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (array == null) {
                    return;
                }

                // Only code 1 fills the list. Any other code just closes the dialog.
                switch (msg.what) {
                    case 1:
                        // 每次查询都替换旧结果
                        lists.clear();
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                jsonObject = array.getJSONObject(i);
                                ChargeInfo chargeInfo = new ChargeInfo();
                                // optString yields "" for a missing key, so a row with missing
                                // fields still appears. A row that is not a JSON object throws
                                // JSONException and is skipped.
                                chargeInfo.setChargetype(jsonObject.optString("chargeType"));
                                chargeInfo.setMoney(jsonObject.optString("money"));
                                chargeInfo.setCount(jsonObject.optString("count"));
                                lists.add(chargeInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.notifyDataSetChanged();
                        break;


                }
            }
        }
    }
}
