/*
 * Runs the reading screen for one meter book. It loads the book's client rows from a local SQLite
 * table named "books" plus the book id and shows them in a list where one open row holds the
 * reading editor. Each typed reading is sent to a remote servlet. The popup menu sets listType,
 * which decides what the load and search queries return, and the search box re-runs those queries
 * as its text changes. Server replies arrive on Handler subclasses that write a state back to the
 * row, drop it from lists and post a message that reopens the editor on the next row, all steering
 * by the shared fields pos and showPosion. A scan can jump straight to a client, and once no
 * pending rows remain, rows saved locally with state -1 can be uploaded in one batch.
 */
package com.galbemex.syoa.activity.reading;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.adapter.reading.ReadingBooksListsAdapter;
import com.galbemex.syoa.commit.LocationService;
import com.galbemex.syoa.entity.ReadingBookInfo;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.entity.mesinfo;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.ui.MyDialog;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.MyDBOpenHelper;
import com.galbemex.syoa.utils.ResponseParam;
import com.galbemex.syoa.utils.ResponseParser;
import com.galbemex.syoa.utils.checkNet;
import com.galbemex.syoa.utils.imageselect.myCommparete2;
import com.galbemex.syoa.utils.myCommparete;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity is its own click listener: onClick handles the submit and scan buttons that
 * setLisenter registers.
 */
