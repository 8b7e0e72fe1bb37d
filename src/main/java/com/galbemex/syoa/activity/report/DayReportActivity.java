/*
 * Shows one day's account report as a table of charge types and as a pie chart of their money.
 * onCreate sets the date label to today, builds the date picker, clears the shared dayReport list,
 * requests data and binds TableListAdapter to that list. Choosing a new date updates the label and
 * repeats the request. MyHandler refills dayReport from the CONTENT array of a code 1 reply and
 * calls insetData. insetData refreshes the table and either draws one labelled slice per row or
 * hides the chart container.
 */
package com.galbemex.syoa.activity.report;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.adapter.report.TableListAdapter;
import com.galbemex.syoa.entity.DayReport;
import com.galbemex.syoa.entity.UserInfoSF;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.view.PieChartView;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.text.DecimalFormat;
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

public class DayReportActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.charts)
    private PieChartView chart;
    @ViewInject(R.id.lv_day_report)
    private ListView listview;
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.rl_charts)
    private RelativeLayout rl;
    @ViewInject(R.id.setDate)
    private LinearLayout setDate;
    @ViewInject(R.id.dateAndTime)
    private TextView dateAndTime;

    private Dialog dialog;
    TimePickerView pvTime;
    OptionsPickerView pvOptions;

    private UserInfoSF userInfoSF;
    /**
     * Static, so the list is shared by every instance and outlives the activity; onCreate clears
     * it again.
     */
    public static List<DayReport> dayReport = new ArrayList<>();
    private TableListAdapter adpter;

    private MyHandler mHandler = new MyHandler();
    /**
     * The number of rows read from the last reply, or 0 when the reply could not be parsed.
     */
    private int rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_report);
        x.view().inject(this); //xUtils3 绑定初始化

        userInfoSF = new UserInfoSF(this); //登陆用户
        tvTitle.setText("日扎帐报表");
        Date date = new Date();
        String strTime = getTime(date); //获得当前时间
        // The label doubles as the query date, because getData sends its text as the time
        // parameter.
        dateAndTime.setText(strTime);

        showPickerView(); //时间选择器滚动
        setListener(); //设置返回监听
        // Because dayReport is static, clearing it here stops rows from an earlier screen showing
        // before the new reply arrives.
        dayReport.clear();
        getData(); //从网络获取数据
        adpter = new TableListAdapter(this, dayReport);
        // This sets the initial visibility from the current list size. insetData sets it again
        // each time a reply is handled.
        if (dayReport.size() == 0) {
            rl.setVisibility(View.INVISIBLE);
        } else {
            rl.setVisibility(View.VISIBLE);
        }
        listview.setAdapter(adpter);
    }

    /**
     * Builds a new loading dialog on each call and requests the dayAccountReport option for the
     * logged-in user and the date shown in the label.
     */
    private void getData() {
        dialog = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        dialog.show();
        HashMap paramMap = new HashMap<>();
        paramMap.put("userid", userInfoSF.getObj_id());
        paramMap.put("time", dateAndTime.getText());
        paramMap.put("option", "dayAccountReport");
        HttpClient client = new HttpClient(DayReportActivity.this, mHandler,
                "http://reports.example:7001/DSSZZL/dayReportServlet?", paramMap);
        client.getRequestToArray();
    }

    private void setListener() {
        ibBack.setOnClickListener(this);
    }

    private void showPickerView() {// 日期选择器

        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The label is updated first because getData reads the query date from it.
                dateAndTime.setText(getTime(date));
                getData(); //按所选日期重新获取数据
            }
        });

        //弹出时间选择器
        setDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show();
            }
        });
    }

    public static String getTime(Date date) {//Date转String
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     *  监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closing the dialog first makes sure it is dismissed even when the reply is empty or
            // has no rows.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg != null && !"".equals(msg.obj)) {
                JSONObject jsonObject = null;
                JSONArray array = null;
                try {
                    ResponseParser parser = (ResponseParser) msg.obj;
                    array = parser.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        // Old rows are cleared even when parsing failed. An unreadable reply
                        // therefore empties the table and hides the chart through insetData.
                        dayReport.clear();
                        // A failed parse leaves array null, and then no rows are read.
                        rows = array != null ? array.length() : 0;
                        for (int i = 0; i < rows; i++) {
                            try {
                                jsonObject = array.getJSONObject(i);
                                DayReport re = new DayReport();
                                // optInt gives 0 for a missing or non-numeric money value, and
                                // that row then becomes a zero-sized slice. Note that the key here
                                // is chargetype in lower case.
                                re.setMoney(jsonObject.optInt("money"));
                                re.setChargetype(jsonObject.optString("chargetype"));
                                re.setCount(jsonObject.optString("count"));
                                dayReport.add(re);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        insetData();
                        break;
                }
            }
        }
    }

    /**
     * 动态设置饼状图显示
     */
    private void insetData() {
        // Refreshes the table, then builds one slice per row, in list order, sized by its money.
        PieChartData data = new PieChartData();
        List<SliceValue> values = new ArrayList<>();
        adpter.notifyDataSetChanged();
        if (dayReport.size() != 0) {
            DecimalFormat df = new DecimalFormat("#.00");
            rl.setVisibility(View.VISIBLE);
            List<SliceValue> list = new ArrayList<>();

            List<Float> count = new ArrayList<>();
            float num = 0;
            for (int j = 0; j < dayReport.size(); j++) {
                float k = dayReport.get(j).getMoney();
                count.add(k);
                num += k;
                // Colours cycle through ChartUtils.COLORS by row index, so once the palette is
                // used up the colours repeat from the start.
                SliceValue s = new SliceValue(k, ChartUtils.COLORS[j % ChartUtils.COLORS.length]);
                list.add(s);
            }

            for (int j = 0; j < dayReport.size(); j++) {
                // A slice's share is money × 100 / total. The pattern #.00 drops the leading zero
                // below 1, so "0" is added back: 1 out of 200 gives 0.5, which formats as ".50"
                // and is labelled "0.50%", while 50 out of 200 gives "25.00%".
                if (((count.get(j) * 100) / num) < 1) {
                    list.get(j).setLabel( "0" + df.format(((count.get(j) * 100) / num)) + "%");
                } else {
                    list.get(j).setLabel( df.format(((count.get(j) * 100) / num)) + "%");
                    Log.i("liuy", "insetData: "+(double) ((count.get(j) * 100) / num)+"%");
                }
            }
            data.setValues(list);
            data.setHasLabels(true);
            chart.setPieChartData(data);
        } else {
            // An empty list hides the chart container, and the chart keeps whatever data it had
            // before.
            rl.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
