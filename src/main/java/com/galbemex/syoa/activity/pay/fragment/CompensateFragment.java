/*
 * Looks up a gas customer by number, name or address, shows the customer's header and charge rows,
 * and prints a chosen row over Bluetooth. In name or address mode each edit sends a queryClient
 * request that fills a pick list, while number mode waits for a tap. Picking or tapping sends
 * queryClientInvoice, whose reply fills the header and rows and saves the client for printing. A
 * clicked row goes through MyHandler to a recordInvoice request, and only a success reply starts
 * BtService. The search mode, kept in which2 and flag, is chosen in a dialog fragment and returned
 * through onActivityResult.
 */
package com.galbemex.syoa.activity.pay.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.activity.pay.adapter.CommpenstateAdapter;
import com.galbemex.syoa.activity.pay.adapter.GasSearchAdapter;
import com.galbemex.syoa.activity.pay.entity.GasUserInfo;
import com.galbemex.syoa.activity.pay.print.BtService;
import com.galbemex.syoa.activity.pay.print.UserPrint2;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.ui.MyDialog;
import com.galbemex.syoa.ui.MyDialogFragment;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;
import com.galbemex.syoa.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CompensateFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.addr)
    private TextView addr;
    @ViewInject(R.id.balance)
    private TextView balance;
    @ViewInject(R.id.clientNo)
    private TextView clientNo;
    @ViewInject(R.id.clientname)
    private TextView clientname;
    @ViewInject(R.id.iv)
    private ImageView iv;
    @ViewInject(R.id.tv)
    private TextView tv;
    @ViewInject(R.id.tv_search)
    private TextView tvSearch;
    @ViewInject(R.id.et_num)
    private EditText etClientNo;
    @ViewInject(R.id.ll_commpensate)
    private LinearLayout llCommpensate;
    @ViewInject(R.id.rv_commpensate)
    private RecyclerView rvCommpensate;
    @ViewInject(R.id.lv_commpensate_Search)
    private ListView lvCommpensateSearch;
    @ViewInject(R.id.tv_attention)
    private TextView tvAttention;

    /**
     * Each request type has its own handler: mHandler3 gets name or address matches, getPrintInfo
     * gets invoice data, senPrintinfo gets the print-record reply, and myHandler gets row clicks
     * from the charge adapter.
     */
    private MyHandlerDelay4 mHandler3;
    private MyHandler myHandler = new MyHandler();
    private GetPrintInfo getPrintInfo;
    private SendPrintInfo senPrintinfo;
    /**
     * One loading dialog at a time; every request routed to getPrintInfo or senPrintinfo creates
     * and shows it first, and those handlers dismiss it, so they rely on it being non-null.
     */
    private Dialog dialog;
    private String clienNo;
    private UserInfoSF userInfoSF;
    /**
     * Charge rows of the current customer, shared with the adapter by reference; GetPrintInfo
     * changes it in place and then notifies the adapter.
     */
    List<JSONObject> lists = new ArrayList<>();
    CommpenstateAdapter adapter;
    private GasSearchAdapter adapterSearch;
    private MyDialogFragment dialogFragment;
    /**
     * Matches for name or address search, shared with the search adapter and rebuilt in place on
     * each queryClient reply.
     */
    private List<GasUserInfo> listsSearch = new ArrayList<>();
    /**
     * Client object from the last invoice reply; print sends it with the chosen row, and rows only
     * appear after it has been set.
     */
    private JSONObject printClent;
    private String BluetoothState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be injected before the listeners and adapters below touch them, and the
        // handlers must exist before any request can be sent.
        View view = inflater.inflate(R.layout.fragment_compensate, null);
        x.view().inject(this, view);
        userInfoSF = new UserInfoSF(getActivity());
        mHandler3 = new MyHandlerDelay4(getActivity());
        getPrintInfo = new GetPrintInfo(getActivity());
        senPrintinfo = new SendPrintInfo(getActivity());
        setLisenter();
        setAdapter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getBluetoothState();
        // Reapplies the current search mode, so labels, input type and visibility are restored
        // each time the fragment returns to the foreground.
        setSearchInfo(which2);
    }

    /**
     * 获取蓝牙状态
     */
    private void getBluetoothState() {
        // A missing stored state reads as empty, which like any value other than isConnet shows
        // the prompt.
        SharedPreferences sp = getActivity().getSharedPreferences("bluetoothState", Context.MODE_PRIVATE);
        BluetoothState = sp.getString("state", "");
        Log.i("appdebug", "getBluetoothState:BluetoothState " + BluetoothState);
        if (!BluetoothState.equals("isConnet")) {
            builder = new MyDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("蓝牙未连接，如果需要打印请先绑定蓝牙！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Confirming opens the printer binding screen; cancelling only closes the
                    // prompt and the fragment keeps working without printing.
                    Intent intent = new Intent(getActivity(), UserPrint2.class);
                    startActivity(intent);
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }
    private void setAdapter() {
        rvCommpensate.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        adapter = new CommpenstateAdapter(lists, getActivity(), myHandler);
        rvCommpensate.setAdapter(adapter);
        // The search adapter is built with the text at setup time, normally empty; update later
        // replaces it with one that carries the current text.
        adapterSearch = new GasSearchAdapter(listsSearch, getActivity(), etClientNo.getText().toString());
        lvCommpensateSearch.setAdapter(adapterSearch);
    }

    private void setLisenter() {
        etClientNo.addTextChangedListener(textWatcher);
        iv.setOnClickListener(this);
        tv.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        lvCommpensateSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen client number is read from the same list the adapter shows, so the
                // position maps directly to an entry.
                clienNo = listsSearch.get(position).getClientno();
                getInfoFromHttp(listsSearch.get(position).getClientno());
            }
        });
    }

    private void getInfoFromHttp(String clientno) {
        // An empty number sends nothing and shows no dialog, so the dialog field is not replaced.
        if (clientno.length() != 0) {
            dialog = LoadingDialog.createLoadingDialog(getActivity(), "正在努力加载...");
            dialog.show();
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("clientno", clientno);
            paramMap.put("option", "queryClientInvoice");
            paramMap.put("userid", userInfoSF.getObj_id());
            new HttpClient(getActivity(), getPrintInfo, "http://hq.example:7001/DSSZZL/wxOnline?", paramMap).getRequestToArray();
        }

    }

    private void showAttion() {
        tvAttention.setVisibility(View.VISIBLE);
        lvCommpensateSearch.setVisibility(View.GONE);
    }

    private void hideAttion() {
        tvAttention.setVisibility(View.GONE);
    }

    private void showNameSearth() {
        llCommpensate.setVisibility(View.GONE);
        lvCommpensateSearch.setVisibility(View.VISIBLE);
        rvCommpensate.setVisibility(View.GONE);
        iv.setVisibility(View.GONE);
        tv.setVisibility(View.GONE);
    }

    private void showClentNo() {
        lvCommpensateSearch.setVisibility(View.GONE);
        llCommpensate.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
        tv.setVisibility(View.VISIBLE);

    }

    private void getUserInfo(String type) {
        // Blank input after trimming sends no request. The trimmed text is sent as both clientno
        // and condition; type is "0" in name mode and "1" in address mode, as passed from the text
        // watcher.
        if (!etClientNo.getText().toString().trim().equals("")) {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("clientno", etClientNo.getText().toString().trim());
            paramMap.put("option", "queryClient");
            paramMap.put("type", type);
            paramMap.put("condition", etClientNo.getText().toString().trim());
            paramMap.put("userid", userInfoSF.getObj_id());
            new HttpClient(getActivity(), mHandler3, "http://hq.example:7001/DSSZZL/wxOnline?", paramMap).getRequestToArray();
        }

    }

    private void update() {
        lvCommpensateSearch.setVisibility(View.VISIBLE);
        // A fresh adapter is set instead of notifying the old one, so the list always shows the
        // latest matches together with the current trimmed text.
        adapterSearch = new GasSearchAdapter(listsSearch, getActivity(), etClientNo.getText().toString().trim());
        lvCommpensateSearch.setAdapter(adapterSearch);
    }

    /**
     * 隐藏气量信息
     */
    private void hiddenInfo() {
        rvCommpensate.setVisibility(View.GONE);
        llCommpensate.setVisibility(View.GONE);
    }

    class MyHandlerDelay4 extends BaseHander {
        public MyHandlerDelay4(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty-string payload means there is nothing to parse, so the reply is dropped.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            JSONArray jsonArray = null;
            // If the payload is not a ResponseParser or has no CONTENT array, jsonArray stays null
            // and case 1 just shows an empty list.
            try {
                ResponseParser responseUtil = (ResponseParser) msg.obj;
                jsonArray = responseUtil
                        .getDataJsonArray("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {

                case 1:
                    listsSearch.clear();
                    // Missing fields become empty strings through optString, and an entry that is
                    // not an object is skipped without stopping the loop.
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonobject = jsonArray.getJSONObject(i);
                            GasUserInfo gasUserInfo = new GasUserInfo();
                            gasUserInfo.setClientno(jsonobject.optString("clientno"));
                            gasUserInfo.setName(jsonobject.optString("name"));
                            gasUserInfo.setAddr(jsonobject.optString("addr"));
                            listsSearch.add(gasUserInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    update();


                    break;

                default:
                    break;
            }

        }
    }

    class GetPrintInfo extends BaseHander {
        public GetPrintInfo(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed before the null check so the spinner never stays up, even when
            // the reply is empty.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            JSONObject jsonObject = null;
            JSONObject client = null;
            try {
                ResponseParser responseUtil = (ResponseParser) msg.obj;
                jsonObject = responseUtil
                        .getDataJsonObject("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 1:
                    // Old rows are removed and reported with the old count before new ones are
                    // added; for example 3 old rows and 2 new charges give a removal of 3 items at
                    // 0, then an insertion of 2 items at 0.
                    int oldSize = lists.size();
                    lists.clear();
                    adapter.notifyItemRangeRemoved(0, oldSize);
                    try {
                        if (jsonObject != null) {
                            // The client is saved for printing before the charge array is read, so
                            // a reply without charges still updates printClent and the header.
                            printClent = jsonObject.getJSONObject("client");
                            client = jsonObject.getJSONObject("client");
                            JSONArray charge = jsonObject.getJSONArray("charge");
                            for (int i = 0; i < charge.length(); i++) {
                                lists.add(charge.getJSONObject(i));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A reply without a client shows the attention text and leaves the list empty,
                    // while the header keeps its previous values.
                    if (client != null) {
                        setView(client);
                        adapter.notifyItemRangeInserted(0, lists.size());
                        rvCommpensate.scrollToPosition(0);
                    } else {
                        tvAttention.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv:
            case R.id.tv:
                // Both the icon and its label trigger the same lookup by the typed number.
                getCommpensateInfo();

                break;
            case R.id.tv_search:
                // Request code 99 is matched in onActivityResult, which expects result code 98 and
                // the chosen mode in the num extra.
                dialogFragment = MyDialogFragment.newInsetence(which2);
                dialogFragment.setTargetFragment(this, 99);
                dialogFragment.show(getFragmentManager(), "CompensateFragment");
                break;
        }

    }

    private void getCommpensateInfo() {
        // An empty field only shows a hint; otherwise the trimmed number is sent and GetPrintInfo
        // handles the reply.
        if (etClientNo.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "请输入燃气号", Toast.LENGTH_SHORT).show();
        } else {
            dialog = LoadingDialog.createLoadingDialog(getActivity(), "正在努力加载...");
            dialog.show();
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("option", "queryClientInvoice");
            paramMap.put("userid", userInfoSF.getObj_id());
            paramMap.put("clientno", etClientNo.getText().toString().trim());
            Log.d("appdebug", "sendData: " + paramMap);
            new HttpClient(getActivity(), getPrintInfo, "http://hq.example:7001/DSSZZL/wxOnline?", paramMap).getRequestToArray();
        }

    }

    private void setView(JSONObject obj) {
        // optString turns missing keys into empty text, so an incomplete client object clears
        // those fields rather than failing.
        tvAttention.setVisibility(View.GONE);
        llCommpensate.setVisibility(View.VISIBLE);
        rvCommpensate.setVisibility(View.VISIBLE);
        clientname.setText(obj.optString("clientname"));
        clientNo.setText(obj.optString("clientno"));
        addr.setText(obj.optString("addr"));
        balance.setText(obj.optString("balance"));
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Number mode never sends a request while typing; it only resets the panels and waits
            // for the query tap.
            if (flag.equals("0")) {
                llCommpensate.setVisibility(View.GONE);
                showClentNo();
                hideAttion();
            } else if (flag.equals("1")) {
                hideAttion();
                showNameSearth();
                // Clearing the field hides and empties the match list without a request; any other
                // text searches by name.
                if (etClientNo.getText().length() == 0) {
                    lvCommpensateSearch.setVisibility(View.GONE);
                    listsSearch.clear();
                } else
                    getUserInfo("0");
            } else {
                hideAttion();
                showNameSearth();
                // Same as name mode but searches by address, using type "1".
                if (etClientNo.getText().length() == 0) {
                    lvCommpensateSearch.setVisibility(View.GONE);
                    listsSearch.clear();
                } else
                    getUserInfo("1");
            }

        }
    };
    MyDialog.Builder builder;
    /**
     * Search mode index: 0 number, 1 name, 2 address; it survives across resumes so onResume can
     * reapply it.
     */
    private int which2 = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == 98) {
            // The field is cleared while flag still holds the old mode; empty text never sends a
            // request in any mode, so clearing only resets the panels before the new mode is
            // applied.
            which2 = data.getIntExtra("num", 0);
            etClientNo.setText("");
            Log.i("which2", "onActivityResult: " + which2);
            setSearchInfo(which2);
        }
    }

    /**
     * Text copy of which2 that the text watcher branches on; setSearchInfo keeps the two in step.
     */
    private String flag = "0";

    private void setSearchInfo(int which2) {
        // Only number mode shows the query icon and label and uses numeric input; name and address
        // modes show the match list instead, and other values leave the screen unchanged.
        switch (which2) {
            case 0:
                flag = "0";
                tvSearch.setText("燃气号：");
                etClientNo.setInputType(InputType.TYPE_CLASS_NUMBER);
                iv.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
                rvCommpensate.setVisibility(View.GONE);
                lvCommpensateSearch.setVisibility(View.GONE);
                break;
            case 1:
                flag = "1";
                tvSearch.setText("姓名：");
                etClientNo.setInputType(InputType.TYPE_CLASS_TEXT);
                iv.setVisibility(View.GONE);
                tv.setVisibility(View.GONE);
                rvCommpensate.setVisibility(View.GONE);
                lvCommpensateSearch.setVisibility(View.VISIBLE);
                break;
            case 2:
                flag = "2";
                tvSearch.setText("地址：");
                etClientNo.setInputType(InputType.TYPE_CLASS_TEXT);
                lvCommpensateSearch.setVisibility(View.VISIBLE);
                lvCommpensateSearch.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);
                tv.setVisibility(View.GONE);
                rvCommpensate.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 carries the clicked charge row as a JSONObject; other codes are ignored.
            switch (msg.what) {
                case 0:
                    JSONObject object = (JSONObject) msg.obj;
                    Log.i("点击的item", "handleMessage: " + object);
                    showToast(object);
                    break;

            }
        }
    }

    /**
     * Row waiting for print; set before the recordInvoice request so SendPrintInfo prints the row
     * that was recorded.
     */
    private JSONObject objectPrint = new JSONObject();

    /**
     * 判断能及时打印
     */
    private void showToast(JSONObject object) {
        // Only forwards the row to sendPrintState; no check is made here.
        sendPrintState(object);
    }

    class SendPrintInfo extends BaseHander {
        public SendPrintInfo(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser responseUtil = null;
            try {
                responseUtil = (ResponseParser) msg.obj;
                responseUtil.getDataJsonObject("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // what 0 shows the server message only; what 1 shows it and then prints the saved row,
            // so printing happens only after the record succeeds.
            switch (msg.what) {
                case 0:
                    Toast.makeText(getActivity(), responseUtil.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(getActivity(), responseUtil.getMsg(), Toast.LENGTH_SHORT).show();
                    if (objectPrint != null) {
                        print(objectPrint);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    private void sendPrintState(JSONObject object) {
        // The row is stored before sending because the reply handler reads objectPrint, not the
        // request.
        objectPrint = object;
        dialog = LoadingDialog.createLoadingDialog(getActivity(), "正在请求打印信息，请稍等");
        dialog.show();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("option", "recordInvoice");
        paramMap.put("userid", userInfoSF.getObj_id());
        paramMap.put("obj_id", object.optString("obj_id"));
        new HttpClient(getActivity(), senPrintinfo, "http://hq.example:7001/DSSZZL/wxOnline?", paramMap).getRequestToArray();

    }

    private void print(JSONObject object) {
        Intent intent = new Intent(getActivity(), BtService.class);
        // The row and client go to the service as JSON text extras, tagged with action
        // action_print_test and type commpensate.
        intent.setAction("action_print_test");
        intent.putExtra("type", "commpensate");
        intent.putExtra("jsonObject", object.toString());
        intent.putExtra("clent", printClent.toString());
        getActivity().startService(intent);

    }
}
