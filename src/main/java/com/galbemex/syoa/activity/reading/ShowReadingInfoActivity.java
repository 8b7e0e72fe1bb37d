/*
 * Shows one customer's meter record from a per-book SQLite table, takes a five-digit end reading,
 * checks it and posts it to a server. The intent picks the mode. Type "s" (after a scan) looks up
 * one client number in the table. Type "h" receives a list and a start position and lets the user
 * step through it. The HTTP reply reaches MyHandler, which writes state 1 on success or -1 on
 * failure to the row, together with the end reading. In list mode the handled customer then leaves
 * the list and the next one is shown, and an empty list ends in a dialog that broadcasts "close"
 * and finishes.
 */
package com.galbemex.syoa.activity.reading;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.task.TestScanActivity;
import com.galbemex.syoa.entity.ReadingBookInfo;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.MyDBOpenHelper;
import com.galbemex.syoa.utils.ResponseParam;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShowReadingInfoActivity extends Activity implements View.OnClickListener {

    private String clientno;
    private String name;
    private String addr;
    /**
     * These view fields stay null until x.view().inject(this) runs in onCreate, so no method that
     * touches them may run before that call.
     */
    @ViewInject(R.id.ll_input_number)
    private LinearLayout ll;
    @ViewInject(R.id.tv_number)
    private  EditText tvNumber;
    @ViewInject(R.id.tv_zxing_number)
    private TextView tvZxingNumber;
    @ViewInject(R.id.tv_name)
    private TextView tvname;
    @ViewInject(R.id.tv_addr)
    private TextView tvAddr;
    @ViewInject(R.id.tv_start)
    private TextView tvStart;
    @ViewInject(R.id.btn_reading_show_submit)
    private Button btnSubmit;
    @ViewInject(R.id.tv_1)
    private TextView tv1;
    @ViewInject(R.id.tv_2)
    private TextView tv2;
    @ViewInject(R.id.tv_3)
    private TextView tv3;
    @ViewInject(R.id.tv_4)
    private TextView tv4;
    @ViewInject(R.id.tv_5)
    private TextView tv5;
    @ViewInject(R.id.back_sm)
    private Button btnBackSM;
    @ViewInject(R.id.privase)
    private Button btnPrivers;
    @ViewInject(R.id.next)
    private Button btnNext;

    /**
     * Created with the no-argument Handler constructor while the activity is built, so
     * handleMessage runs on the thread that created the activity and may touch views directly.
     */
    private MyHandler mHandler = new MyHandler();
    /**
     * Assigned only in sendData, and MyHandler dereferences it, so the handler expects messages
     * only after a send has started.
     */
    private Dialog dialog;
    private UserInfoSF userInfoSF;
    private String type;
    /**
     * Stays empty in "s" mode, and ReadAgin and ReadAginFail rely on that emptiness to tell a
     * single scanned customer from a list.
     */
    private List<ReadingBookInfo> lists = new ArrayList<>();
    /**
     * Index into lists for the customer on screen. checkShowButton hides Previous at 0 and Next at
     * the last index, which keeps the index in range.
     */
    private int position;
    /**
     * Client number looked up in "s" mode; onActivityResult overwrites it with the value scanned
     * for comparison.
     */
    private String number;
    private MyDBOpenHelper myDBOpenHelper;
    private SQLiteDatabase db;

    /**
     * Suffix of the table name: every query and update targets "books" + meterbook, so it must
     * come from the intent before any database access.
     */
    private String meterbook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_reading_info);
        x.view().inject(this);
        // Opens allinfo.db at version 1 for writing, because setState and setFailState update rows
        // in place.
        myDBOpenHelper = new MyDBOpenHelper(this,"allinfo.db",null,1);
        db = myDBOpenHelper.getWritableDatabase();
        userInfoSF = new UserInfoSF(this);
        // setListener must run before getData, because setOnClickListener makes submit clickable
        // again and getData decides whether it may be pressed. getData must run before the text
        // watcher, because it sets type, position and the list that the buttons and show methods
        // index into.
        setListener();
        getData();
        // The EditText holds the typed reading, and the five TextViews only mirror its characters
        // one per box.
        tvNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("devlog", "afterTextChanged: "+tvNumber.getText());
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("devlog", "afterTextChanged: "+tvNumber.getText());
            }

            // Mirror each typed digit into its own box
            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("devlog", "afterTextChanged: "+tvNumber.getText());
                // Example: after typing "012", tv1 to tv3 show 0, 1 and 2 and tv4 and tv5 are
                // cleared. Any length above five matches no branch and leaves the boxes as they
                // were.
                if (tvNumber.length() == 5){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Toggling the soft input here hides the keyboard as soon as the fifth digit
                    // is entered.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    tv1.setText(tvNumber.getText().toString().substring(0, 1));
                    tv2.setText(tvNumber.getText().toString().substring(1, 2));
                    tv3.setText(tvNumber.getText().toString().substring(2, 3));
                    tv4.setText(tvNumber.getText().toString().substring(3, 4));
                    tv5.setText(tvNumber.getText().toString().substring(4, 5));
                }else if (tvNumber.length() == 4){
                    tv1.setText(tvNumber.getText().toString().substring(0, 1));
                    tv2.setText(tvNumber.getText().toString().substring(1, 2));
                    tv3.setText(tvNumber.getText().toString().substring(2, 3));
                    tv4.setText(tvNumber.getText().toString().substring(3, 4));
                    tv5.setText("");
                }else if (tvNumber.length() == 3){
                    tv1.setText(tvNumber.getText().toString().substring(0, 1));
                    tv2.setText(tvNumber.getText().toString().substring(1, 2));
                    tv3.setText(tvNumber.getText().toString().substring(2, 3));
                    tv4.setText("");
                    tv5.setText("");
                }else if (tvNumber.length() == 2){
                    tv1.setText(tvNumber.getText().toString().substring(0, 1));
                    tv2.setText(tvNumber.getText().toString().substring(1, 2));
                    tv3.setText("");
                    tv4.setText("");
                    tv5.setText("");
                }else if (tvNumber.length() == 1){
                    tv1.setText(tvNumber.getText().toString().substring(0, 1));
                    tv2.setText("");
                    tv3.setText("");
                    tv4.setText("");
                    tv5.setText("");
                }else if (tvNumber.length() == 0){
                    tv1.setText("");
                    tv2.setText("");
                    tv3.setText("");
                    tv4.setText("");
                    tv5.setText("");
                }
            }
        });
    }

    /**
     * All these views share this activity as listener, so every tap is dispatched by view id in
     * onClick.
     */
    private void setListener() {
        btnSubmit.setOnClickListener(this);
        ll.setOnClickListener(this);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        btnPrivers.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnBackSM.setOnClickListener(this);
    }

    /**
     * The intent must carry a "type" extra, since equals is called on it directly. Any value other
     * than "s" or "h" leaves the screen unfilled.
     */
    private void getData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        meterbook= intent.getStringExtra("meterbook");
        if (type.equals("s")){
            number = intent.getStringExtra("re");
            tvZxingNumber.setText(number);
            position = 0;
            getDataForSql();
            // Both nav buttons are hidden after getDataForSql, whose checkShowButton call saw an
            // empty list: position 0 differs from size-1 = -1, so Next had been made visible.
            btnNext.setVisibility(View.GONE);
            btnPrivers.setVisibility(View.GONE);
        }

        if (type.equals("h")){
            // The list and the index come from the caller, and position defaults to 0 when the
            // extra is absent.
            lists = (List<ReadingBookInfo>) intent.getSerializableExtra("lists");
            position = intent.getIntExtra("position",0);
            number = lists.get(position).getId();
            showInfo();
        }
    }

    /**
     * getName feeds the address view and getUserName the name view. Unlike show(), this leaves the
     * submit button's state and label untouched.
     */
    private void showInfo(){
        tvZxingNumber.setText(lists.get(position).getId());
        tvname.setText(lists.get(position).getUserName());
        tvAddr.setText(lists.get(position).getName());
        tvStart.setText(lists.get(position).getStart());
        checkShowButton();
    }

    /**
     * Example: with one customer at position 0 both buttons are hidden, and with three customers
     * at position 1 both are shown.
     */
    private void checkShowButton() {
        if (position !=0){
            btnPrivers.setVisibility(View.VISIBLE);
        }else {
            btnPrivers.setVisibility(View.GONE);
        }

        if (position!=lists.size()-1){
            btnNext.setVisibility(View.VISIBLE);
        }else {
            btnNext.setVisibility(View.GONE);
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void getDataForSql() {

        checkShowButton(); 

        Log.d("devlog", "getDataForSql; 执行");
        String columns [] = {"name","addr","startNum","state"};
        String whereClause = "clientno = ?";
        String [] whereArgs = {number+""};

        Log.d("devlog", "getDataForSql; number"+number);
        // The client number is bound through the ? placeholder, while the table name is built by
        // string concatenation.
        Cursor c = db.query("books" + meterbook, columns, whereClause, whereArgs, null, null, null);
        if (c.moveToFirst()){

            String name = c.getString(c.getColumnIndex("name"));
            String addr = c.getString(c.getColumnIndex("addr"));
            String start = c.getString(c.getColumnIndex("startNum"));
            Log.d("devlog", "getDataForSql: tvname.setText(name);"+name);
            Log.d("devlog", "getDataForSql: tvAddr.setText(name);"+addr);
            String state = c.getString(c.getColumnIndex("state"));
            tvname.setText(name);
            tvAddr.setText(addr);
            tvStart.setText(start);
            if (state.equals("1")){
                btnSubmit.setClickable(false);
                btnSubmit.setBackground(getDrawable(R.drawable.button_unonclick));
                btnSubmit.setText("已抄表");
            }else {
                btnSubmit.setClickable(true);
                btnSubmit.setBackground(getDrawable(R.drawable.button_onclick));
            }

        }else {
            tvname.setText("");
            tvAddr.setText("");
            tvStart.setText("");
            btnSubmit.setClickable(false);
            btnSubmit.setBackground(getDrawable(R.drawable.button_unonclick));
            btnSubmit.setText("本报表本中无此用户");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_sm:
                Intent in = new Intent(this,TestScanActivity.class);
                startActivityForResult(in,22);
                break;
            case R.id.privase:
                // Previous is visible only when position is above 0, so this decrement stays at 0
                // or more. The same holds for Next at the last index.
                position--;
                show();
                // Clearing the EditText fires afterTextChanged with length 0, which blanks all
                // five digit boxes for the newly shown customer.
                tvNumber.setText("");
                break;
            case R.id.next:
                position++;
                tvNumber.setText("");
                show();
                break;
            case R.id.tv_1:
            case R.id.tv_2:
            case R.id.tv_3:
            case R.id.tv_4:
            case R.id.tv_5:
            case R.id.ll_input_number:
                // Tapping any digit box or their row focuses the EditText and toggles the
                // keyboard. The hidden cursor keeps the boxes acting as the only visible input.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                tvNumber.setFocusable(true);
                tvNumber.setFocusableInTouchMode(true);
                tvNumber.requestFocus();
                tvNumber.setCursorVisible(false);
                break;
            case R.id.btn_reading_show_submit:
                // The request is sent only when checkNum accepts the reading, and checkNum shows
                // its own toast when it refuses.
                if (checkNum())
                    sendData();
                break;
            default:
                break;
        }
    }

    private void checkSize(){
        // An empty list means every customer in this book has been handled; a scan has no list, so
        // there the book must have no unread (state 0) client left. Confirming broadcasts "close"
        // and finishes this screen.
        if (type.equals("s") ? DatabaseUtils.queryNumEntries(db, "books" + meterbook, "state = ?", new String[]{"0"}) == 0
                : lists.size() == 0){
            // The count only looks at rows with state 0, so rows marked -1 by a failed send do not
            // hold the book open.
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("提示").setMessage("此抄表本已经抄表完成")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent i2 = new Intent();
                            i2.setAction("close");
                            sendBroadcast(i2);
                            finish();
                        }
                    });
            builder.create().show();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 22 is the one used by back_sm, and 98 is the result code checked for the
        // scanner's reply. The scanned value is only compared with the displayed client number for
        // a toast, and nothing is saved.
        if (resultCode == 98 && requestCode == 22){
            number = data.getStringExtra("re");
            Log.d("devlog", "onActivityResult: "+number);
            if (!tvZxingNumber.getText().toString().equals(number)){
                Toast.makeText(this, "二维码与用户不匹配...", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(this, "编号与二维码相匹配 ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void getDataForSqlForBooks() {

        checkShowButton();

        Log.d("devlog", "getDataForSql; 执行");
        String columns [] = {"name","addr","startNum","state"};
        String whereClause = "clientno = ? and meterbook = ?";
        String [] whereArgs = {number+"",meterbook+""};

        Log.d("devlog", "getDataForSql; number"+number);
        Cursor c = db.query("books" + meterbook, columns, whereClause, whereArgs, null, null, null);
        if (c.moveToFirst()){

            String name = c.getString(c.getColumnIndex("name"));
            String addr = c.getString(c.getColumnIndex("addr"));
            String start = c.getString(c.getColumnIndex("startNum"));
            Log.d("devlog", "getDataForSql: tvname.setText(name);"+name);
            Log.d("devlog", "getDataForSql: tvAddr.setText(name);"+addr);
            c.getString(c.getColumnIndex("state"));
            tvname.setText(name);
            tvAddr.setText(addr);
            tvStart.setText(start);
            btnSubmit.setClickable(false);
            btnSubmit.setBackground(getDrawable(R.drawable.button_unonclick));
            btnSubmit.setText("与该用户燃气号不匹配");

        }else {
            tvname.setText("");
            tvAddr.setText("");
            tvStart.setText("");
            btnSubmit.setClickable(false);
            btnSubmit.setBackground(getDrawable(R.drawable.button_unonclick));
            btnSubmit.setText("无此用户");
        }

    }

    /**
     * Accepts exactly five characters that are not below the start reading. Example: start "01234"
     * and input "01300" give a = 1234 and b = 1300, so it returns true, while input "01200" is
     * refused.
     */
    private boolean checkNum(){
        if (tvNumber.length()==5){

            // An empty start reading counts as 0, so any five-digit reading passes the comparison.
            int a = Integer.parseInt(tvStart.getText().toString().equals("")?"0":tvStart.getText().toString());            int b = Integer.parseInt(tvNumber.getText().toString());
            if ( a <= b){

                return  true;
            }else {
                Toast.makeText(this, "输入止度必须大于等于起度", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this, "输入的止度长度必须为5位", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private void savainfo(){
        ContentValues v = new ContentValues();
        v.put("endNum",tvNumber.getText().toString().trim());
        String whereClause = "clientno = ?";
        String [] whereArgs = {""+tvZxingNumber.getText().toString()};
        int a = db.update("books" + meterbook,v,whereClause,whereArgs);
        Log.d("devlog", "savainfof: 受影响行数"+a);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void show(){
        checkShowButton();
        Log.d("devlog", "show: "+lists.size()+"posiont"+position);

        btnSubmit.setClickable(true);
        btnSubmit.setBackground(ContextCompat.getDrawable(this,R.drawable.button_onclick));
        btnSubmit.setText("确定");
        tvZxingNumber.setText(lists.get(position).getId());
        tvname.setText(lists.get(position).getUserName());
        tvAddr.setText(lists.get(position).getName());
        tvStart.setText(lists.get(position).getStart());
    }

    /**
     * Sends the displayed client number, the trimmed reading and the logged-in user's object id
     * with option recordRead. mHandler is passed along so the reply comes back to MyHandler.
     */
    private void sendData(){
        dialog = LoadingDialog.createLoadingDialog(this, "正在努力加载");
        dialog.show();
        HashMap<String,String> paramMap = new HashMap<>();
        paramMap.put("option", "recordRead");
        paramMap.put("clientno",tvZxingNumber.getText().toString());
        paramMap.put("currread",tvNumber.getText().toString().trim());
        paramMap.put("curruser",userInfoSF.getObj_id());
        HttpClient httpClient = new HttpClient(this, mHandler, "http://server.example:7001/DSSZZL/readmeterServlet?", paramMap);
        httpClient.getRequestToArray();
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is dismissed before any other check, so it closes even when the
            // message carries nothing.
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            // An empty-string payload ends handling here. Otherwise obj is cast to ResponseParser,
            // and a failed CONTENT lookup is only printed.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
                parser.getDataJsonObject("CONTENT");

            } catch (Exception e) {
                e.printStackTrace();
            }

            // 0 is a server-side failure reported with the parser's message, 1 is success, and
            // NO_CONNECT means offline. Any other code does nothing beyond closing the dialog.
            switch (msg.what) {
                case 0:
                    String msga = parser.getMsg();
                    Toast.makeText(ShowReadingInfoActivity.this, "响应失败"+msga, Toast.LENGTH_SHORT).show();
                    ReadAginFail();
                    break;
                case 1:
                    Toast.makeText(ShowReadingInfoActivity.this, "抄表成功", Toast.LENGTH_SHORT).show();
                    ReadAgin();
                    break;
                case ResponseParam.ClientState.NO_CONNECT:
                    Toast.makeText(ShowReadingInfoActivity.this, "没有网络,已保存数据", Toast.LENGTH_SHORT).show();
                    ReadAginFail();
                    break;
            }
        }
    }

    private void showData(){
        tvname.setText(name);
        tvAddr.setText(addr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setButtonOn(){
        btnSubmit.setClickable(true);
        btnSubmit.setBackground(getDrawable(R.drawable.button_onclick));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setButtonNn(){
        btnSubmit.setClickable(false);
        btnSubmit.setBackground(getDrawable(R.drawable.button_unonclick));
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        tvNumber.setFocusable(true);
        tvNumber.setFocusableInTouchMode(true);
        tvNumber.requestFocus();
        tvNumber.setCursorVisible(false);
    }

    /**
     * setState must run before the list changes, because it reads the client number from
     * tvZxingNumber, which showInfo overwrites with the next customer.
     */
    private void ReadAgin(){
        setState();
        if (lists.size() == 0) {// 扫码进入（type "s"）时没有列表：重新显示该用户为已抄表
            getDataForSql();
            btnNext.setVisibility(View.GONE);
            return;
        }
        lists.remove(lists.get(position));
        tvNumber.setText("");
        if (lists.size() == 0) {
            checkSize();
            return;
        }
        // Example: three customers at position 2 shrink to two, so position equals size and steps
        // back to 1. At position 0 the index stays put and now shows the former second customer.
        if (position == lists.size()){
            position = lists.size()-1;
            showInfo();
        }else{
            showInfo();
        }
    }

    /**
     * Same flow as ReadAgin, but the row is marked -1. The customer still leaves the list, so a
     * failed send is not retried from this screen.
     */
    private void ReadAginFail(){
        setFailState();
        if (lists.size() == 0) return;// 扫码进入（type "s"）时没有列表
        lists.remove(lists.get(position));
        tvNumber.setText("");
        if (lists.size() == 0) {
            checkSize();
            return;
        }
        if (position == lists.size()){
            position = lists.size()-1;
            showInfo();
        }else {
            showInfo();
        }
    }

    /**
     * Keeps the typed reading locally with state -1 for the displayed client number, then checks
     * whether the book is finished.
     */
    private void setFailState(){
        ContentValues v = new ContentValues();
        v.put("state","-1");
        v.put("endNum",tvNumber.getText().toString().trim());
        Log.d("devlog", "setFailState: "+tvNumber.getText().toString());
        String whereClause = "clientno = ?";
        String [] whereArgs = {tvZxingNumber.getText().toString().trim()};
        int a = db.update("books" + meterbook,v,whereClause,whereArgs);
        Log.d("devlog", "setFailState: 受影响行数"+a);
        checkSize();
    }

    /**
     * Marks the displayed client as read (state 1) with its end reading. For a scanned client,
     * checkSize's count of state-0 rows decides whether the book is done.
     */
    private void setState(){
        ContentValues v = new ContentValues();
        v.put("state","1");
        v.put("endNum",tvNumber.getText().toString().trim());
        String whereClause = "clientno = ?";
        String [] whereArgs = {tvZxingNumber.getText().toString().trim()};
        Log.d("devlog", "setState: number"+tvZxingNumber.getText().toString().trim());
        int a = db.update("books" + meterbook,v,whereClause,whereArgs);
        Log.d("devlog", "setState: 受影响行数"+a);
        checkSize();
    }

}
