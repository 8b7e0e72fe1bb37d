/*
 * Shows the meter-reading task for the current user. Each resume clears the held data, asks the
 * server again, and fills the time rows and a grouped person list from the reply. MyHandler3
 * parses the reply into str, which holds the group names, and groups, which holds one person list
 * per group in the same order, then rebuilds the SendTaskPersonAdapter over them. A date-only
 * picker lets the user set the end date, which is checked against dateStart when that is set.
 */
package com.galbemex.syoa.fragement.sendtask;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.adapter.reading.SendTaskPersonAdapter;
import com.galbemex.syoa.entity.ApprovalPerson;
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
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReadingTaskFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener {
    @ViewInject(R.id.tv_start_time)
    private TextView tvStartTime;
    @ViewInject(R.id.tv_end_time)
    private TextView tvEndTime;
    @ViewInject(R.id.ll_starttime)
    private LinearLayout llStartTime;
    @ViewInject(R.id.ll_endtime)
    private LinearLayout llEndTime;
    private Dialog dialog;
    private Date dateStart;
    private Date dateEnd;
    private String type;

    /**
     * Holds the obj_id taken from the reply's time object.
     */
    private String timeObj;

    private UserInfoSF userInfoSF;

    private SendTaskPersonAdapter adapter;
    TimePickerView pvTime;
    /**
     * Scratch list for the group being parsed; the handler gives each group a new list, so every
     * entry of groups is a separate list.
     */
    private ArrayList<ApprovalPerson> lists = new ArrayList<>();
    /**
     * Person lists per group, in the same order as the names in str.
     */
    private List<ArrayList<ApprovalPerson>> groups = new ArrayList<>();
    private List<String> str = new ArrayList<>();
    private ExpandableListView lvChosePerson;
    private MyHandler3 mHandler3 = new MyHandler3();
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_reading_task, null);
        x.view().inject(this, mView);
        userInfoSF = new UserInfoSF(getActivity());
        lvChosePerson = (ExpandableListView) mView.findViewById(R.id.lv_person_approval);
        showPickerView();
        return mView;
    }

    private void setListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before each request keeps a return to the fragment from appending a second
        // copy; an existing adapter is rebuilt over the now empty lists, so the old rows disappear
        // while loading.
        lists.clear();
        groups.clear();
        str.clear();
        if (adapter != null) {
            setAdatper();
        }
        getData();

    }

    private void getData() {
        // This dialog is dismissed by MyHandler3 when the reply arrives.
        dialog = LoadingDialog.createLoadingDialog(getActivity(), "正在努力加载");
        dialog.show();
        HashMap paramMap = new HashMap<>();
        paramMap.put("option", "readMeterTask");
        paramMap.put("companyId", "001");
        paramMap.put("curruser", userInfoSF.getObj_id());


        Log.d("liuy", "sendData: " + paramMap);
        HttpClient httpClient = new HttpClient(getActivity(), mHandler3, "http://api.example:7001/DSSZZL/taskServlet?", paramMap);
        httpClient.getRequestToArray();
    }

    /**
     * Makes a new adapter over the shared groups and str lists each time instead of reusing the
     * old one, and hides the group indicator.
     */
    private void setAdatper() {
        lvChosePerson.setGroupIndicator(null);
        adapter = new SendTaskPersonAdapter(groups, getActivity(), str);
        lvChosePerson.setAdapter(adapter);
        setListeners();
    }

    private void setListeners() {
        lvChosePerson.setOnChildClickListener(this);
    }

    private void showPickerView() {
        // Date-only picker, matching the day-only pattern in getTime.
        pvTime = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // type is set when a row opens the picker, before any selection; in this view only
                // the end row sets it.
                switch (type) {
                    case "begin":
                        dateStart = date;
                        tvStartTime.setText(getTime(date));
                        if (dateEnd != null) {
                            if (dateStart.getTime() >dateEnd.getTime() ) {
                                tvStartTime.setText("");
                                // 0 is the value of Toast.LENGTH_SHORT.
                                Toast.makeText(getActivity(), "结束日期不得小于开始日期",0).show();
                            }
                        }
                        break;
                    case "end":
                        dateEnd = date;
                        tvEndTime.setText(getTime(date));
                        // The check runs only once a start date has been picked; start text filled
                        // from the server does not set dateStart.
                        if (dateStart != null) {
                            if (dateStart.getTime() > dateEnd.getTime()) {
                                tvEndTime.setText("");
                                Toast.makeText(getActivity(), "结束日期不得小于开始日期",0).show();
                            }
                        }
                        break;
                }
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
     * Formats as year-month-day in the default time zone.
     */
    public static String getTime(Date date) {//可根据需要自行截取数据显示

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        return format.format(date);
    }


    @Override
    public void onClick(View view) {


    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // Returning false leaves child clicks unhandled by this listener.
        return false;
    }

    class MyHandler3 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed first, so the dialog closes even if the parsing below fails.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg != null && !("".equals(msg.obj))) {
                JSONObject jsonObject = null;
                try {
                    ResponseParser result = (ResponseParser) msg.obj;
                    jsonObject = result.getDataJsonObject("CONTENT");
                    // A missing key or a bad cast throws into the catch, which skips everything
                    // after it, including setAdatper, and leaves the list as it was cleared on
                    // resume.
                    JSONObject time = jsonObject.getJSONObject("time");
                    tvStartTime.setText(time.optString("starttime"));
                    tvEndTime.setText(time.optString("endtime"));
                    timeObj = time.optString("obj_id");
                    JSONArray jsonArray = jsonObject.getJSONArray("content");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        lists = new ArrayList<>();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // each entry holds a single key: the group name
                        String s = obj.toString().split("\"")[1];
                        str.add(s);
                        // The group name is also the key of that group's person array.
                        JSONArray person = obj.getJSONArray("" + s);
                        for (int j = 0; j < person.length(); j++) {
                            JSONObject obj1 = person.getJSONObject(j);
                            ApprovalPerson perso = new ApprovalPerson();
                            perso.setName(obj1.optString("name"));
                            perso.setUserId(obj1.optString("obj_id"));
                            perso.setReadCount(obj1.optString("readcount"));
                            perso.setTotalCount(obj1.optString("totalcount"));
                            lists.add(perso);
                        }
                        // Each group's list is added only after all of its persons are read.
                        groups.add(lists);
                    }

                    // The adapter is built once the whole reply has been parsed.
                    setAdatper();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The parsing above runs whatever msg.what is.
                switch (msg.what) {
                    case 1:
                        break;
                }
            }
        }
    }
}