public class ReadingInfoBookActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Fields marked with ViewInject are filled by x.view().inject(this) in onCreate and are null
     * before that call.
     */
    @ViewInject(R.id.lv_books)
    private ListView lvBook;
    @ViewInject(R.id.et_num_aa)
    private EditText etNum;
    @ViewInject(R.id.button)
    private Button btnSubmit;
    @ViewInject(R.id.button_sm)
    private Button btnSm;
    @ViewInject(R.id.et_search_books)
    private EditText etSearch;
    @ViewInject(R.id.tv_sx)
    private TextView tvSX;
    /**
     * Created in setAdatper. onCreate runs that before getSerchData because sort() and every
     * loader call notifyDataSetChanged on it.
     */
    private ReadingBooksListsAdapter adpter;
    private String meterbook, area;
    /**
     * Rows shown by the list. Loaders clear and refill it in place, removals go through
     * remodeList, and the indexes held in pos and showPosion always refer to its current order.
     */
    private List<ReadingBookInfo> lists = new ArrayList<ReadingBookInfo>();
    /**
     * Scratch list filled only by getAllItem, so sendAllFailUser can count pending rows without
     * touching the displayed list.
     */
    private List<ReadingBookInfo> lists2 = new ArrayList<ReadingBookInfo>();
    private MyDBOpenHelper myDBOpenHelper;
    private SQLiteDatabase db;
    private UserInfoSF userInfoSF;
    /**
     * Filter chosen from the popup menu: "hide", "unfinish", "change" or "all". The empty start
     * value and "all" both fall into the default branches of getSerchData and getLikeSearch, which
     * return this book's rows with state 0.
     */
    private String listType = "";
    private Dialog mydialog;
    private TextWatcher wathcer;
    private SendLogUser myHandlerlog = new SendLogUser();
    private LocationService locationService;
    private String itemState;
    /**
     * Index of the row whose editor was last opened by a tap, or -1 when none. setAdatper resets
     * it, and the removal paths set it back to -1 when the removed row was the last one.
     */
    private int showPosion = -1;
    private Handler3 h3 = new Handler3();
    private Handler21 h = new Handler21();
    private Handler5 h2 = new Handler5();
    private MyHandler mHandler;
    private String contentjsons;// 提交未提交的json
    private int countFail;// 未上传的数量
    /**
     * Index in lists of the row being edited. Submit, the not-in-use report and the state writers
     * all read it, so it must keep pointing at the same client until the server reply has been
     * handled.
     */
    private int pos;
    private MyHandle2 mHandler2 = new MyHandle2();
    /**
     * Picks the comparator for the next sort() call. sort() flips it each time, so successive
     * calls alternate between myCommparete and myCommparete2.
     */
    private boolean flag = true;
    /**
     * True while showSoftKey has raised the keyboard. onClick submits only when it is set, and the
     * input-area tap uses it to toggle the keyboard.
     */
    private boolean isshow = false;
    PopupMenu popupMenu;
    Menu menu;
    /**
     * Built in getIntentData as "books" plus the meterbook extra. Most queries use it; getHaveNum
     * and getEtnum build the same name inline.
     */
    private String table;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Watches the reading field and copies its text into the row at pos through
     * updateSingleRowNum, so the open row shows the digits as they are typed.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("liuy", "afterTextChanged: lists.size()" + lists.size());
            // onCreate attaches this watcher before the adapter exists, so the size check keeps
            // edits made while the list is empty from reaching adpter.
            if (lists.size() > 0) {
                adpter.updateSingleRowNum(lvBook, pos, etNum.getText().toString());
            }
            if (etNum.getText().length() == 5) {
            }
        }
    };
    private MyHandler4 myHandler4 = new MyHandler4();
    private List<mesinfo> infolists = new ArrayList<mesinfo>();

    /**
     * The order of steps matters. The database and views must exist before any query, and initView
     * must build popupMenu before setLisenter adds its listener. getIntentData must set table
     * before the first load, and setLisenter must create wathcer before setAdatper attaches it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_reading_info_book);
        x.view().inject(this);
        // Opens or creates allinfo.db at version 1. The writable handle stays open for the
        // activity's lifetime and is closed in onDestroy.
        myDBOpenHelper = new MyDBOpenHelper(this, "allinfo.db", null, 1);
        db = myDBOpenHelper.getWritableDatabase();
        userInfoSF = new UserInfoSF(this);
        mHandler = new MyHandler(this);
        startDW();
        // Registered here and unregistered in onDestroy, so each create is paired with one
        // unregisterReceiver.
        registerBoradcastReceiver();
        initView();
        getIntentData();
        setLisenter();
        etNum.addTextChangedListener(textWatcher);
        setAdatper();
        // The first load runs with the empty listType, so it shows this book's rows with state 0,
        // ordered by indexnum and then passed through sort().
        getSerchData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The second argument of each add is the item id matched by the click switch in setLisenter,
     * and the third is the display order, so ids 3, 2, 5 and 4 appear top to bottom.
     */
    private void initView() {
        popupMenu = new PopupMenu(this, findViewById(R.id.rl_menu));
        menu = popupMenu.getMenu();
        menu.add(0, 3, 0, "未抄表");
        menu.add(0, 2, 1, "未使用");
        menu.add(0, 5, 2, "已抄表");
        menu.add(0, 4, 3, "排序");
    }

    private void setLisenter() {
        // Search watcher. Clearing the box reloads the current filter's full list through
        // getSerchData, and any text runs the LIKE search through getLikeSearch, so every
        // keystroke rebuilds lists from the database.
        wathcer = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etSearch.getText().toString().equals("")) {
                    getSerchData();
                } else {
                    getLikeSearch();
                }
            }
        };
        /*
         * 获取列表的滚动位置
         */
        lvBook.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float mPosY = 0;
                float mCurPosY = 0;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurPosY = event.getY();
                        if (isshow && mCurPosY - mPosY > 600) {
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });
        // Each branch sets listType before loading, because the loaders stamp listType on every
        // row and the hidden-button listener reads it back from the row.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The keyboard closes first. Outside "change" mode hideSoftKey also empties the
                // reading field, so a half-typed value is not carried into the new list.
                hideSoftKey();//隐藏软键盘
                switch (item.getItemId()) {
                    case 2:
                        btnSubmit.setText("确定");
                        // Clearing the search box can fire the search watcher, which reloads with
                        // the listType still set from before; the load call below then rebuilds
                        // lists for the new filter.
                        etSearch.setText("");
                        listType = "hide";
                        showHiddenAllItem();
                        btnSubmit.setVisibility(View.VISIBLE);
                        tvSX.setText("未使用");
                        break;
                    case 1:
                        btnSubmit.setText("确定");
                        etSearch.setText("");
                        listType = "all";
                        etSearch.setText("");
                        showAllItem();
                        btnSubmit.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        btnSubmit.setText("确定");
                        etSearch.setText("");
                        listType = "unfinish";
                        showUnFinishItem();
                        tvSX.setText("未抄表");
                        btnSubmit.setVisibility(View.VISIBLE);
                    case 4://排序
                        btnSubmit.setText("确定");
                        sort();
                        break;
                    // Shows rows already recorded locally with state -1 and relabels the button
                    // for editing. In this mode the editor is prefilled with the stored endNum
                    // instead of being cleared.
                    case 5:
                        listType = "change";
                        etSearch.setText("");
                        btnSubmit.setText("修改");
                        tvSX.setText("已抄表");
                        getHaveNum();
                        break;
                    default:
                        break;

                }
                return false;
            }
        });
        //添加点击按钮事件
        btnSubmit.setOnClickListener(this);
        btnSm.setOnClickListener(this);
        etSearch.setOnClickListener(this);
        lvBook.setOnScrollListener(this);
    }

    //搜索已经抄表用户
    private void getHaveNum() {
        // Loads rows with state -1, which setFailState writes, from the book's table without
        // filtering on the meterbook column or on showOrHide. Each row keeps its stored endNum and
        // coordinates, and unlike getSerchData the result is not sorted.
        lists.clear();
        String selction = "state = ?";
        String[] whereColnums = new String[]{"-1"};
        Cursor c = db.query("books" + meterbook, null, selction, whereColnums, null, null, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                ReadingBookInfo info = new ReadingBookInfo();
                info.setName(c.getString(c.getColumnIndex("addr")));
                info.setReadplanid(c.getString(c.getColumnIndex("readplanid")));
                info.setUserName(c.getString(c.getColumnIndex("name")));
                info.setId(c.getString(c.getColumnIndex("clientno")));
                info.setStart(c.getString(c.getColumnIndex("startNum")));
                info.setIndexnum(c.getString(c.getColumnIndex("indexnum")));
                info.setMaxgasamount(c.getString(c.getColumnIndex("maxgasamount")));
                info.setListsItemState(c.getString(c.getColumnIndex("showOrHide")));
                info.setEtNum(c.getString(c.getColumnIndex("endNum")));
                info.setLatitade(c.getString(c.getColumnIndex("latitude")));
                info.setLontitade(c.getString(c.getColumnIndex("longitude")));
                info.setNoused(c.getString(c.getColumnIndex("noused")));
                info.setListeType(listType);
                info.setFlag("hide");
                info.setCount("0");
                lists.add(info);
                c.moveToNext();
            }
        }
        adpter.notifyDataSetChanged();
        c.close();   //	记得关闭Cursor
    }

    //显示未完成数据
    private void showUnFinishItem() {
        // Loads this book's rows with state 0 that are still marked "show", in database order, so
        // rows that hideItem marked "hide" are left out.
        Log.i("liu", "showUnFinishItem: ");
        lists.clear();
        String whereClause = "meterbook = ? and state = ? and showOrHide = ?";
        String[] whereArgs = new String[]{"" + meterbook, "0", "show"};
        Cursor c = db.query(table, null, whereClause, whereArgs, null, null, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                ReadingBookInfo info = new ReadingBookInfo();
                info.setName(c.getString(c.getColumnIndex("addr")));
                info.setUserName(c.getString(c.getColumnIndex("name")));// 用户姓名
                info.setReadplanid(c.getString(c.getColumnIndex("readplanid")));//抄表计划Id
                info.setId(c.getString(c.getColumnIndex("clientno")));// 用户编码
                info.setStart(c.getString(c.getColumnIndex("startNum")));
                info.setIndexnum(c.getString(c.getColumnIndex("indexnum")));
                info.setMaxgasamount(c.getString(c.getColumnIndex("maxgasamount")));
                info.setListsItemState(c.getString(c.getColumnIndex("showOrHide")));
                info.setEtNum(c.getString(c.getColumnIndex("endNum")));
                info.setNoused(c.getString(c.getColumnIndex("noused")));
                info.setListeType(listType);
                info.setFlag("hidden");
                info.setCount("0");
                lists.add(info);
                c.moveToNext();
            }
        }
        adpter.notifyDataSetChanged();
        c.close();   //	记得关闭Cursor
    }

    //显示全部
    private void showAllItem() {
        // Same as the unfinished load but without the showOrHide filter, so pending rows appear
        // whether they are marked show or hide.
        lists.clear();
        String whereClause = "meterbook = ? and state = ?";
        String[] whereArgs = new String[]{"" + meterbook, "0"};
        Cursor c = db.query(table, null, whereClause, whereArgs, null, null, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                ReadingBookInfo info = new ReadingBookInfo();
                info.setName(c.getString(c.getColumnIndex("addr")));
                info.setUserName(c.getString(c.getColumnIndex("name")));// 用户姓名
                info.setReadplanid(c.getString(c.getColumnIndex("readplanid")));//抄表计划Id
                info.setId(c.getString(c.getColumnIndex("clientno")));// 用户编码
                info.setStart(c.getString(c.getColumnIndex("startNum")));
                info.setEtNum(c.getString(c.getColumnIndex("endNum")));
                info.setIndexnum(c.getString(c.getColumnIndex("indexnum")));
                info.setMaxgasamount(c.getString(c.getColumnIndex("maxgasamount")));
                info.setListsItemState(c.getString(c.getColumnIndex("showOrHide")));
                info.setNoused(c.getString(c.getColumnIndex("noused")));
                info.setListeType(listType);
                info.setFlag("hidden");
                info.setCount("0");
                lists.add(info);
                c.moveToNext();
            }
        }
        adpter.notifyDataSetChanged();
        c.close();   //	记得关闭Cursor
    }

    //显示隐藏
    private void showHiddenAllItem() {
        // Loads the rows hideItem moved to state 9. The reading text on each row is blanked.
        lists.clear();
        String whereClause = "meterbook = ? and state = ?";
        String[] whereArgs = new String[]{"" + meterbook, "9"};
        Cursor c = db.query(table, null, whereClause, whereArgs, null, null, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                ReadingBookInfo info = new ReadingBookInfo();
                info.setName(c.getString(c.getColumnIndex("addr")));
                info.setUserName(c.getString(c.getColumnIndex("name")));// 用户姓名
                info.setReadplanid(c.getString(c.getColumnIndex("readplanid")));//抄表计划Id
                info.setId(c.getString(c.getColumnIndex("clientno")));// 用户编码
                info.setStart(c.getString(c.getColumnIndex("startNum")));
                info.setIndexnum(c.getString(c.getColumnIndex("indexnum")));
                info.setMaxgasamount(c.getString(c.getColumnIndex("maxgasamount")));
                info.setListsItemState(c.getString(c.getColumnIndex("showOrHide")));
                info.setNoused(c.getString(c.getColumnIndex("noused")));
                info.setListeType(listType);
                info.setEtNum("");
                info.setFlag("hidden");
                info.setCount("0");
                lists.add(info);
                c.moveToNext();
            }
        }
        adpter.notifyDataSetChanged();
        c.close();   //	记得关闭Cursor
    }

    public void popupmenu(View v) {
        popupMenu.show();
    }

    /**
     * Wraps the trimmed search text in % and matches it against both addr and name as a bound
     * argument, so "12" finds any address or name containing 12. Each filter branch mirrors the
     * states of the matching load, only the default branch also filters on the meterbook column,
     * and the results are not sorted.
     */
    private void getLikeSearch() {
        //模糊查询
        lists.clear();
        Cursor c;
        if (listType.equals("unfinish")) {
            String sql = "select * from " + table + " where state = ? and showOrHide = ? and (addr like ? or name like ?)";
            String[] selectionArgs = new String[]{"0", "show", "%" + etSearch.getText().toString().trim() + "%", "%" + etSearch.getText().toString().trim() + "%"};
            c = db.rawQuery(sql, selectionArgs);
        } else if (listType.equals("hide")) {
            String sql = "select * from " + table + " where state = ?  and (addr like ? or name like ?)";
            String[] selectionArgs = new String[]{"9", "%" + etSearch.getText().toString().trim() + "%", "%" + etSearch.getText().toString().trim() + "%"};
            c = db.rawQuery(sql, selectionArgs);
        } else if (listType.equals("change")) {
            String sql = "select * from " + table + " where  (addr like ? or name like ?) and (state = ? or state = ?)";
            String[] selectionArgs = new String[]{"%" + etSearch.getText().toString().trim() + "%", "%" + etSearch.getText().toString().trim() + "%", "-1", "-1"};
            c = db.rawQuery(sql, selectionArgs);
        } else {
            String sql = "select * from " + table + " where meterbook = ? and state = ? and (addr like ? or name like ?)";
            String[] selectionArgs = new String[]{meterbook, "0", "%" + etSearch.getText().toString().trim() + "%", "%" + etSearch.getText().toString().trim() + "%"};
            c = db.rawQuery(sql, selectionArgs);
        }
        Log.i("liuy", "getLikeSearch: meterbook = " + meterbook);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                ReadingBookInfo info = new ReadingBookInfo();
                info.setName(c.getString(c.getColumnIndex("addr")));
                info.setUserName(c.getString(c.getColumnIndex("name")));// 用户姓名
                info.setReadplanid(c.getString(c.getColumnIndex("readplanid")));//抄表计划Id
                info.setId(c.getString(c.getColumnIndex("clientno")));// 用户编码
                info.setStart(c.getString(c.getColumnIndex("startNum")));
                info.setIndexnum(c.getString(c.getColumnIndex("indexnum")));
                info.setMaxgasamount(c.getString(c.getColumnIndex("maxgasamount")));
                info.setListsItemState(c.getString(c.getColumnIndex("showOrHide")));
                info.setNoused(c.getString(c.getColumnIndex("noused")));
                info.setListeType(listType);
                info.setEtNum("");
                info.setFlag("hidden");
                info.setCount("0");
                lists.add(info);
                c.moveToNext();
            }
        }
        adpter.notifyDataSetChanged();
        c.close();   //	记得关闭Cursor
    }

    /**
     * Reads the area and meterbook extras. table is derived from meterbook, so this must run
     * before the first load; a missing extra makes the concatenation produce "booksnull".
     */
    private void getIntentData() {
        Intent intent = getIntent();
        area = intent.getStringExtra("area");
        meterbook = intent.getStringExtra("meterbook");
        table = "books" + meterbook;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * ShowReadingInfoActivity broadcasts "close" when a scanned reading finishes the book, so this
     * list closes with it and the book's details show again.
     */
    public void  registerBoradcastReceiver(){
        mBroadcastReceiver= new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("close")) {
                    finish();
                }
            }};
        //注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("close");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Opens the editor on a row. The adapter redraws that one row as "show", and the reading field
     * is emptied or, in "change" mode, prefilled from getEtnum. The keyboard is raised last, and
     * showSoftKey scrolls to the field pos, so callers keep pos equal to position.
     */
    public void showInputItem(int position) {//显示输入框 并滚动到合适的位置
        adpter.updateSingleRow(lvBook, position, "show");
        if (!listType.equals("change")) {
            etNum.setText("");
        } else {
            String etnum = getEtnum(position, lists.get(position).getId());
            etNum.setText(etnum);
        }
        showSoftKey();
    }

    /**
     * Redraws the row as "hidden" and closes the keyboard. showPosion is left unchanged, so the
     * caller decides which row still counts as open.
     */
    public void hideInputItem(int position) {//隐藏输入界面
        // 隐藏键盘
        adpter.updateSingleRow(lvBook, position, "hidden");
        hideSoftKey();
    }

    /**
     * Empties the reading field except in "change" mode, where the field holds the stored reading
     * being edited. isshow is then reset so the next input tap opens the keyboard again.
     */
    public void hideSoftKey() {//隐藏软键盘
        if (!listType.equals("change")) {
            etNum.setText("");
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        isshow = false;
    }

    /**
     * Picks how the list keeps its place when the keyboard shrinks it. With more than 8 rows, a
     * pos among the last three sets TRANSCRIPT_MODE_NORMAL and any other pos disables it: with 10
     * rows, pos 6 is below 7 and stays top-anchored, while pos 7 sticks to the bottom. With 8 or
     * fewer rows the cut is at pos 3.
     */
    public void showSoftKey() {//显示软键盘
        if (lists.size() > 8) {
            if (pos < lists.size() - 3) {
                //屏幕从顶部开始
                lvBook.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            } else {
                //屏幕从底部开始
                lvBook.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
            }
        } else {
            if (pos < 3) {
                //屏幕从顶部开始
                lvBook.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            } else {
                //屏幕从底部开始
                lvBook.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
            }
        }
        if (!listType.equals("change")) {
            etNum.setText("");
        }
        // Scrolls the edited row into view before focus moves to the field.
        lvBook.setSelection(pos);
        isshow = true;
        etNum.setFocusable(true);
        etNum.setFocusableInTouchMode(true);
        etNum.requestFocus();
        // The field takes focus for input but hides its caret; the digits appear on the row
        // through textWatcher.
        etNum.setCursorVisible(false);
        EditText et = (EditText) findViewById(R.id.et_num_aa);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
    }

    /**
     * Called by the adapter's hide button on a row. It records pos so sendLogUser reports that
     * row, and it asks for confirmation unless the row came from the "hide" list.
     */
    private ReadingBooksListsAdapter.OnHiddenItemListener Listener = new ReadingBooksListsAdapter.OnHiddenItemListener() {
        @Override
        public void OnHiddenButtonClick(ReadingBooksListsAdapter.ViewHolder view, final int position) {
            etNum.setText("");
            pos = position;
            if (!lists.get(position).getListeType().equals("hide")) {
                //弹出对话框 询问信息
                DialogShow(position);
            }
        }
    };

    /**
     * Binds the adapter to lists and registers three row callbacks. The search watcher is attached
     * here, so setLisenter must already have created it.
     */
    private void setAdatper() {
        etSearch.addTextChangedListener(wathcer);
        showPosion = -1;
        pos = 0;
        lvBook.setSelection(pos);
        // On the first call lists is still empty, so this sort has no visible effect then.
        Collections.sort(lists, new myCommparete());
        adpter = new ReadingBooksListsAdapter(lists, this);
        lvBook.setAdapter(adpter);
        // Row-tap logic keyed on showPosion. With no open row it opens this one; with a different
        // open row it closes that row and opens this one; on the same row it toggles by the row's
        // flag. Afterwards showPosion is set to the tapped index in every case.
        adpter.setOnItemClickListener(new ReadingBooksListsAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                pos = position;
                // In "change" mode the stored reading is loaded and the cursor placed after it;
                // showInputItem then loads the same value again.
                if (listType.equals("change")) {
                    String etnum = getEtnum(position, lists.get(position).getId());
                    etNum.setText(etnum);
                    etNum.setSelection(etnum.length());
                }
                if (showPosion == -1) {
                    showInputItem(position);
                }
                if (showPosion != -1 && showPosion != position) {
                    hideInputItem(showPosion);
                    showInputItem(position);
                }
                // 显示与隐藏
                if (showPosion != -1 && showPosion == position) {
                    // A row flagged "show" is closed; any other flag value reopens it.
                    if (lists.get(position).getFlag().equals("show")) {
                        hideInputItem(position);
                    } else {
                        showInputItem(position);
                    }
                }
                showPosion = position;
            }
        });
        // Tapping the input area empties the reading field, moves pos to the tapped row and
        // toggles the keyboard by isshow.
        adpter.setOnInputClickListener(new ReadingBooksListsAdapter.OnInputClickListener() {
            @Override
            public void OnInputClick(View view, int position) {
                etNum.setText("");
                pos = position;
                if (isshow) {
                    hideSoftKey();//隐藏软键盘
                } else {
                    showSoftKey();
                }
            }
        });
        adpter.setOnHiddenItemClickLisenter(Listener);
    }


    /**
     * 弹出框
     */
    private void DialogShow(final int position) {//弹出对话框
        // Dialog代码
        MyDialog.Builder builder = new MyDialog.Builder(ReadingInfoBookActivity.this);
        builder.setMessage("是否提交暂未使用用户数据");
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming sends the not-in-use report; its reply goes to SendLogUser,
                        // which updates or hides the row at pos.
                        sendLogUser();
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * Reports the row at pos as not in use, sending the current user id and the inherited
     * Longitude and Latitude. The loading dialog kept in mydialog is dismissed by SendLogUser when
     * the reply arrives.
     */
    private void sendLogUser() {//发送提交暂未使用用户
        mydialog = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        mydialog.show();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("option", "saveReadMeter_zwsy");
        paramMap.put("clientno", lists.get(pos).getId());//用户编号
        paramMap.put("person", userInfoSF.getObj_id());//抄客人员
        paramMap.put("longitude", "" + Longitude);//经度
        paramMap.put("latitude", "" + Latitude);//纬度
        HttpClient client = new HttpClient(this, myHandlerlog, "http://server.example:7001/DSSZZL/readmeterServlet?", paramMap);
        client.getRequestToArray();
    }

    //修改时的数据
    private String getEtnum(int position, String clitno) {
        // Returns the stored endNum of the first row with this client number in the book's table,
        // or "" when none matches. The position argument is not used.
        String et = "";
        String selcetion = "clientno = ?";
        String[] selcetionArgs = new String[]{clitno};
        Cursor c = db.query("books" + meterbook, null, selcetion, selcetionArgs, null, null, null);
        if (c.moveToFirst()) {
            et = c.getString(c.getColumnIndex("endNum"));
        }
        return et;
    }

    //恢复显示
    private void changeHideItem(int position) {
        ContentValues v = new ContentValues();
        v.put("showOrHide", "show");
        String whereClaused = "clientno = ?";
        String whereArgs[] = {"" + lists.get(position).getId()};
        db.update(table, v, whereClaused, whereArgs);
        /*
		 * 重置列表的长度和数据
		 */
        remodeList(position);
	/*
	 * 显示输入框的界面
	 */
        //判断position
        if (lists.size() > 0) {
            if (position == lists.size()) {
                position = lists.size() - 1;
                showPosion = -1;
            }
            pos = position;
            showInputItem(position);
        } else {
            hideSoftKey();
        }
        Toast.makeText(this, "此用户成功标记暂未使用！", Toast.LENGTH_SHORT).show();
    }

    //隐藏
    private void hideItem(int position) {
        // Marks the row hidden with state 9, so the pending and unfinished loads drop it and the
        // "未使用" list shows it, then removes it from lists. With 4 rows and position 3, removal
        // leaves 3, so position and pos become 2 and showPosion -1. An empty list closes the
        // keyboard instead.
        ContentValues v = new ContentValues();
        v.put("showOrHide", "hide");
        v.put("state", "9");
        String whereClaused = "clientno = ?";
        String whereArgs[] = {"" + lists.get(position).getId()};
        db.update(table, v, whereClaused, whereArgs);
        /*
		 * 重置列表的长度和数据
		 */
        remodeList(position);
	/*
	 * 显示输入框的界面
	 */
        //判断position
        if (lists.size() > 0) {
            if (position == lists.size()) {
                position = lists.size() - 1;
                showPosion = -1;
                pos = position;
            }
            showInputItem(position);
        } else {
            hideSoftKey();
        }
        Toast.makeText(this, "隐藏数据成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reloads lists for the current listType, ordered by indexnum in SQL and then passed through
     * sort(). Because sort() flips flag, two successive reloads apply different comparators.
     * Unlike getHaveNum, "change" mode here loads only rows still marked "show".
     */
    private void getSerchData() {
        lists.clear();
        String orderBy = "indexnum ASC";
        Cursor c;
        String whereClause;
        if (listType.equals("hide")) {
            whereClause = "meterbook = ? and state = ?";
            String[] whereArgs = new String[]{"" + meterbook, "9"};
            c = db.query(table, null, whereClause, whereArgs, null, null, orderBy);
        } else if (listType.equals("unfinish")) {
            whereClause = "meterbook = ? and state = ? and showOrHide = ?";
            String[] whereArgs = new String[]{"" + meterbook, "0", "show"};
            c = db.query(table, null, whereClause, whereArgs, null, null, orderBy);
        } else if (listType.equals("change")) {
            whereClause = "meterbook = ? and  (state = ? or state = ?) and showOrHide = ?";
            String[] whereArgs = new String[]{"" + meterbook, "-1", "-1", "show"};
            c = db.query(table, null, whereClause, whereArgs, null, null, orderBy);
        } else {
            whereClause = "meterbook = ? and state = ?";
            String[] whereArgs = new String[]{"" + meterbook, "0"};
            c = db.query(table, null, whereClause, whereArgs, null, null, orderBy);
        }
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                ReadingBookInfo info = new ReadingBookInfo();
                info.setName(c.getString(c.getColumnIndex("addr")));
                info.setUserName(c.getString(c.getColumnIndex("name")));// 用户姓名
                info.setReadplanid(c.getString(c.getColumnIndex("readplanid")));//抄表计划Id
                info.setId(c.getString(c.getColumnIndex("clientno")));// 用户编码
                info.setStart(c.getString(c.getColumnIndex("startNum")));
                info.setIndexnum(c.getString(c.getColumnIndex("indexnum")));
                info.setMaxgasamount(c.getString(c.getColumnIndex("maxgasamount")));
                info.setListsItemState(c.getString(c.getColumnIndex("showOrHide")));
                info.setNoused(c.getString(c.getColumnIndex("noused")));
                info.setListeType(listType);
                info.setEtNum("");
                info.setFlag("hidden");
                info.setCount("0");
                lists.add(info);
                c.moveToNext();
            }
        }
        sort();
        c.close();   //	记得关闭Cursor
    }

    /**
     * Submit acts only while isshow is set, meaning an editor row is in use. The scan button
     * starts TestScan2Activity for a result with request code 95.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                if (isshow) {
                    readingSubmit();
                }
                break;
            case R.id.button_sm:
                Intent i = new Intent(this, TestScan2Activity.class);
                startActivityForResult(i, 95);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 95 returning result code 98 is handled, and the scanned client number comes
        // back in the "re" extra.
        if (requestCode == 95 && resultCode == 98) {
            String re = data.getStringExtra("re");
            dealResult(re);
        }
    }

    /**
     * Jumps to the scanned client number. The search runs only over the rows currently listed, so
     * a client that exists in the table but is filtered out is shown on ShowReadingInfoActivity.
     * Otherwise the old editor is closed and the keyboard is opened through a message, so the jump
     * happens after this callback returns.
     */
    private void dealResult(String re) {
        if (queryClietnoInBooks(re)) {
            for (int i = 0; i < lists.size(); i++) {
                if (lists.get(i).getId().equals(re)) {
                    if (showPosion != -1) {
                        hideInputItem(showPosion);
                    }
                    etNum.setText("");
                    // The editor opens from a posted message, which runs after pos and showPosion
                    // are set just below, so showSoftKey scrolls to the new row.
                    sendMsgShowSofkey2(i);
                    pos = i;
                    showPosion = i;
                    return;
                }
            }
            Intent intent = new Intent(this, ShowReadingInfoActivity.class);
            intent.putExtra("type", "s");
            intent.putExtra("re", re);
            intent.putExtra("meterbook", meterbook);
            startActivity(intent);
        } else {
            Toast.makeText(this, "当前抄表本中无此燃气号", Toast.LENGTH_SHORT).show();
        }

    }

    //查询是否有扫描到的燃气号
    private boolean queryClietnoInBooks(String re) {
        // Checks only whether any row in the book's table has this client number, whatever its
        // state or filter.
        String[] selectionArgs = new String[]{"" + re};
        String selection = "clientno = ?";
        Cursor c = db.query(table, null, selection, selectionArgs, null, null, null);
        return c.moveToFirst();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Checks and submits the typed reading for the row at pos; the typed value and the row's max
     * and start amounts must each parse as an int. A reading at or above the maximum first needs
     * confirmation; otherwise it goes to commit when a network is available or is stored locally
     * when not. With start 120 and max 300: 150 is sent straight away, 310 raises the dialog, and
     * 100 gets the "止度不能小于起度" toast.
     */
    private void readingSubmit() {
        //提交度数
        if (etNum.getText().toString().trim().length() > 0) {
            //判断是否大于最大度数
            int maxNum = Integer.parseInt(lists.get(pos).getMaxgasamount().toString());
            final int endNum = Integer.parseInt(etNum.getText().toString().trim());
            final int startNum = Integer.parseInt(lists.get(pos).getStart());
            if (endNum >= maxNum) {
                // Dialog代码
                MyDialog.Builder builder = new MyDialog.Builder(ReadingInfoBookActivity.this);
                builder.setTitle("确认抄表");
                builder.setMessage("系统提示最大度数：" + lists.get(pos).getMaxgasamount().toString() + "\n 抄表度数为：" + etNum.getText().toString());
                // The negative button is the one that accepts the reading; the positive button
                // closes the dialog and reopens the editor on the same row through a posted
                // message.
                builder.setNegativeButton("确认抄表",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (checkNet.isNetworkAvailable(ReadingInfoBookActivity.this)) {
                                    commit(startNum, endNum);
                                } else {
                                    // Offline, the start check is repeated here because commit,
                                    // which also makes it, runs only with a network.
                                    if (endNum < startNum) {
                                        Toast.makeText(ReadingInfoBookActivity.this, "止度不能小于起度", Toast.LENGTH_SHORT).show();
                                    } else {
                                        saveInfoByNoNet();
                                    }
                                }
                            }
                        });
                builder.setPositiveButton("重新输入",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                sendMsgShowSofkey(pos);
                            }
                        });
                builder.create().show();
            } else {
                if (checkNet.isNetworkAvailable(this)) {
                    commit(startNum, endNum);
                } else {
                    if (endNum < startNum) {
                        Toast.makeText(ReadingInfoBookActivity.this, "止度不能小于起度", Toast.LENGTH_SHORT).show();
                    } else {
                        saveInfoByNoNet();
                    }
                }
            }
        } else {
            Toast.makeText(this, "请输入止度", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the typed reading locally with state -1 through setFailState before remodeList drops
     * the row, because setFailState reads the client number from lists at pos. The next client
     * then slides into pos. With 3 rows and pos 2, removal leaves 2 rows, so pos becomes 1 and
     * showPosion -1.
     */
    private void saveInfoByNoNet() {
        Toast.makeText(ReadingInfoBookActivity.this, "没有网络,已保存数据", Toast.LENGTH_SHORT).show();
        setFailState(pos);
        remodeList(pos);
        if (lists.size() <= 0) {
            hideSoftKey();
        } else {
            if (pos == lists.size()) {
                pos = lists.size() - 1;
                showPosion = -1;
            }
            sendMsgShowSofkey(pos);//显示距离比较合适的位置
        }
    }

    /**
     * Posts what 0 with obj "show" and the row index in arg2 to h. Handler21 then calls
     * showInputItem on a later pass of the message loop, after the current click or reply has
     * finished.
     */
    private void sendMsgShowSofkey(int pos) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = "show";
        msg.arg2 = pos;

        h.sendMessage(msg);
    }

    /**
     * Same message as sendMsgShowSofkey, but sent to h2; only the scan jump uses it.
     */
    private void sendMsgShowSofkey2(int pos) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = "show";
        msg.arg2 = pos;

        h2.sendMessage(msg);
    }

    /**
     * Rejects a reading below the start amount. Otherwise it shows the loading dialog and sends
     * option recordRead with the client number, reading, user, inherited coordinates and
     * readplanId of the row at pos. The reply arrives on mHandler.
     */
    private void commit(int stratNum, int endNum) {

        if (endNum < stratNum) {
            Toast.makeText(this, "止度不能小于起度", Toast.LENGTH_SHORT).show();
        } else {
            mydialog = LoadingDialog.createLoadingDialog(this, "正在提交数据...");
            mydialog.show();
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("option", "recordRead");
            paramMap.put("clientno", lists.get(pos).getId());//用户编号
            paramMap.put("currread", etNum.getText().toString().trim());//止度
            paramMap.put("curruser", userInfoSF.getObj_id());//抄客人员
            paramMap.put("longitude", "" + Longitude);//经度
            paramMap.put("latitude", "" + Latitude);//纬度
            paramMap.put("readplanId", "" + lists.get(pos).getReadplanid());//抄表计划Id

            HttpClient client = new HttpClient(this, mHandler, "http://server.example:7001/DSSZZL/readmeterServlet?", paramMap);
            client.getRequestToArray();

        }
    }

    //排序
    private void sort() {
        // flag true selects myCommparete. The flip at the end makes the menu's sort item alternate
        // between the two comparators on each tap.
        if (flag) {
            Log.i("liuy", "sort倒叙: flag = " + flag);
            Collections.sort(lists, new myCommparete());
        } else {
            Log.i("liuy", "sort正: flag = " + flag);
            Collections.sort(lists, new myCommparete2());
        }
        adpter.notifyDataSetChanged();
        flag = !flag;
    }

    /**
     * Handles the reply to commit: code 0 means the server answered with a failure message, 1
     * means success, and NO_CONNECT means no connection. Each path marks the row, removes it and
     * reopens the editor on the row now at pos. Failures keep the reading with state -1 for a
     * later batch upload; success writes state 1 and, once the list is empty, offers that upload.
     */
    class MyHandler extends BaseHander {

        public MyHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //关闭进度条
            if (mydialog.isShowing()) {
                mydialog.dismiss();
            }

            // The loading dialog is closed above before this check, so it also disappears on an
            // empty reply.
            if (msg == null || "".equals(msg.obj)) return;
            ResponseParser parser = null;
            // The CONTENT object is read but not kept; only msg.what decides the branch below.
            try {
                parser = (ResponseParser) msg.obj;
                parser.getDataJsonObject("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0://连接成功 服务器端没有反应数据

                    String msga = parser.getMsg();//数据上传失败的信息
                    //保存数据
                    Toast.makeText(ReadingInfoBookActivity.this, "响应失败" + msga, Toast.LENGTH_SHORT).show();
                    // setFailState must run before remodeList, because it takes the client number
                    // from lists at pos.
                    setFailState(pos);// 置提交失败
                    remodeList(pos);
                    if (lists.size() <= 0) {
                        hideSoftKey();
                    } else {
                        // With 5 rows and pos 4, removal leaves 4 rows, so pos becomes 3 and
                        // showPosion -1. Otherwise pos now points at the row that slid into the
                        // removed row's place.
                        if (pos == lists.size()) {
                            pos = lists.size() - 1;
                            showPosion = -1;
                        }
                        sendMsgShowSofkey(pos);
                    }
                    break;
                case 1:
                    setSucState(pos);//置提交成功;
                    remodeList(pos);
                    if (lists.size() <= 0) {
                        // sendAllFailUser runs only once the list is empty; it re-reads pending
                        // rows and, if none remain in the book, offers to upload the rows stored
                        // with state -1.
                        sendAllFailUser();//判断是否有抄表失败用户
                        hideSoftKey();
                    } else {
                        if (pos == lists.size()) {
                            pos = lists.size() - 1;
                            showPosion = -1;
                        }
                        sendMsgShowSofkey(pos);
                    }
                    Toast.makeText(ReadingInfoBookActivity.this, "抄表成功", Toast.LENGTH_SHORT).show();
                    break;
                // Handled like a failure message, except the toast text is fixed instead of taken
                // from the parser.
                case ResponseParam.ClientState.NO_CONNECT:
                    Toast.makeText(ReadingInfoBookActivity.this, "没有网络,已保存数据", Toast.LENGTH_SHORT).show();
                    setFailState(pos);// 置提交失败
                    remodeList(pos);
                    if (lists.size() <= 0) {
                        hideSoftKey();
                    } else {
                        if (pos == lists.size()) {
                            pos = lists.size() - 1;
                            showPosion = -1;
                        }
                        sendMsgShowSofkey(pos);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /*
     * 抄表完成的时候 判断是否有未完成的条目
     */
    private void sendAllFailUser() {
        // lists2 is rebuilt from this book's rows with state 0 regardless of showOrHide or the
        // current filter, so an empty displayed list alone does not trigger the prompt.
        getAllItem();
        //判断数量是否为零
        if (lists2.size() == 0) {
            // getFailFinishNum also fills contentjsons, which sendAllFailData posts if the user
            // confirms.
            int failCount = getFailFinishNum();
            if (failCount > 0) {
                MyDialog.Builder builder = new MyDialog.Builder(ReadingInfoBookActivity.this);
                builder.setTitle("提示");
                builder.setMessage("抄表完毕\n" + "有" + failCount + "户用户提交失败\n" + "是否提交？");
                builder.setPositiveButton("确认提交", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendAllFailData();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("稍后提交", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        }
    }

    /**
     * Fills lists2 the same way the default load fills lists, without sorting and without touching
     * the adapter.
     */
    private void getAllItem() {
        lists2.clear();
        String whereClause = "meterbook = ? and state = ?";
        String[] whereArgs = new String[]{"" + meterbook, "0"};
        Cursor c = db.query(table, null, whereClause, whereArgs, null, null, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                ReadingBookInfo info = new ReadingBookInfo();
                info.setName(c.getString(c.getColumnIndex("addr")));
                info.setUserName(c.getString(c.getColumnIndex("name")));// 用户姓名
                info.setReadplanid(c.getString(c.getColumnIndex("readplanid")));//抄表计划Id
                info.setId(c.getString(c.getColumnIndex("clientno")));// 用户编码
                info.setStart(c.getString(c.getColumnIndex("startNum")));
                info.setIndexnum(c.getString(c.getColumnIndex("indexnum")));
                info.setMaxgasamount(c.getString(c.getColumnIndex("maxgasamount")));
                info.setListsItemState(c.getString(c.getColumnIndex("showOrHide")));
                info.setListeType(listType);
                info.setEtNum("");
                info.setFlag("hidden");
                info.setCount("0");
                lists2.add(info);
                c.moveToNext();
            }
        }
        c.close();
    }

    /**
     * Removes by index, so every later row shifts down by one; callers adjust pos afterwards.
     */
    private void remodeList(int pos) {//从列表中移除
        lists.remove(pos);
        adpter.notifyDataSetChanged();
    }

    /**
     * Writes state -1, the reading now in etNum and the inherited coordinates to each row with the
     * client number at this index. The parameter shadows the field showPosion, and callers pass
     * pos. It shows its own toast as well, so the failure paths show two messages.
     */
    private void setFailState(int showPosion) {
        ContentValues v = new ContentValues();
        v.put("state", "-1");
        v.put("longitude", "" + Longitude);//经度
        v.put("latitude", "" + Latitude);//纬度
        v.put("endNum", etNum.getText().toString().trim());
        String whereClaused = "clientno = ?";
        String whereArgs[] = {"" + lists.get(showPosion).getId()};
        db.update(table, v, whereClaused, whereArgs);
        Toast.makeText(ReadingInfoBookActivity.this, "提交失败，数据已保存", Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes state 1 with the typed reading and the coordinates, then empties the reading field.
     * Emptying the field fires textWatcher on the row at pos before remodeList removes it.
     */
    private void setSucState(int showPosion) {
        ContentValues v = new ContentValues();
        v.put("state", "1");
        v.put("longitude", "" + Longitude);
        v.put("latitude", "" + Latitude);
        v.put("endNum", "" + etNum.getText().toString().trim());
        String whereClaused = "clientno = ?";
        String whereArgs[] = {"" + lists.get(showPosion).getId()};
        db.update(table, v, whereClaused, whereArgs);
        etNum.setText("");
    }

    public void logMsg(String message) {

    }

    class MyHandle2 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //关闭进度条
            if (mydialog.isShowing()) {
                mydialog.dismiss();
            }

            if (msg == null || "".equals(msg.obj)) return;
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
                parser.getDataJsonObject("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0://连接成功 服务器端没有反应数据

                    String msga = parser.getMsg();//数据上传失败的信息
                    //保存数据
                    Toast.makeText(ReadingInfoBookActivity.this, "响应失败" + msga, Toast.LENGTH_SHORT).show();
                    setFailState(pos);// 置提交失败
                    remodeList(pos);
                    if (lists.size() <= 0) {
                        hideSoftKey();
                    } else {
                        if (pos == lists.size()) {
                            pos = lists.size() - 1;
                            showPosion = -1;
                        }
                        sendMsgShowSofkey(pos);
                    }
                    break;
                case 1:
                    setSucState(pos);//置提交成功;
                    remodeList(pos);
                    if (lists.size() <= 0) {
                        sendAllFailUser();//判断是否有抄表失败用户
                        hideSoftKey();
                    } else {
                        if (pos == lists.size()) {
                            pos = lists.size() - 1;
                            showPosion = -1;
                        }
                        sendMsgShowSofkey(pos);
                    }
                    Toast.makeText(ReadingInfoBookActivity.this, "抄表成功", Toast.LENGTH_SHORT).show();
                    break;
                case ResponseParam.ClientState.NO_CONNECT:
                    Toast.makeText(ReadingInfoBookActivity.this, "没有网络,已保存数据", Toast.LENGTH_SHORT).show();
                    setFailState(pos);// 置提交失败
                    remodeList(pos);
                    if (lists.size() <= 0) {
                        hideSoftKey();
                    } else {
                        if (pos == lists.size()) {
                            pos = lists.size() - 1;
                            showPosion = -1;
                        }
                        sendMsgShowSofkey(pos);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    class Handler3 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                int state = msg.arg1;
                if (state == 1) {

                } else {
                    return;
                }
            }
        }
    }

    /**
     * Receives sendMsgShowSofkey's message and opens the editor on arg2. The local pos shadows the
     * field, which is left unchanged here.
     */
    class Handler21 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String t = (String) msg.obj;
                int pos = msg.arg2;
                if (t.equals("show")) {
                    showInputItem(pos);
                }

            }
        }
    }

    /**
     * Handles the reply to sendLogUser. Success writes state 1 through setSucState. On a failure
     * message or no connection, hideItem marks the row hidden with state 9 and removes it locally.
     * Either way, the editor then moves to the row at pos.
     */
    class SendLogUser extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //关闭进度条
            if (mydialog.isShowing()) {
                mydialog.dismiss();
            }
            if (msg == null || "".equals(msg.obj)) return;
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
                parser.getDataJsonObject("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 1:
                    setSucState(pos);//置提交成功;
                    remodeList(pos);
                    if (lists.size() <= 0) {
                        sendAllFailUser();//判断是否有抄表失败用户
                        hideSoftKey();
                    } else {
                        if (pos == lists.size()) {
                            pos = lists.size() - 1;
                            showPosion = -1;
                        }
                        sendMsgShowSofkey(pos);
                    }
                    Toast.makeText(ReadingInfoBookActivity.this, "抄表成功", Toast.LENGTH_SHORT).show();
                    break;
                case 0://连接成功 服务器端没有反应数据

                    String msga = parser.getMsg();//数据上传失败的信息
                    Toast.makeText(ReadingInfoBookActivity.this, "响应失败" + msga, Toast.LENGTH_SHORT).show();
                    // hideItem has already removed the row and reopened the editor, so the size
                    // check and posted show below act on the list after that removal.
                    hideItem(pos);
                    if (lists.size() <= 0) {
                        hideSoftKey();
                    } else {
                        if (pos == lists.size()) {
                            pos = lists.size() - 1;
                            showPosion = -1;
                        }
                        sendMsgShowSofkey(pos);
                    }
                    break;
                case ResponseParam.ClientState.NO_CONNECT:
                    Toast.makeText(ReadingInfoBookActivity.this, "没有网络,已保存数据", Toast.LENGTH_SHORT).show();
                    hideItem(pos);
                    if (lists.size() <= 0) {
                        hideSoftKey();
                    } else {
                        if (pos == lists.size()) {
                            pos = lists.size() - 1;
                            showPosion = -1;
                        }
                        sendMsgShowSofkey(pos);
                    }
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Same as Handler21, but bound to h2, which only the scan jump posts to.
     */
    class Handler5 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String t = (String) msg.obj;
                int pos = msg.arg2;
                if (t.equals("show")) {
                    showInputItem(pos);
                }
            }
        }
    }

    /**
     * Reads the client number and endNum of each row in this book with state -1. It builds a JSON
     * array of objects holding clientno, currread and an empty picture, keeps the array's text in
     * contentjsons and the row count in countFail, and returns that count. With no such rows,
     * countFail becomes 0 and contentjsons keeps its previous text.
     */
    private int getFailFinishNum() {

        final String[] colnum = new String[]{"clientno", "endNum"};
        final String selection = "state = ? and meterbook = ?";
        String[] selectionArgs = new String[]{"-1", meterbook};
        Cursor c = db.query(table, colnum, selection, selectionArgs, null, null, null);
        try {
            JSONArray jsonArray = new JSONArray();
            if (c.moveToFirst()) {
                countFail = c.getCount();
                while (!c.isAfterLast()) {
                    JSONObject o = new JSONObject();
                    String clino = c.getString(c.getColumnIndex("clientno"));
                    String endNum = c.getString(c.getColumnIndex("endNum"));
                    o.put("clientno", clino);
                    o.put("currread", endNum);
                    o.put("picture", "");
                    Log.d("liuy", "getFialUser: clino = " + clino + "enNum=" + endNum);

                    jsonArray.put(o);
                    c.moveToNext();
                }
                contentjsons = jsonArray.toString();
            } else {
                countFail = 0;
            }
            Log.i("liuy", "getFialUser: " + countFail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return countFail;
    }

    private void sendAllFailData() {
        //抄表数据提交

        mydialog = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        mydialog.show();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("option", "commitAllRecordRead");
        paramMap.put("curruser", userInfoSF.getObj_id());//登陆人员编号
        paramMap.put("companyId", "001");//公司ID
        // This is the text getFailFinishNum built, so that method must run first; sendAllFailUser
        // takes the count before showing the confirm button.
        paramMap.put("content", contentjsons);//抄表数据json
        Log.d("liuy", "sendAllFailData: " + paramMap.toString());
        HttpClient client = new HttpClient(this, myHandler4, "http://server.example:7001/DSSZZL/readmeterServlet?", paramMap);
        client.getRequestToArray();
    }

    /**
     * Handles the batch upload reply. Only code 1 with a CONTENT array is acted on: the toast
     * compares countFail with the array length, giving "一共3户，成功提交2户" when two of three come back,
     * and each returned client number is collected into infolists for setState. Other codes only
     * close the loading dialog.
     */
    class MyHandler4 extends Handler {
        /*
		 *handler接收到消息后就会执行此方法
		 */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            //关闭进度条
            if (mydialog.isShowing()) {
                mydialog.dismiss();
            }
            if (msg == null || "".equals(msg.obj)) return;
            JSONArray jsonArray = null;
            try {
                ResponseParser parser = (ResponseParser) msg.obj;
                jsonArray = parser.getDataJsonArray("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 1:
                    // A missing or unreadable CONTENT array leaves every uploaded row at state -1.
                    if (jsonArray == null) {
                        break;
                    }
                    Toast.makeText(ReadingInfoBookActivity.this, "一共" + countFail + "户，成功提交" + jsonArray.length() + "户", Toast.LENGTH_SHORT).show();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            mesinfo info = new mesinfo();
                            info.setClino(jsonObject.optString("clientno"));
                            info.setFlag(jsonObject.optString("flag"));
                            infolists.add(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    setState();
                    break;
            }
        }
    }

    /**
     * Sets state 1 for every client number in infolists. That list is added to on each batch reply
     * and not cleared here, so it grows from one batch to the next.
     */
    private void setState() {
        //更新数据库中的状态
        for (int i = 0; i < infolists.size(); i++) {
            ContentValues v = new ContentValues();
            v.put("state", "1");
            String where = "clientno = ?";
            String[] whereArgs = new String[]{"" + infolists.get(i).getClino()};
            // rows is the number of rows updated for this client number; 0 means none matched.
            int rows = db.update(table, v, where, whereArgs);
            Log.i("liuy", "setState: 批量加载 成功 " + rows);
        }
    }


}
