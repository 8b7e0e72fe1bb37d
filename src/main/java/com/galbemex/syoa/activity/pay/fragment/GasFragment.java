/*
 * Looks up a gas customer by number, name or address, shows what they owe, takes a cash payment or
 * starts a WeChat QR payment, and prints receipts through BtService. Typing into etNum drives the
 * search: in name or address mode each edit sends a queryClient request that fills lvGas, and
 * picking a row or pressing the query button sends queryGasFee, whose reply fills the detail views
 * and the charge list. Confirming a cash payment posts cashPayInvoice; its reply is kept in
 * obj/arr for printing and triggers a silent refresh of the same customer. Each request names its
 * own inner handler, and those handlers share the fragment's fields directly. The checkbox and the
 * running cash total are kept in the "state" SharedPreferences file, so they survive across
 * fragment instances.
 */
package com.galbemex.syoa.activity.pay.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.activity.pay.PayZxingActivity;
import com.galbemex.syoa.activity.pay.adapter.GasPayListAdapter;
import com.galbemex.syoa.activity.pay.adapter.GasSearchAdapter;
import com.galbemex.syoa.activity.pay.entity.GasUserInfo;
import com.galbemex.syoa.activity.pay.entity.PayListEntity;
import com.galbemex.syoa.activity.pay.entity.PrintInfo;
import com.galbemex.syoa.activity.pay.entity.PrintInfoCash;
import com.galbemex.syoa.activity.pay.print.BtService;
import com.galbemex.syoa.activity.pay.print.UserPrint2;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.ui.MyDialog;
import com.galbemex.syoa.ui.MyDialogFragment;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GasFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener{
    @ViewInject(R.id.clientname1)
    private TextView tvName;
    @ViewInject(R.id.balance)
    private TextView tvBalance;
    @ViewInject(R.id.addr1)
    private TextView tvAddr;
    @ViewInject(R.id.totalmoney1)
    private TextView tvtotal;
    @ViewInject(R.id.penalty_charge1)
    private TextView tvcharge;
    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.lv_gas)
    private ListView lvGas;
    @ViewInject(R.id.sv)
    private ScrollView sv;
    @ViewInject(R.id.et_num)
    private EditText etNum;
    @ViewInject(R.id.iv)
    private ImageView iv;
    @ViewInject(R.id.cash)
    private TextView cash;
    @ViewInject(R.id.tv)
    private TextView tv;
    @ViewInject(R.id.tv_search)
    private TextView tvSearch;
    @ViewInject(R.id.cb)
    private CheckBox cb;
    @ViewInject(R.id.tv_money)
    private TextView tvTotalMoney;
    @ViewInject(R.id.iv_print)
    private ImageView ivPrint;
    @ViewInject(R.id.weixin)
    private TextView tvWX;
    @ViewInject(R.id.tv_attention)
    private TextView tvAttention;
    @ViewInject(R.id.ll_group)
    private LinearLayout ll;
    /**
     * Taken from the last queryGasFee reply and sent back unchanged in the cashPayInvoice and
     * generateGasFeeOrder requests, and also passed to PayZxingActivity.
     */
    private String mervse;
    private String clientName;
    private String balance;
    /**
     * totalmoney and balance are kept as the server's strings and parsed only in
     * getFK/getFKDouble, so they must hold numeric text by the time the cash button is used.
     */
    private String totalmoney;
    private String penalty_charge;
    /**
     * The customer whose data is on screen: set from the field on a button press or from a search
     * row, then overwritten by the number in the fee reply. Later cash and WeChat requests use
     * this value, not the field text.
     */
    private String clientno;
    private GasPayListAdapter adpter;
    private GasSearchAdapter adpterSearch;
    /**
     * Shared with GasPayListAdapter; both fee handlers clear it and refill it, then build a fresh
     * adapter over it.
     */
    private List<PayListEntity> lists = new ArrayList<PayListEntity>();
    private Fragment gasFragmetn;
    private UserInfoSF userInfoSF;
    private MyHandlerDelay2 mHandler;
    private MyHandlerDelay5 mHandlerFlash;
    private AlertDialog.Builder alertBuilder;
    /**
     * Set by getFK to the extra cash taken when the amount due is rounded up, and sent as zbje in
     * the cash request.
     */
    Double done;
    /**
     * Set by getFKDouble in the same way as done.
     */
    Double done2;
    private String url;
    /**
     * Set by the scroll listener's onScroll and read in onScrollStateChanged to decide whether the
     * bottom of the list was reached.
     */
    private boolean atBottom;
    private int startNum;
    private MyDialogFragment dialogFragment;
    private MyHandlerDelay3 mHandler2;
    private Dialog myDialog;
    private MyHandlerDelay4 mHandler3;
    private SharedPreferences spf;
    private String addr;
    /**
     * Only the number passed through newInstance, used once to prefill etNum.
     */
    private String clienNo;
    private MyHandler mHandler5;

    /**
     * The fragment must be created through this factory: onCreateView reads the "clienNo"
     * argument, and getArguments() returns null when no arguments were set.
     */
    public static GasFragment newInstance(String clienNo) {
        Bundle args = new Bundle();
        GasFragment fragment = new GasFragment();
        args.putString("clienNo",clienNo);
        fragment.setArguments(args);

        return fragment;
    }
    /**
     * Only afterTextChanged acts. In number mode ("0") nothing is sent; the layout just switches
     * back and the not-found notice is hidden when the field is emptied. Name mode ("1") and
     * address mode (any other flag) send a queryClient request on every non-empty edit, so typing
     * three characters sends three requests.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (flag.equals("0")) {
                showClentNo();
                if (etNum.getText().length()==0){
                    tvAttention.setVisibility(View.GONE);
                }
            } else if (flag.equals("1")) {
                showNameSearth();
                if (etNum.getText().length() == 0) {
                    lvGas.setVisibility(View.GONE);
                    // Drops the old results; MyDialogFragment's next reply is rebuilt into this
                    // list by MyDialogHandler4 when text is entered again.
                    listsSearch.clear();
                } else {
                    getUserInfo("0");
                }
            } else {
                showNameSearth();
                if (etNum.getText().length() == 0) {
                    lvGas.setVisibility(View.GONE);
                    listsSearch.clear();
                } else {
                    getUserInfo("1");
                }
            }
        }
    };
    /**
     * Set to false by the scroll listener when it starts loading at the bottom of the list.
     */
    private boolean isClean = true;
    /**
     * Guards the bottom-of-list load: the scroll listener only starts a load while this is false,
     * and it sets it true when it does.
     */
    boolean isRefush = false;

    private PrintInfo info = new PrintInfo();
    /**
     * Search mode: 0 number, 1 name, 2 address. It comes back from MyDialogFragment in
     * onActivityResult and is applied again by setSearchInfo in every onResume.
     */
    private int which2 = 0;
    /**
     * String form of the search mode that the text watcher compares; only setSearchInfo changes
     * it.
     */
    private String flag = "0";
    /**
     * Always two decimals with at least one integer digit, for example 0.7 becomes "0.70".
     */
    DecimalFormat df = new DecimalFormat("######0.00");
    private List<GasUserInfo> listsSearch = new ArrayList<GasUserInfo>();
    private String BluetoothState;
    MyDialog.Builder builder;
    private List<PrintInfoCash> printLists = new ArrayList<PrintInfoCash>();
    /**
     * Client and charge JSON from the last successful cash reply, sent to BtService when the print
     * icon is tapped; the icon is made visible only by showPrintImage, right after these are set.
     */
    private JSONObject obj = null;
    private JSONArray arr = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gas, null);
        // Must run before any injected view is used below.
        x.view().inject(this, v);
        userInfoSF = new UserInfoSF(getActivity());
        Bundle args = getArguments();
        clienNo = args.getString("clienNo");
        // Holds the checkbox flag "state" and the running cash total "allMoney" as a string.
        spf = getActivity().getSharedPreferences("state", Context.MODE_PRIVATE);
        // Matches the default search mode, which2 == 0 (number).
        etNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        gasFragmetn = this;
        mHandler = new MyHandlerDelay2(getActivity());
        mHandlerFlash = new MyHandlerDelay5(getActivity());
        mHandler3 = new MyHandlerDelay4(getActivity());
        mHandler2 = new MyHandlerDelay3(getActivity());
        mHandler5 = new MyHandler(getActivity());


        setLisenter();
        setAdapter();
        // The watcher is already attached by setLisenter, so this prefill runs afterTextChanged in
        // number mode: the layout switches but no request is sent.
        etNum.setText(clienNo);
        return v;
    }

    /**
     * Builds a new adapter each time it is called, so every fee reply rebinds the list rather than
     * notifying the old adapter.
     */
    private void setAdapter() {
        adpter = new GasPayListAdapter(getActivity(), lists);
        lv.setAdapter(adpter);
    }

    /**
     * Each resume re-checks Bluetooth, re-applies the search mode (label, input type and layout)
     * and restores the checkbox from preferences.
     */
    @Override
    public void onResume() {
        super.onResume();
        getBluetoothState();
        setSearchInfo(which2);
        readInfo();
    }

    /**
     * Throws NumberFormatException if the stored "allMoney" string is not numeric; the default "0"
     * parses to 0.0.
     */
    private void readInfo() {
        state = spf.getBoolean("state",false);
        allMoney = Double.parseDouble(spf.getString("allMoney","0"));

        if (state){
            tvTotalMoney.setText(allMoney+"");
            cb.setChecked(true);
        }
    }

    /**
     * "bluetoothState" is written elsewhere; any value other than "isConnet", including a missing
     * key (read as ""), shows the prompt. Because this runs in onResume, the prompt appears again
     * on every return to this screen until that value is stored. The positive button opens
     * UserPrint2.
     */
    private void getBluetoothState() {
        SharedPreferences sp = getActivity().getSharedPreferences("bluetoothState",Context.MODE_PRIVATE);
        BluetoothState = sp.getString("state","");
        Log.i("gaspay", "getBluetoothState:BluetoothState "+BluetoothState);

        if (!BluetoothState.equals("isConnet")){
            builder = new MyDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("蓝牙未连接，如果需要打印请先绑定蓝牙！");

            builder.setPositiveButton("确定",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent2 = new Intent(getActivity(), UserPrint2.class);
                            startActivity(intent2);

                        }
                    });
            builder.setNegativeButton("取消",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();

        }
    }

    private void setLisenter() {
        etNum.addTextChangedListener(textWatcher);
        iv.setOnClickListener(this);
        tv.setOnClickListener(this);
        tvWX.setOnClickListener(this);
        cash.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        lvGas.setOnItemClickListener(this);
        ivPrint.setOnClickListener(this);
        // Toggling the box either way stores the new flag, resets the stored total to "0" and
        // clears the shown total, so tracking always starts again from zero.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    saveInfo(true);

                } else {
                    saveInfo(false);

                }
                tvTotalMoney.setText("");
            }
        });
        lvGas.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 判断滚动到底部
                if (atBottom && !isRefush && scrollState==SCROLL_STATE_IDLE) {
                    isClean = false;
                    startNum = lists.size();
                    isRefush = true;
                    myDialog = LoadingDialog.createLoadingDialog(getActivity(), "正在加载...");
                    myDialog.show();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // "At bottom" means the last item is visible, the list is scrolled past its first
                // row, and the last child's bottom edge matches the list height. Example: 20 items
                // with rows 15 to 19 visible gives 15 + 5 == 20. A list that fits on one screen
                // has firstVisibleItem 0 and never counts.
                if (firstVisibleItem != 0
                        && firstVisibleItem + visibleItemCount == totalItemCount) {
                    View lastItemView = lv.getChildAt(lv.getChildCount() - 1);
                    if(null != lastItemView && lastItemView.getBottom()== lv.getHeight()){
                        Log.i("ListView","##### 滚动到底部 ######");
                        atBottom = true;
                    }else{
                        atBottom = false;
                    }
                }else {
                    atBottom = false;
                }
            }
        });
    }

    /**
     * commit() writes synchronously, so getSp sees the new values at once.
     */
    private void saveInfo(boolean b) {
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("state",b);
        editor.putString("allMoney","0");
        editor.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv:
            case R.id.tv:
                // The typed number becomes clientno before the request, and the print icon is
                // hidden because a new customer is being loaded.
                clientno = etNum.getText().toString().trim();
                getInfoFromHttp(clientno);
                    ivPrint.setVisibility(View.GONE);

                break;
            case R.id.tv_search:
                // Request code 99 pairs with the check in onActivityResult; the dialog starts on
                // the current mode.
                dialogFragment = MyDialogFragment.newInsetence(which2);
                dialogFragment.setTargetFragment(this, 99);
                dialogFragment.show(getFragmentManager(), "showFragment");


                break;
            case R.id.cash:
                // flagInfo is true only after a fee reply with at least one charge detail. The
                // message shows getFK's rounded amount, which is the same value later sent as
                // yhfk.
                if (flagInfo) {
                    MyDialog.Builder builder = new MyDialog.Builder(getActivity());
                    builder.setMessage("是否成功收款 ：\n" + getFK() + "元");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认收款",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The running total is updated by getState as soon as the
                                    // operator confirms, without waiting for the server's reply to
                                    // getPrintInfo.
                                    getPrintInfo();

                                    dialog.dismiss();

                                    getState();

                                }
                            });
                    builder.setNegativeButton("未收款",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.create().show();
                }
                break;
            case R.id.weixin:
                // getUrl's reply goes to MyHandlerDelay3, which opens the QR screen.
                getUrl();
                break;
            case R.id.iv_print:
                // Reprints the last cash receipt with the same intent that showPrintImage's print
                // button sends.
                showDialog();
                Intent intent = new Intent(getActivity(),BtService.class);
                intent.setAction("action_print_test");
                intent.putExtra("client",obj.toString());
                intent.putExtra("charge", arr.toString());
                intent.putExtra("type", "gas");
                getActivity().startService(intent);
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        Toast.makeText(getActivity(), "正在打印，请稍后", Toast.LENGTH_SHORT).show();
    }

    /**
     * 用户搜索信息
     *
     * @param which
     */
    private void setSearchInfo(int which) {
        // Maps the chosen mode to flag, field label and keyboard type. Values other than 0, 1 and
        // 2 change nothing. Changing the input type does not fire the text watcher.
        switch (which) {
            case 0:
                flag = "0";
                showClentNo();
                tvSearch.setText("燃气号：");
                etNum.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 1:
                flag = "1";
                showNameSearth();
                tvSearch.setText("姓名：");
                etNum.setInputType(InputType.TYPE_CLASS_TEXT);

                break;
            case 2:
                flag = "2";
                showNameSearth();
                tvSearch.setText("地址：");
                etNum.setInputType(InputType.TYPE_CLASS_TEXT);
                break;

        }
    }


    /**
     * The reply goes to MyHandler. yhfk is built before zbje, so getFK has refreshed done before
     * it is formatted. Example: totalmoney "45.30" and balance "10.00" give yhfk "36.0" and zbje
     * "0.70".
     */
    private void getPrintInfo() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("mervse", mervse);
        paramMap.put("clientno", clientno);
        paramMap.put("userid", userInfoSF.getObj_id());
        paramMap.put("option", "cashPayInvoice");
        paramMap.put("yhfk",getFK());
        paramMap.put("zbje",""+df.format(done));
        paramMap.put("balance",balance);
        HttpClient httpClient = new HttpClient(getActivity(), mHandler5, "http://pay.example:7001/DSSZZL/wxOnline?", paramMap);
        httpClient.getRequestToArray();
    }
    // 应付金额向上取整，done 为多付的部分
    private String getFK() {
        // Example: total 45.30 and balance 10.00 give ceil(35.30) = 36, so done = 36 + 10.00 -
        // 45.30 ≈ 0.70. The result is Double text, "36.0". When the balance covers the bill, for
        // example total 20.5 and balance 30, ceil(-9.5) = -9 is negative, so "0" is returned while
        // done becomes 0.5.
        Double total = Double.parseDouble(totalmoney);
        Double balan = Double.parseDouble(balance);
        Double pay = Math.ceil(total-balan);
        done = pay+balan-total;
        if (pay<0){
            return "0";
        }
        return pay+"";
    }
    /**
     * Same rounding as getFK but returns a number, clamped to 0.0 when negative, and writes done2
     * instead of done. getState adds this result to the running total.
     */
    private Double getFKDouble() {
        Double total = Double.parseDouble(totalmoney);
        Double balan = Double.parseDouble(balance);
        Double pay = Math.ceil(total-balan);
        done2 = pay+balan-total;
        if (pay<0){
            pay=0.0;
        }
        return pay;
    }

    private void getUrl() {
        // The check is on the field text, but the request uses clientno, the last customer looked
        // up, and sends the unrounded totalmoney as orderMoney.
        if (etNum.getText().toString().trim().length()!=0) {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("mervse", mervse);
            paramMap.put("clientno", clientno);
            paramMap.put("userid", userInfoSF.getObj_id());
            paramMap.put("orderMoney", totalmoney);
            paramMap.put("option", "generateGasFeeOrder");
            HttpClient httpClient = new HttpClient(getActivity(), mHandler2, "http://pay.example:7001/DSSZZL/wxOnline?", paramMap);
            httpClient.getRequestToArray();
        }
    }

    /**
     * type "0" searches by name and "1" by address, as chosen in the text watcher; the trimmed
     * field text is sent as both clientno and condition. A blank or all-space field sends nothing.
     */
    private void getUserInfo(String type) {
        if (!etNum.getText().toString().trim().equals("")) {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("clientno", etNum.getText().toString().trim());
            paramMap.put("option", "queryClient");
            paramMap.put("type", type);
            paramMap.put("condition", etNum.getText().toString().trim());
            paramMap.put("userid", userInfoSF.getObj_id());
            HttpClient httpClient = new HttpClient(getActivity(), mHandler3, "http://pay.example:7001/DSSZZL/wxOnline?", paramMap);
            httpClient.getRequestToArray();
        }
    }

    private void getInfoFromHttp(String clientno) {
        // The check is on the field, not on the argument; from onItemClick the field holds the
        // non-empty search text, so the request goes out. The loading dialog is closed by
        // MyHandlerDelay2.
        if (etNum.getText().toString().trim().length()!=0) {
            myDialog = LoadingDialog.createLoadingDialog(getActivity(), "正在努力加载...");
            myDialog.show();
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("clientno", clientno);
            paramMap.put("option", "queryGasFee");
            paramMap.put("userid", userInfoSF.getObj_id());
            HttpClient httpClient = new HttpClient(getActivity(), mHandler, "http://pay.example:7001/DSSZZL/wxOnline?", paramMap);
            httpClient.getRequestToArray();
        }
    }
    /**
     * Same query with no loading dialog, routed to MyHandlerDelay5 so the refresh after a cash
     * payment leaves the print icon as it is.
     */
    private void getInfoFromHttpForFlush(String clientno) {
        if (etNum.getText().toString().trim().length()!=0) {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("clientno", clientno);
            paramMap.put("option", "queryGasFee");
            paramMap.put("userid", userInfoSF.getObj_id());
            HttpClient httpClient = new HttpClient(getActivity(), mHandlerFlash, "http://pay.example:7001/DSSZZL/wxOnline?", paramMap);
            httpClient.getRequestToArray();
        }
    }
    /**
     * In-memory copies of the preference values, reloaded by readInfo and getSp before they are
     * used.
     */
    private Boolean state = false;
    private Double allMoney = 0.0;

    //通过用户搜索的姓名获取用户信息
    class MyHandlerDelay4 extends BaseHander {
        public MyHandlerDelay4(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is expected to be a ResponseParser. A failed cast or a missing CONTENT array
            // is only logged, which leaves jsonResponse null and gives an empty result list.
            super.handleMessage(msg);
            JSONArray jsonResponse = null;
            ResponseParser parser = null;
            if (null != msg && !"".equals(msg.obj)) {
                try {
                    parser = (ResponseParser) msg.obj;
                    jsonResponse = parser.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        // Every reply replaces the whole result list, so with one request per
                        // keystroke the reply that arrives last decides what is shown. Rows that
                        // fail to parse are skipped.
                        listsSearch.clear();
                        for (int i = 0; jsonResponse != null && i < jsonResponse.length(); i++) {
                            try {
                                final JSONObject jsonN = jsonResponse
                                        .getJSONObject(i);
                                GasUserInfo gui = new GasUserInfo();
                                gui.setClientno(jsonN.optString("clientno"));
                                gui.setName(jsonN.optString("name"));
                                gui.setAddr(jsonN.optString("addr"));
                                listsSearch.add(gui);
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
    }

    /**
     * The current trimmed field text is passed to the adapter with the results, and the list view
     * gets a new adapter.
     */
    private void update() {
        adpterSearch = new GasSearchAdapter(listsSearch, getActivity(), etNum.getText().toString().trim());
        Log.i("gaspay", "update: "+etNum.getText().toString().trim());
        lvGas.setAdapter(adpterSearch);
    }

    /**
     * Gates the cash button: set by setView/setViewFlash to true only when the reply had at least
     * one charge detail.
     */
    private boolean flagInfo = false;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes listsSearch, so it relies on the adapter showing that list in the same
        // order.
        clientno = listsSearch.get(position).getClientno();
        getInfoFromHttp(listsSearch.get(position).getClientno());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 is the request code set in onClick; 98 is the code that MyDialogFragment's result
        // uses. The field is cleared while the old flag is still set, so the watcher tidies up for
        // the old mode before setSearchInfo switches to the new one.
        if (requestCode == 99 && resultCode == 98) {
            which2 = data.getIntExtra("num", 0);
            etNum.setText("");
            setSearchInfo(which2);
        }
    }

    //微信支付的二维码的url
    class MyHandlerDelay3 extends BaseHander {
        public MyHandlerDelay3(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject jsonResponse = null;
            ResponseParser parser = null;
            if (null != msg && !"".equals(msg.obj)) {
                try {
                    parser = (ResponseParser) msg.obj;
                    jsonResponse = parser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        // A reply without a CONTENT object opens nothing.
                        if (jsonResponse == null) {
                            break;
                        }
                        url = jsonResponse.optString("url");
                        Intent i = new Intent(getActivity(),
                                PayZxingActivity.class);
                        i.putExtra("mervse", mervse);
                        i.putExtra("clientno", clientno);
                        i.putExtra("url", url);
                        startActivity(i);
                        break;
                    case 0:
                        // A duration of 0 equals Toast.LENGTH_SHORT; the server's message is shown
                        // when what is 0.
                        Toast.makeText(getActivity(), parser.getMsg(), 0).show();
                        break;
                    default:
                        break;
                }

            }
        }
    }

    //根据用户输入的燃气号 获取用户信息
    class MyHandlerDelay2 extends BaseHander {
        public MyHandlerDelay2(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
           // The dialog is closed first, so it goes away even when the reply cannot be used.
           if (myDialog.isShowing()){
               myDialog.dismiss();
           }
            super.handleMessage(msg);
            JSONObject jsonResponse = null;
            ResponseParser parser = null;
            if (null != msg && !"".equals(msg.obj)) {
                try {
                    parser = (ResponseParser) msg.obj;
                    jsonResponse = parser.getDataJsonObject("CONTENT");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject jsonObject = null;
                switch (msg.what) {
                    case 1: {
                        // Cleared before parsing, so a failed or empty reply leaves no charges
                        // from the previous customer.
                        lists.clear();
                        int num = 0;
                        try {
                            if (jsonResponse == null) {
                                // Sends a missing CONTENT into the same catch as other parse
                                // errors; jsonObject stays null and the not-found notice is shown.
                                throw new JSONException("CONTENT");
                            }
                            mervse = jsonResponse.optString("mervse");
                            jsonObject = jsonResponse.getJSONObject("total");

                            clientName = jsonObject.optString("clientname");
                            balance = jsonObject.optString("balance");
                            addr = jsonObject.optString("addr");
                            totalmoney = jsonObject.optString("totalmoney");
                            penalty_charge = jsonObject.optString("penalty_charge");
                            // The server's number replaces whatever was typed or picked.
                            clientno = jsonObject.optString("clientno");
                            JSONArray array = jsonResponse.getJSONArray("chargedetails");
                            num = array.length();

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject list = null;

                                list = array.getJSONObject(i);
                                PayListEntity info = new PayListEntity();
                                info.setTime(list.optString("time"));
                                info.setTotalmoney(list.optString("totalmoney"));
                                info.setPenalty_charge(list.optString("penalty_charge"));
                                info.setPending_charge(list.optString("pending_charge"));
                                info.setClientno(list.optString("clientno"));
                                lists.add(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                        // A reply with "total" but no "chargedetails" still has jsonObject set and
                        // num 0, so the customer is shown with the cash button disabled.
                        if (jsonObject != null) {
                            setView(num);
                            setAdapter();
                        } else {
                            setNoUserView();
                        }

                    }
                    break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * Only shows the notice; the previous customer's fields and flagInfo stay as they were.
     */
    private void setNoUserView() {
        tvAttention.setVisibility(View.VISIBLE);
    }

    //收款后刷新用户缴费信息
    class MyHandlerDelay5 extends BaseHander {
        public MyHandlerDelay5(Context context) {
            super(context);
        }

        /**
         * Parses the reply like MyHandlerDelay2 but closes no dialog and uses setViewFlash, which
         * does not touch the print icon.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject jsonResponse = null;
            ResponseParser parser = null;
            if (null != msg && !"".equals(msg.obj)) {
                try {
                    parser = (ResponseParser) msg.obj;
                    jsonResponse = parser.getDataJsonObject("CONTENT");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject jsonObject = null;
                switch (msg.what) {
                    case 1: {
                        lists.clear();
                        int num = 0;
                        try {
                            if (jsonResponse == null) {
                                throw new JSONException("CONTENT");
                            }
                            mervse = jsonResponse.optString("mervse");
                            jsonObject = jsonResponse.getJSONObject("total");
                            clientName = jsonObject.optString("clientname");
                            balance = jsonObject.optString("balance");
                            addr = jsonObject.optString("addr");
                            totalmoney = jsonObject.optString("totalmoney");
                            penalty_charge = jsonObject.optString("penalty_charge");
                            clientno = jsonObject.optString("clientno");
                            JSONArray array = jsonResponse.getJSONArray("chargedetails");
                            num = array.length();

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject list = null;

                                list = array.getJSONObject(i);
                                PayListEntity info = new PayListEntity();
                                info.setTime(list.optString("time"));
                                info.setTotalmoney(list.optString("totalmoney"));
                                info.setPenalty_charge(list.optString("penalty_charge"));
                                info.setPending_charge(list.optString("pending_charge"));
                                info.setClientno(list.optString("clientno"));
                                lists.add(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                        if (jsonObject != null) {
                            setViewFlash(num);
                            setAdapter();
                        } else {
                            setNoUserView();
                        }

                    }
                    break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * showClentNoAfterHttp makes the group visible first; with zero charge details it is hidden
     * again and flagInfo is cleared. The print icon is hidden because a new lookup replaces the
     * last receipt.
     */
    private void setView(int num) {
        tvAttention.setVisibility(View.GONE);
        showClentNoAfterHttp();
        tvName.setText(clientName);
        tvAddr.setText(addr);
        tvcharge.setText(penalty_charge);
        tvtotal.setText(totalmoney);
        tvBalance.setText(balance);
        ivPrint.setVisibility(View.GONE);
        if (num == 0) {
            flagInfo = false;
            ll.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);
            flagInfo = true;
            cash.setText("现金收款");
        }


    }

    /**
     * Same as setView but keeps the print icon that showPrintImage made visible. showPrintImage
     * hides the group, and this shows it again when charges remain.
     */
    private void setViewFlash(int num) {
        tvAttention.setVisibility(View.GONE);
        showClentNoAfterHttp();
        tvName.setText(clientName);
        tvAddr.setText(addr);
        tvcharge.setText(penalty_charge);
        tvtotal.setText(totalmoney);
        tvBalance.setText(balance);
        if (num == 0) {
            flagInfo = false;
            ll.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);
            flagInfo = true;
            cash.setText("现金收款");
        }

    }

    /**
     * getSp reloads the stored total before adding, so the sum carries over from earlier
     * instances. Example: stored "36.0" plus a payment of 20 gives "56.0元". When the box is off
     * the total resets to 0. The result is always written back.
     */
    private void getState() {
        if (getSp()){
            allMoney = allMoney+getFKDouble();
            tvTotalMoney.setText(allMoney+"元");
        }
        else {
            allMoney = 0.0;
            tvTotalMoney.setText("");
        }
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("allMoney",allMoney+"");
        editor.commit();
    }

    /**
     * Besides returning the flag, this refreshes state and allMoney from preferences.
     */
    private boolean getSp() {
        state = spf.getBoolean("state",false);
        allMoney = Double.parseDouble(spf.getString("allMoney","0"));
        return state;
    }

    /**
     * Starts the silent refresh, hides the payment group and shows the reprint icon. The dialog
     * cannot be cancelled and has only the print button, so closing it always sends a print
     * request.
     */
    private void showPrintImage(final JSONObject client, final JSONArray charge) {
        getInfoFromHttpForFlush(client.optString("clientno"));
        ll.setVisibility(View.GONE);
        ivPrint.setVisibility(View.VISIBLE);
        new MyDialog(getActivity());
        MyDialog.Builder builder = new MyDialog.Builder(getActivity());
        builder.setMessage("已成功收款，是否打印？");
        builder.setTitle("提示");
        builder.setPositiveButton("打印",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(),BtService.class);
                        intent.setAction("action_print_test");
                        Bundle bd = new Bundle();
                        intent.putExtra("client",client.toString());
                        intent.putExtra("charge",charge.toString());
                        intent.putExtra("type", "gas");
                        getActivity().startService(intent);
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "现金收费成功,正在打印", Toast.LENGTH_SHORT).show();

                    }
                }
        );
        MyDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

    }


    //处理打印信息
    class MyHandler extends BaseHander{

        public MyHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // What 0 shows the server's message. What 1 takes "client" and "charge" from CONTENT,
            // keeps them in obj/arr for later reprints and then offers to print.
            super.handleMessage(msg);
            JSONObject jsonResponse = null;
            ResponseParser parser = null;
            if (null != msg && !"".equals(msg.obj)) {
                try {
                    parser = (ResponseParser) msg.obj;
                    jsonResponse = parser.getDataJsonObject("CONTENT");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        Toast.makeText(getActivity(), parser.getMsg(),0).show();break;
                    case 1:
                        try {
                            final JSONObject jsonClient = jsonResponse.getJSONObject("client");
                            obj = jsonResponse.getJSONObject("client");
                            final JSONArray jsonCharge = jsonResponse.getJSONArray("charge");
                            arr = jsonResponse.getJSONArray("charge");
                            showPrintImage(jsonClient,jsonCharge);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:break;
                }
            }
            }
    }

    /**
     * Number-mode layout: search results, payment group and details are hidden, and the query icon
     * and button are shown.
     */
    public void showClentNo() {
        lvGas.setVisibility(View.GONE);
        ll.setVisibility(View.GONE);
        sv.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * The query controls are shown again only in number mode; in name or address mode they stay
     * hidden as showNameSearth left them.
     */
    public void showClentNoAfterHttp() {
        ll.setVisibility(View.VISIBLE);
        sv.setVisibility(View.VISIBLE);
        lvGas.setVisibility(View.GONE);
        if (which2 == 0) {
            iv.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Name and address layout: only the result list is shown, because those modes search as the
     * user types and have no query button.
     */
    public void showNameSearth() {
        sv.setVisibility(View.GONE);
        ll.setVisibility(View.GONE);
        lvGas.setVisibility(View.VISIBLE);
        iv.setVisibility(View.GONE);
        tv.setVisibility(View.GONE);
    }
}
