/*
 * Drives a prepaid gas deposit screen: the operator finds a customer, enters an amount, then
 * charges it as cash or through an online QR order, and can print a receipt over a Bluetooth
 * service. Lookup has three modes held in flag: by customer number, where the query button sends
 * queryStoredFee, or by name or address, where each edit of the search box sends queryClient and
 * fills a pick list whose items send queryStoredFee. Each request type answers on its own handler,
 * and the handlers write the shared fields mervse, clienNo and json. The payment calls read those
 * fields, so a customer query must succeed before paying.
 */
package com.galbemex.syoa.activity.pay.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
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
import com.galbemex.syoa.activity.pay.PayZxingDepositActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 预存缴费
 */

public class DepositFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.clientNo)
    private TextView tvClientNo;

    @ViewInject(R.id.ll_group)
    private LinearLayout llGroup;

    @ViewInject(R.id.clientname)
    private TextView tvName;

    @ViewInject(R.id.addr)
    private TextView tvAddr;

    @ViewInject(R.id.tv_search)
    private TextView tvSearch;

    /**
     * Query text button; it shares a click case with iv and is visible only in customer-number
     * mode.
     */
    @ViewInject(R.id.tv)
    TextView tv;

    @ViewInject(R.id.iv)
    ImageView iv;

    @ViewInject(R.id.et_deposit)
    private EditText etDeposit;

    @ViewInject(R.id.tv_deposit)
    private TextView tvDeposit;

    @ViewInject(R.id.et_num)
    private EditText etNum;

    @ViewInject(R.id.lv_deposit)
    private ListView lvDeposit;

    @ViewInject(R.id.cash)
    private TextView tvCash;

    @ViewInject(R.id.weixin)
    private TextView tvWeiXin;

    @ViewInject(R.id.iv_print)
    private ImageView ivPrint;

    @ViewInject(R.id.tv_attention)
    private TextView tvAttention;

    /**
     * Amount-entry panel; setView shows it, and any edit of the search box hides it again.
     */
    @ViewInject(R.id.ll_deposit)
    private LinearLayout llDeposit;


    /**
     * Read from preferences on every resume; only the exact value "isConnet" counts as connected,
     * so a missing key (default "") shows the bind prompt.
     */
    private String BluetoothState;
    private MyDialogFragment dialogFragment;
    /**
     * Content of the last successful cash charge; print() sends it to the print service again, and
     * it is null until a cash charge succeeds.
     */
    private JSONObject json = null;

    /**
     * Loading dialog shared by the query and order requests; the handlers for those two requests
     * dismiss it.
     */
    private Dialog myDialog;
    private UserInfoSF userInfoSF;
    /**
     * Receives queryStoredFee responses, both from the query button and from a list pick.
     */
    private MyHandlerDelay2 mHandler;
    /**
     * Receives chargeStoreFee (cash) responses.
     */
    private MyHandler mHandler5;
    /**
     * Receives generateStoredFeeOrder responses.
     */
    private MyHandlerDelay3 mHandler2;
    /**
     * Receives queryClient search responses for name or address mode.
     */
    private MyHandlerDelay4 mHandler3;
    private String url;
    /**
     * Taken from the last queryStoredFee response, then sent with the online order and passed on
     * to the QR activity.
     */
    private String mervse;
    /**
     * Customer number the payment calls charge; set by a list pick or by the query button.
     */
    private String clienNo;

    @ViewInject(R.id.totalmoney)
    private TextView tvTotal;

    @ViewInject(R.id.penalty_charge)
    private TextView tvPenalty;

    MyDialog.Builder builder;

    @ViewInject(R.id.balance)
    private TextView balance;

    /**
     * Mirrors the amount into tvDeposit with a ¥ prefix, e.g. typing "50" shows "¥50"; any amount
     * starting with "0" is refused.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            if (etDeposit.getText().toString().length() > 0 && etDeposit.getText().toString().substring(0, 1).equals("0")) {

                Toast.makeText(getActivity(), "请输入大于0的整数", Toast.LENGTH_SHORT).show();
                // Clearing the field fires this watcher again with empty text, which takes the
                // branch that blanks tvDeposit.
                etDeposit.setText("");
            } else {

                if (etDeposit.getText().toString().equals("")) {
                    tvDeposit.setText("");
                } else {
                    tvDeposit.setText("¥" + etDeposit.getText().toString());
                }
            }

        }
    };

    /**
     * Every edit of the search box hides the amount panel; what follows depends on the current
     * search mode in flag.
     */
    private TextWatcher textWatcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Customer-number mode sends nothing while typing; the lookup waits for the query
            // button.
            if (flag.equals("0")) {
                llDeposit.setVisibility(View.GONE);
                showClentNo();

                if (etNum.getText().length() == 0) {
                    hideAttion();
                }
            } else {

                // Name mode sends type "0"; any other flag value, as set for address mode ("2"),
                // sends type "1".
                if (flag.equals("1")) {  //姓名检索
                    showNameSearth();

                    if (etNum.getText().length() == 0) {
                        lvDeposit.setVisibility(View.GONE);
                        // An emptied box hides the list and drops old results, so a later item
                        // click cannot pick a stale row.
                        listsSearch.clear();
                    } else {
                        // Sends one request per edit, so each typed character issues a search.
                        getUserInfo("0");
                    }


                } else {    //地址检索

                    showNameSearth();

                    if (etNum.getText().length() == 0) {
                        lvDeposit.setVisibility(View.GONE);
                        listsSearch.clear();
                    } else {
                        getUserInfo("1");
                    }

                }
            }
        }
    };

    /**
     * Blank or whitespace-only text sends nothing; otherwise the trimmed text goes in both
     * clientno and condition, and MyHandlerDelay4 rebuilds the list from the reply.
     */
    private void getUserInfo(String type) {

        if (!etNum.getText().toString().trim().equals("")) {

            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("clientno", etNum.getText().toString().trim());
            paramMap.put("option", "queryClient");
            paramMap.put("type", type);
            paramMap.put("condition", etNum.getText().toString().trim());
            paramMap.put("userid", userInfoSF.getObj_id());

            new HttpClient(getActivity(), mHandler3, "http://gas-service.example:7001/DSSZZL/wxOnline?", paramMap).getRequestToArray();
        }

    }

    /**
     * Search mode: "0" customer number, "1" name, "2" address; written by setSearchInfo and read
     * by textWatcher2.
     */
    private String flag = "0";

    /**
     * Search results, cleared and refilled by MyHandlerDelay4; item clicks index into it by
     * position.
     */
    private List<GasUserInfo> listsSearch = new ArrayList<>();

    /**
     * Name/address layout: the result list is shown and the query button pair is hidden.
     */
    private void showNameSearth() {

        llDeposit.setVisibility(View.GONE);
        lvDeposit.setVisibility(View.VISIBLE);
        iv.setVisibility(View.GONE);
        tv.setVisibility(View.GONE);

    }

    /**
     * Customer-number layout: the list is hidden and the query button pair is shown.
     */
    private void showClentNo() {

        lvDeposit.setVisibility(View.GONE);
        llDeposit.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
        tv.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deposit, null);
        // Injection must run before setLisenter, because the annotated view fields are unset until
        // then.
        x.view().inject(this, view);
        // The handlers are rebuilt with each view, so responses go to handlers tied to the current
        // activity.
        userInfoSF = new UserInfoSF(getActivity());
        mHandler = new MyHandlerDelay2(getActivity());
        mHandler5 = new MyHandler(getActivity());
        mHandler2 = new MyHandlerDelay3(getActivity());
        mHandler3 = new MyHandlerDelay4(getActivity());
        setLisenter();
        return view;
    }


    /**
     * Mode index chosen in the search-mode dialog; it outlives the view, so onResume reapplies it.
     */
    private int which2 = 0;

    @Override
    public void onResume() {
        super.onResume();
        getBluetoothState();
        setSearchInfo(which2);
    }

    private void setLisenter() {

        iv.setOnClickListener(this);
        tv.setOnClickListener(this);
        etDeposit.addTextChangedListener(textWatcher);
        tvCash.setOnClickListener(this);
        tvWeiXin.setOnClickListener(this);
        etNum.addTextChangedListener(textWatcher2);
        ivPrint.setOnClickListener(this);
        tvSearch.setOnClickListener(this);

        lvDeposit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // clienNo is set before the query so that later payments charge the customer
                // picked from the list.
                clienNo = listsSearch.get(i).getClientno();

                // getInfoFromHttp checks that the search box is not empty, not the picked number,
                // so a pick with a blank box sends nothing.
                getInfoFromHttp(listsSearch.get(i).getClientno());

            }
        });

    }

    /**
     * Shows a prompt on every resume while not connected; confirming opens UserPrint2 to bind a
     * printer, cancelling just closes it.
     */
    private void getBluetoothState() {

        SharedPreferences preferences = null;
        preferences = getActivity().getSharedPreferences("bluetoothState", Context.MODE_PRIVATE);
        BluetoothState = preferences.getString("state", "");
        Log.i("liuy", "getBluetoothState:BluetoothState " + BluetoothState);
        if (!BluetoothState.equals("isConnet")) {
            builder = new MyDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("蓝牙未连接，如果需要打印请先绑定蓝牙！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), UserPrint2.class);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }
    }

    /**
     * Blank search text sends nothing; otherwise a loading dialog opens and the reply reaches
     * MyHandlerDelay2.
     */
    private void getInfoFromHttp(String clientno) {

        if (etNum.getText().toString().trim().length() == 0) {

        } else {

            myDialog = LoadingDialog.createLoadingDialog(getActivity(), "正在努力加载...");
            myDialog.show();
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("clientno", clientno);
            paramMap.put("option", "queryStoredFee");
            paramMap.put("userid", userInfoSF.getObj_id());
            new HttpClient(getActivity(), mHandler, "http://gas-service.example:7001/DSSZZL/wxOnline?", paramMap).getRequestToArray();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Falls through, so the icon and the text start the same query.
            case R.id.iv:

            case R.id.tv:

                getInfoForClintNo();
                // clienNo keeps the raw text, while the request sends the trimmed text.
                clienNo = etNum.getText().toString();

                break;

            case R.id.cash:

                cash();

                break;

            case R.id.tv_search://搜索

                // Request code 99 is matched in onActivityResult together with result code 98.
                dialogFragment = MyDialogFragment.newInsetence(which2);
                dialogFragment.setTargetFragment(this, 99);
                dialogFragment.show(getFragmentManager(), "DepositFragment");


                break;

            case R.id.weixin:

                weiChatPay();

                break;

            case R.id.iv_print:

                print();

                break;
        }
    }

    /**
     * Needs a non-blank amount; mervse and clienNo come from the last successful customer query,
     * and the reply reaches MyHandlerDelay3.
     */
    private void weiChatPay() {

        if (etDeposit.getText().toString().trim().length() == 0) {
            Toast.makeText(getActivity(), "请输入预存金额", Toast.LENGTH_SHORT).show();
        } else {

            myDialog = LoadingDialog.createLoadingDialog(getActivity(), "正在生成订单，请稍后");
            myDialog.show();

            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("mervse", mervse);
            paramMap.put("clientno", clienNo);
            paramMap.put("orderMoney", etDeposit.getText().toString());
            paramMap.put("userid", userInfoSF.getObj_id());
            paramMap.put("option", "generateStoredFeeOrder");

            new HttpClient(getActivity(), mHandler2, "http://gas-service.example:7001/DSSZZL/wxOnline?", paramMap).getRequestToArray();
        }
    }

    /**
     * Prints again the last cash receipt, using the same action and type that showPrintImage
     * sends.
     */
    private void print() {

        Toast.makeText(getActivity(), "正在打印，请稍后", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(getActivity(), BtService.class);
        intent.setAction("action_print_test");
        intent.putExtra("jsonObject", json.toString());
        intent.putExtra("type", "deposit");
        getActivity().startService(intent);
    }

    /**
     * Same lookup as getInfoFromHttp, but the number comes from the search box itself.
     */
    private void getInfoForClintNo() {

        if (etNum.getText().toString().trim().length() == 0) {

        } else {

            myDialog = LoadingDialog.createLoadingDialog(getActivity(), "正在努力加载...");
            myDialog.show();
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("clientno", etNum.getText().toString().trim());
            paramMap.put("option", "queryStoredFee");
            paramMap.put("userid", userInfoSF.getObj_id());
            new HttpClient(getActivity(), mHandler, "http://gas-service.example:7001/DSSZZL/wxOnline?", paramMap).getRequestToArray();
        }
    }

    /**
     * Shown when a customer query returns no "total" object; it also hides the result list.
     */
    private void showAttion() {

        tvAttention.setVisibility(View.VISIBLE);
        lvDeposit.setVisibility(View.GONE);
    }

    private void hideAttion() {

        tvAttention.setVisibility(View.GONE);
    }

    /**
     * Fills the customer panel from "total"; clearing the amount also blanks tvDeposit through
     * textWatcher, and the print icon stays hidden until a cash charge succeeds.
     */
    private void setView(JSONObject total) {

        tvAttention.setVisibility(View.GONE);
        lvDeposit.setVisibility(View.GONE);
        ivPrint.setVisibility(View.GONE);
        llGroup.setVisibility(View.VISIBLE);
        llDeposit.setVisibility(View.VISIBLE);
        etDeposit.setText("");
        tvName.setText(total.optString("clientname"));
        tvAddr.setText(total.optString("addr"));
        tvClientNo.setText(total.optString("clientno"));
        balance.setText(total.optString("balance"));

    }

    /**
     * Asks for confirmation that the money was received; only the confirm button sends the charge.
     */
    private void cash() {

        if (etDeposit.getText().toString().equals("")) {

            Toast.makeText(getActivity(), "请输入预存金额", Toast.LENGTH_SHORT).show();
        } else {

            MyDialog.Builder builder = new MyDialog.Builder(getActivity());
            builder.setMessage("是否成功收款 ：\n" + etDeposit.getText().toString() + "元");
            builder.setTitle("提示");
            builder.setPositiveButton("确认收款", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    depositByCash();
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton("未收款", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }
    }

    /**
     * Opens no loading dialog; MyHandler shows the server message and, on success, prints.
     */
    private void depositByCash() {

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("clientno", clienNo);
        paramMap.put("userid", userInfoSF.getObj_id());
        paramMap.put("option", "chargeStoreFee");
        paramMap.put("money", etDeposit.getText().toString());

        new HttpClient(getActivity(), mHandler5, "http://gas-service.example:7001/DSSZZL/wxOnline?", paramMap).getRequestToArray();
    }

    /**
     * Hides the customer group and shows the print icon for a reprint, sets the balance to
     * "curr_balance" from the charge reply, then starts the Bluetooth print service.
     */
    private void showPrintImage(JSONObject jsonObject) {

        llGroup.setVisibility(View.GONE);
        Toast.makeText(getActivity(), "现金收费成功,正在打印", Toast.LENGTH_SHORT).show();
        ivPrint.setVisibility(View.VISIBLE);
        //替换余额
        balance.setText(jsonObject.optString("curr_balance"));
        Intent intent = new Intent(getActivity(), BtService.class);
        intent.setAction("action_print_test");
        intent.putExtra("jsonObject", jsonObject.toString());
        intent.putExtra("type", "deposit");
        getActivity().startService(intent);
    }

    /**
     * Handles the mode chosen in the search dialog, keyed by 99/98.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 99 && resultCode == 98) {

            which2 = data.getIntExtra("num", 0);

            // Clearing here fires textWatcher2 while the old flag still holds; the text is empty,
            // so no search is sent.
            etNum.setText("");

            Log.i("which2", "onActivityResult: " + which2);

            setSearchInfo(which2);
        }
    }

    /**
     * Maps the mode index to flag, the label and the keyboard type; the query button is shown only
     * for customer number, and any index other than 0–2 changes nothing.
     */
    private void setSearchInfo(int which) {

        switch (which) {
            case 0:
                flag = "0";
                tvSearch.setText("燃气号：");
                etNum.setInputType(InputType.TYPE_CLASS_NUMBER);
                iv.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);

                break;

            case 1:
                flag = "1";
                tvSearch.setText("姓名：");
                etNum.setInputType(InputType.TYPE_CLASS_TEXT);
                iv.setVisibility(View.GONE);
                tv.setVisibility(View.GONE);

                break;
            case 2:
                flag = "2";
                tvSearch.setText("地址：");
                etNum.setInputType(InputType.TYPE_CLASS_TEXT);
                iv.setVisibility(View.GONE);
                tv.setVisibility(View.GONE);

                break;
        }

    }

    private GasSearchAdapter adpterSearch;

    /**
     * Builds a new adapter on each search reply and gives it the current search text with the
     * results.
     */
    private void update() {

        adpterSearch = new GasSearchAdapter(listsSearch, getActivity(), etNum.getText().toString().trim());

        Log.i("liuy", "update: " + etNum.getText().toString().trim());

        lvDeposit.setAdapter(adpterSearch);
    }

    /**
     * what 1 replaces the results; if parsing fails, jsonArray stays null, so the list is emptied
     * and shown empty.
     */
    class MyHandlerDelay4 extends BaseHander {

        public MyHandlerDelay4(Context appContext) {
            super(appContext);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Handles only messages whose obj is not the empty string; the cast below expects a
            // ResponseParser.
            if (msg != null && !"".equals(msg.obj)) {
                JSONArray jsonArray = null;
                try {
                    ResponseParser parser = (ResponseParser) msg.obj;
                    jsonArray = parser.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:

                        listsSearch.clear();

                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                GasUserInfo entity = new GasUserInfo();
                                entity.setClientno(jsonObject.optString("clientno"));
                                entity.setName(jsonObject.optString("name"));
                                entity.setAddr(jsonObject.optString("addr"));
                                listsSearch.add(entity);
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
     * Cash charge reply: what 0 only shows the server message, while what 1 shows it, updates the
     * balance, prints and keeps the content.
     */
    class MyHandler extends BaseHander {

        public MyHandler(Context appContext) {
            super(appContext);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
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

                    case 0:
                        Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;

                    case 1:

                        Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();

                        showPrintImage(jsonObject);

                        // Kept after printing so that the print icon can reprint this same
                        // receipt.
                        json = jsonObject;

                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Customer query reply: the loading dialog closes first, then what 1 reads mervse and the
     * "total" object.
     */
    class MyHandlerDelay2 extends BaseHander {

        public MyHandlerDelay2(Context appContext) {
            super(appContext);
        }

        @Override
        public void handleMessage(Message msg) {
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            super.handleMessage(msg);
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                JSONObject jsonObject = null;
                JSONObject total = null;
                try {
                    parser = (ResponseParser) msg.obj;
                    jsonObject = parser.getDataJsonObject("CONTENT");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        try {
                            mervse = jsonObject.optString("mervse");
                            // getJSONObject throws when "total" is absent, which leaves total null
                            // and shows the notice instead of the panel.
                            total = jsonObject.getJSONObject("total");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (total != null) {


                            hideAttion();
                            setView(total);

                        } else {
                            showAttion();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Online order reply: the loading dialog closes, then what 1 opens PayZxingDepositActivity
     * with mervse, clienNo, the returned url and out_trade_no.
     */
    class MyHandlerDelay3 extends BaseHander {

        public MyHandlerDelay3(Context appContext) {
            super(appContext);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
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
                    case 0:
                        Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:

                        // A reply with no CONTENT just ends here, with the dialog already closed
                        // and no screen opened.
                        if (jsonObject == null) {
                            break;
                        }
                        url = jsonObject.optString("url");

                        Intent i = new Intent(getActivity(), PayZxingDepositActivity.class);
                        i.putExtra("mervse", mervse);
                        i.putExtra("clientno", clienNo);
                        i.putExtra("url", url);
                        i.putExtra("out_trade_no", jsonObject.optString("out_trade_no"));
                        startActivity(i);

                        break;
                    default:
                        break;
                }
            }
        }
    }

}
