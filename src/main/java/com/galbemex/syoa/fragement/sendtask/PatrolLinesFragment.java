/*
 * Builds a form for assigning a patrol line. On creation it asks the server for the areas and line
 * persons, fills two option pickers from the reply, and lets the user pick start and end
 * date-times. The user then submits the chosen area and person ids with the line text, memo and
 * times. Both requests go through HttpClient: the lookup reply arrives on MyHandler2 and the
 * submit reply on MyHandler3, and both handlers close the shared loading dialog. The picker
 * positions index into listsArea and listsPerson, so those lists must be filled before a submit
 * sends anything, and a successful submit finishes the hosting activity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.entity.AreaandPerson;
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

public class PatrolLinesFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.ll_area)
    private LinearLayout llArea;
    @ViewInject(R.id.ll_person)
    private LinearLayout llPerson;
    String[] areas;
    String[] persons;
    @ViewInject(R.id.tv_area_a)
    private TextView tvArea;
    @ViewInject(R.id.tv_person_a)
    private TextView tvPerson;
    private Dialog dialog;
    private OptionsPickerView pvOptions;
    /**
     * Index of the chosen area in listsArea and options1Items2; it stays 0 until the area picker
     * reports a choice.
     */
    private int areaPosition;
    /**
     * Index of the chosen person in listsPerson and options1Items; it stays 0 until the person
     * picker reports a choice.
     */
    private int personPosition;

    /**
     * Receives the reply to the area and person lookup made in getAreaAndPerson.
     */
    private MyHandler2 mHandler2 = new MyHandler2();
    /**
     * Receives the reply to the line submission made in submitData.
     */
    private MyHandler3 mHandler3 = new MyHandler3();

    private UserInfoSF userInfoSF;
    /**
     * Area entries appended in step with options1Items2, so a picker row index finds its id here.
     */
    private List<AreaandPerson> listsArea = new ArrayList<>();
    /**
     * Person entries appended in step with options1Items, so a picker row index finds its id here.
     */
    private List<AreaandPerson> listsPerson = new ArrayList<>();

    /**
     * Person names shown by the person picker, filled by MyHandler2 from the "lineperson" array.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    /**
     * Area names shown by the area picker, filled by MyHandler2 from the "area" array.
     */
    private ArrayList<String> options1Items2 = new ArrayList<>();

    private OptionsPickerView pvOptions2;

    @ViewInject(R.id.ll_starttime)
    private LinearLayout llStartTime;       //开始时间
    @ViewInject(R.id.tv_start_time)
    private TextView tvStartTime;           //开始时间
    @ViewInject(R.id.ll_endtime)
    private LinearLayout llEndTime;         //结束时间
    @ViewInject(R.id.tv_end_time)
    private TextView tvEndTime;             //结束时间
    @ViewInject(R.id.button)
    private Button btnSend;                 //提交
    @ViewInject(R.id.vMasker)
    View vMasker;

    @ViewInject(R.id.et_line)
    private EditText etLine;//线路
    @ViewInject(R.id.et_memo)
    private EditText etMemo;//备注

    TimePickerView pvTime;
    private Date dateStart;
    private Date dateEnd;
    /**
     * Holds "begin" or "end", depending on which time row opened pvTime; the shared selection
     * callback reads it to decide which date and text to set.
     */
    private String type;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_patrol_lines, null);
        x.view().inject(this, mView);
        userInfoSF = new UserInfoSF(getActivity());
        // Starts the lookup before any listener exists; its reply fills the picker lists later,
        // asynchronously.
        getAreaAndPerson();
        // setLisener runs before showPickerView, so the time-row listeners set there replace the
        // fragment-wide ones set here.
        setLisener();
        showPickerView();//时间
        return mView;
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    private void setLisener() {
        llArea.setOnClickListener(this);
        llPerson.setOnClickListener(this);
        llStartTime.setOnClickListener(this);
        llEndTime.setOnClickListener(this);
        btnSend.setOnClickListener(this);
    }

    /**
     * Shows the loading dialog that MyHandler2 dismisses; dialog is a shared field, so a handler
     * dismisses whichever dialog was created last.
     */
    private void getAreaAndPerson() {
        dialog = LoadingDialog.createLoadingDialog(getActivity(), "正在努力加载");
        dialog.show();
        HashMap paramMap = new HashMap<>();
        paramMap.put("option", "getAreaAndInformant");
        paramMap.put("companyId", "001");
        paramMap.put("curruser", userInfoSF.getObj_id());
        Log.d("liuy", "sendData: " + paramMap);
        // The handler expects a ResponseParser in msg.obj and acts only when what is 1.
        HttpClient httpClient = new HttpClient(getActivity(), mHandler2, "http://api.example:7001/DSSZZL/getParams?", paramMap);
        httpClient.getRequestToArray();
    }

    @Override
    public void onClick(View view) {
        // Only the submit button and the two picker rows are handled here; the time rows use the
        // listeners from showPickerView.
        switch (view.getId()) {
            case R.id.button:
                submitData();
                break;
            case R.id.ll_area:
                choseArea();
                break;
            case R.id.ll_person:
                chosePerson();
                break;
            default:
                break;
        }
    }

    private void submitData() {
        // The guard returns before the dialog is shown, so an early tap leaves nothing open.
        // Example: with no areas loaded, listsArea.size() is 0 and areaPosition is 0, so 0 >= 0
        // returns.
        if (areaPosition >= listsArea.size() || personPosition >= listsPerson.size()) {
            return;
        }
        dialog = LoadingDialog.createLoadingDialog(getActivity(), "正在努力加载");
        dialog.show();
        HashMap paramMap = new HashMap<>();
        paramMap.put("option", "lineDistribution");
        paramMap.put("companyId", "001");
        // Times are sent as the shown text, trimmed; a row cleared by the order check in the time
        // callback is sent empty.
        paramMap.put("startime", tvStartTime.getText().toString().trim());
        paramMap.put("endtime", tvEndTime.getText().toString().trim());
        // areaPosition and personPosition start at 0 and change only when something is picked.
        // Submitting does nothing until the lists have loaded.
        paramMap.put("areaId", listsArea.get(areaPosition).getId());
        paramMap.put("line", etLine.getText().toString().trim());
        paramMap.put("linePerson",listsPerson.get(personPosition).getId());
        paramMap.put("memo", etMemo.getText().toString().trim());
        paramMap.put("curruser", userInfoSF.getObj_id());


        Log.d("liuy", "sendData: " + paramMap);
        HttpClient httpClient = new HttpClient(getActivity(), mHandler3, "http://api.example:7001/DSSZZL/taskServlet?", paramMap);
        httpClient.getRequestToArray();
    }

    /**
     * Builds a new single-level picker on each tap so it shows the current options1Items; the
     * chosen index becomes personPosition and its name is shown.
     */
    private void chosePerson() {
        pvOptions = new OptionsPickerView(getActivity());
        pvOptions.setPicker(options1Items);//一级选择器
        pvOptions.setTitle("请选择");
        // Preselects the first row whatever was chosen before.
        pvOptions.setSelectOptions(0);
        pvOptions.setCyclic(false, true, true);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                // options1 is a row of options1Items as it was when this picker was built.
                tvPerson.setText(options1Items.get(options1).toString());
                personPosition = options1;
                vMasker.setVisibility(View.GONE);
            }
        });
        pvOptions.show();

    }

    /**
     * Mirrors chosePerson over options1Items2, storing the chosen index in areaPosition.
     */
    private void choseArea() {
        pvOptions2 = new OptionsPickerView(getActivity());
        pvOptions2.setPicker(options1Items2);//一级选择器
        pvOptions2.setTitle("请选择");
        pvOptions2.setSelectOptions(0);
        pvOptions2.setCyclic(false, true, true);
        pvOptions2.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                tvArea.setText(options1Items2.get(options1).toString());
                areaPosition = options1;
                vMasker.setVisibility(View.GONE);
            }
        });
        pvOptions2.show();
    }

    /**
     * One picker with date and time fields serves both time rows; type, set when a row is tapped,
     * tells the shared callback which end to update.
     */
    private void showPickerView() {
        pvTime = new TimePickerView(getActivity(), TimePickerView.Type.ALL);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {

                // type is set right after show() in the row listeners, before a selection can
                // fire, so it is non-null here.
                switch (type) {
                    case "begin":
                        dateStart = date;
                        tvStartTime.setText(getTime(date));
                        // A start later than the stored end clears the start text and warns; equal
                        // times pass because the test is strictly greater. Example: with the end
                        // at 10:00, a start picked at 10:30 is greater, so the start row empties.
                        if (dateEnd != null) {
                            if (dateStart.getTime() >dateEnd.getTime() ) {
                                tvStartTime.setText("");
                                Toast.makeText(getActivity(), "结束日期不得小于开始日期",Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case "end":
                        dateEnd = date;
                        tvEndTime.setText(getTime(date));
                        if (dateStart != null) {
                            // Same order check from the end side: an end earlier than the stored
                            // start clears the end text.
                            if (dateStart.getTime() > dateEnd.getTime()) {
                                tvEndTime.setText("");
                                Toast.makeText(getActivity(), "结束日期不得小于开始日期",Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
            }
        });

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
     * Formats as year-month-day and 24-hour hour:minute:second in the default time zone; a new
     * formatter is made on each call.
     */
    public static String getTime(Date date) {//可根据需要自行截取数据显示

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return format.format(date);
    }

    /**
     * Handles the submission reply: it closes the loading dialog, then on what 1 shows a success
     * toast and finishes the hosting activity.
     */
    class MyHandler3 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before any parsing, so a failed reply still clears the dialog.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg != null && !("".equals(msg.obj))) {
                try {
                    ResponseParser result = (ResponseParser) msg.obj;
                    // The parsed content is not kept; a bad cast or missing key is only logged by
                    // the catch, and the what check below runs either way.
                    result.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        // getActivity() is null once the fragment is detached, so a late reply is
                        // dropped here.
                        if (getActivity() == null) {
                            break;
                        }
                        Toast.makeText(getActivity(), "派发成功",Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                        break;
                }
            }
        }
    }

    /**
     * Handles the lookup reply: it closes the dialog, then on what 1 rebuilds the person and area
     * name lists and appends matching id entries.
     */
    class MyHandler2 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg != null && !("".equals(msg.obj))) {
                JSONObject jsonObject = null;
                try {
                    ResponseParser result = (ResponseParser) msg.obj;
                    // If the cast or parsing fails, jsonObject stays null and case 1 does nothing.
                    jsonObject = result.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        if (jsonObject == null) break;
                        // Both picker name lists are emptied before being refilled from this
                        // reply.
                        options1Items.clear();
                        options1Items2.clear();
                        try {
                            // getJSONArray throws if "lineperson" is missing, which also skips the
                            // area loop; optString gives an empty string for a missing field.
                            JSONArray person = jsonObject.getJSONArray("lineperson");
                            for (int i = 0; i < person.length(); i++) {
                                JSONObject obj_ID = person.getJSONObject(i);
                                AreaandPerson data = new AreaandPerson();
                                data.setId(obj_ID.optString("obj_id"));
                                data.setName(obj_ID.optString("username"));
                                // The name and the entry are appended together, so row i of the
                                // person picker maps to the i-th entry added in this loop.
                                options1Items.add(obj_ID.optString("username"));
                                listsPerson.add(data);
                            }
                            JSONArray area = jsonObject.getJSONArray("area");
                            for (int j = 0; j < area.length(); j++) {
                                JSONObject obj_ID = area.getJSONObject(j);
                                AreaandPerson data = new AreaandPerson();
                                data.setId(obj_ID.optString("obj_id"));
                                data.setName(obj_ID.optString("name"));
                                // As with persons, area row i maps to the i-th area entry added
                                // here.
                                options1Items2.add(obj_ID.optString("name"));
                                listsArea.add(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }


}
