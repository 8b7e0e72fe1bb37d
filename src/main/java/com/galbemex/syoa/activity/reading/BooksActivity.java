/*
 * Lists the user's meter books from the servlet, keeps one local SQLite table per book, and
 * refreshes or uploads a book's client rows before opening its detail screen. onResume requests
 * the book list. Its reply, handled by MyHandler2, fills lists and the parallel tableNameLists and
 * creates any missing tables. A row tap sends the book's stored time version. Through MyHandler3,
 * the returned clients then replace the table's rows before ReadingBooksDitailsInfoActivity
 * starts, or that screen opens on the stored rows when the reply is empty. A swipe to the edit
 * option counts rows in state -1 and 9, then either asks updateReadMeterBook for fresh rows
 * (MyHandler5) or offers to upload those rows first (MyHandler4); all steps share selectedIndex,
 * the single mydialog and the db handle opened in onCreate.
 */
package com.galbemex.syoa.activity.reading;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.approval.OnActivityTouchListener;
import com.galbemex.syoa.activity.approval.RecyclerTouchListener;
import com.galbemex.syoa.activity.reading.adapter.BooksApdater;
import com.galbemex.syoa.adapter.reading.ReadingBooksAdapter;
import com.galbemex.syoa.entity.BooksSqlInfo;
import com.galbemex.syoa.entity.ReadingBookInfo;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.entity.mesinfo;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.ui.MyDialog;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.MyDBOpenHelper;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//抄表本
public class BooksActivity extends BaseActivity implements RecyclerTouchListener.RecyclerTouchListenerHelper, View.OnClickListener {

    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.lv_books)
    private RecyclerView mRecyclerView;
    /**
     * Recreated by setAdapter around the same lists instance each time the list is shown.
     */
    BooksApdater mAdapter;
    private ReadingBooksAdapter adapter;
    /**
     * Each handler receives the reply of one servlet option: MyHandler2 queryReadBook, MyHandler3
     * queryClient, MyHandler4 commitAllRecordRead, MyHandler5 updateReadMeterBook.
     */
    private MyHandler2 myHandler;
    private MyHandler3 mHandler2;
    private MyHandler4 myHandler3;
    private MyHandler5 mHandler5;
    /**
     * Quoted per-book table names, kept index for index with lists so that selectedIndex picks
     * both the book and its table; a book with obj_id 12 gives the entry "books12" with the double
     * quotes included.
     */
    private List<String> tableNameLists = new ArrayList<>();
    private UserInfoSF userInfoSF;
    /**
     * Books from the last queryReadBook reply; cleared and refilled on every such reply.
     */
    private List<ReadingBookInfo> lists = new ArrayList<>();
    /**
     * Rows parsed from the latest queryClient or updateReadMeterBook reply, written into the
     * selected book's table by saveinfo.
     */
    private List <BooksSqlInfo> booksinfo = new ArrayList<>();//客户信息（数据库）
    private List<mesinfo> infolists = new ArrayList<>();//客户信息
    private RecyclerTouchListener onTouchListener;
    private Dialog mydialog;
    private String areaid;//区域编号
    /**
     * Set from the book list reply; only "success" and "fail" change what setListItem shows.
     */
    private String flag ="";
    private String starttime="";
    private String endtime="";
    /**
     * Filled by getFialUser; added to noUseCount to give the number of rows submitted, which
     * MyHandler4 compares with the reply length.
     */
    private int count;//未上传数量
    @ViewInject(R.id.tv_fail)
    private TextView tvFail;
    @ViewInject(R.id.iv_a)
    private RelativeLayout failLayout;
    /**
     * Position of the book last tapped or swiped; every table query and request for one book reads
     * it, so it must be set before those run.
     */
    private int selectedIndex;
    String[] dialogItems;
    List<Integer> unclickableRows;
    List<Integer> unswipeableRows;
    /**
     * Opened writable once in onCreate and shared by every query, delete and insert below.
     */
    MyDBOpenHelper mOpenHelper;
    SQLiteDatabase db;
    private String contentjsons;
    /**
     * Rows in state -1 as built by getFialUser; sent under "content" by sendAllFailData.
     */
    private JSONArray contentjsonsJsonArray;
    private int noUseCount;
    private String contentjsonsNouse;
    /**
     * Rows in state 9 as built by getNouse; sent under "contentNouse" by sendAllFailData.
     */
    private JSONArray contentjsonsNouseJsonArray;
    /**
     * Set through setOnActivityTouchListener; dispatchTouchEvent hands it the coordinates of each
     * touch.
     */
    private OnActivityTouchListener touchListener;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_books );
        // Injection has to come before any use of the annotated views, such as tvTitle on the next
        // line.
        x.view().inject( this );
        userInfoSF = new UserInfoSF( this );
        tvTitle.setText( "抄表本列表" );
        myHandler = new MyHandler2( this );
        myHandler3 = new MyHandler4(this );
        mHandler2 = new MyHandler3(this );
        mHandler5 = new MyHandler5(this );
        // Opens allinfo.db at version 1; the per-book tables are created later by creatTable, once
        // the book list has arrived.
        mOpenHelper = new MyDBOpenHelper( this, "allinfo.db", null, 1 );
        db = mOpenHelper.getWritableDatabase();
    }

    private void showDialogForTime () {

        failLayout.setVisibility( View.VISIBLE );
    }

    private void sendNoSucUser () {

    }

    /**
     * Builds the upload array for the selected book's failed rows and returns how many there are.
     */
    private int getFialUser(){
        contentjsons = "";
        count = 0;
        Log.d("meterlog", "getFialUser: ");
        String[] ss = {"clientno", "endNum"};
        String selection = "state = ?";
        String[] selectionArgs = {"-1"};
        // Selects every row of the selected book whose state is "-1"; all columns are fetched
        // because several are read by name below.
        Cursor c = db.query( tableNameLists.get(selectedIndex), null, selection, selectionArgs, null, null, null );
        try {
            JSONArray jsonArray = new JSONArray();
            if (c.moveToFirst()) {
                count = c.getCount();
                while (!c.isAfterLast()) {
                    JSONObject o = new JSONObject();
                    String clino = c.getString( c.getColumnIndex( "clientno" ) );
                    String endNum = c.getString( c.getColumnIndex( "endNum" ) );
                    String readplanId = c.getString(c.getColumnIndex("readplanid"));
                    // Each row becomes one object; a row with clientno A1 and endNum 235 gives
                    // clientno "A1" and currread "235", plus its readplanId and coordinates, with
                    // picture always empty.
                    o.put( "clientno", clino );
                    o.put( "currread", endNum );
                    o.put("readplanId", readplanId);
                    o.put("latitude", c.getString( c.getColumnIndex( "latitude" )));
                    o.put("longitude", c.getString( c.getColumnIndex( "longitude" )));
                    o.put("picture", "");
                    jsonArray.put( o );
                    c.moveToNext();
                }
                contentjsons = jsonArray.toString();
            }
            // Assigned even when nothing matched, so sendAllFailData receives an empty array and
            // count stays 0.
            contentjsonsJsonArray = jsonArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Uploads the rows gathered by getFialUser and getNouse, so both must have run for the
     * selected book first; upadateSql runs them before showing the dialog that leads here.
     */
    private void sendAllFailData() {
        mydialog = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        mydialog.show();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("option", "commitAllRecordRead");
        paramMap.put("curruser", userInfoSF.getObj_id());
        paramMap.put("companyId", "001");
        try {
            // The content parameter carries one JSON string holding both arrays, shaped as
            // {"content":[...],"contentNouse":[...]}.
            JSONObject object2 = new JSONObject();
            object2.put("content", contentjsonsJsonArray);
            object2.put("contentNouse", contentjsonsNouseJsonArray);
            paramMap.put("content", object2.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("meterlog", "sendAllFailData: " + paramMap.toString());
        // The reply goes to MyHandler4, which dismisses the loading dialog and compares the
        // counts.
        new HttpClient(this, myHandler3, "http://meter.example:7001/service/readmeterServlet?", paramMap).getRequestToArray();
    }

    @Override
    protected void onResume () {
        super.onResume();
        // Reloads the book list on every return to the screen; setAdapter binds the current lists
        // at once and MyHandler2 rebinds it when the reply arrives.
        getData ();
        setAdapter ();
        // setListener must run before addOnItemTouchListener because it creates the
        // onTouchListener instance added here and removed in onPause.
        setListener ();
        mRecyclerView.addOnItemTouchListener( onTouchListener );
    }

    @Override
    protected void onPause () {
        super.onPause();
        // Removing the same instance keeps a single touch listener attached across pause and
        // resume, since onResume builds and adds a new one.
        mRecyclerView.removeOnItemTouchListener( onTouchListener );
    }

    private void setListener () {
        ibBack.setOnClickListener( this );
        onTouchListener = new RecyclerTouchListener( this, mRecyclerView );
        // btn_count_books is treated as an independent view and fades during a swipe; its clicks
        // reach onIndependentViewClicked, which does nothing.
        onTouchListener.setIndependentViews( R.id.btn_count_books )
                .setViewsToFade( R.id.btn_count_books )
                .setClickable( new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked (int position) {
                        // Row tap: remember the book, then fetch its clients with queryClient.
                        selectedIndex = position;
                        getBooksInfo( position );
                    }

                    @Override
                    public void onIndependentViewClicked (int independentViewID, int position) {

                    }
                } )
                .setLongClickable( true, new RecyclerTouchListener.OnRowLongClickListener() {
                    @Override
                    public void onRowLongClicked (int position) {

                    }
                } )
                .setSwipeOptionViews( R.id.edit )
                .setSwipeable( R.id.rowFG, R.id.rowBG, new RecyclerTouchListener.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked (int viewID, int position) {
                        switch (viewID) {
                            // The edit swipe option starts the upload-or-refresh check for this
                            // book.
                            case R.id.edit:
                                selectedIndex = position;
                                upadateSql ();//更新数据库
                                break;
                        }
                    }
                } );
    }

    /**
     * Both counts are computed first so the arrays for sendAllFailData are ready. For example, 0
     * and 0 go straight to updateSql, while 3 failed rows and 2 state-9 rows show a dialog asking
     * to upload 5 households.
     */
    private void upadateSql () {
        int failCount = getFialUser();
        int nouseCount = getNouse();

        if (failCount <= 0 && nouseCount <= 0) {//没有未上传的数据，则直接更新
            updateSql();
        } else {
            showMyDialog(failCount, nouseCount);
        }
    }

    /**
     * Collects rows whose state is "9" the same way getFialUser does, but with empty coordinates
     * and no readplanId; noUseCount stays 0 and the array stays empty when none match.
     */
    private int getNouse() {
        noUseCount = 0;
        contentjsonsNouse = "";
        String selection = "state = ?";
        String[] selectionArgs = {"9"};
        Cursor c = db.query(tableNameLists.get(selectedIndex), null, selection, selectionArgs, null, null, null);
        try {
            JSONArray jsonArray2 = new JSONArray();
            if (c.moveToFirst()) {
                noUseCount = c.getCount();
                while (!c.isAfterLast()) {
                    JSONObject o = new JSONObject();
                    o.put("clientno", c.getString(c.getColumnIndex("clientno")));
                    o.put("currread", c.getString(c.getColumnIndex("endNum")));
                    o.put("longitude", "");
                    o.put("latitude", "");
                    o.put("picture", "");
                    jsonArray2.put(o);
                    c.moveToNext();
                }
                contentjsonsNouse = jsonArray2.toString();
            } else {
                noUseCount = 0;
            }
            contentjsonsNouseJsonArray = jsonArray2;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return noUseCount;
    }


    /**
     * The positive button, labelled to skip the update, only closes the dialog; the negative
     * button closes it and uploads.
     */
    private void showMyDialog(int failCount, int nouseCount) {
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle("提示");
        // The figure shown is the sum of both kinds of rows, the same total that MyHandler4 later
        // compares with the reply.
        builder.setMessage("本抄表本目前还有" + (failCount + nouseCount) + "户未成功提交\n" + "需提交未成功提交的数据才能更新数据\n"
                + "是否上传？");
        builder.setPositiveButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("上传更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                dialog.dismiss();
                sendAllFailData();
            }
        });
        builder.create().show();
    }

    /**
     * Builds a new adapter over the lists field with a vertical linear layout; called from
     * onResume and again from setListItem after a successful reply.
     */
    private void setAdapter () {
        mAdapter = new BooksApdater( this, lists );
         mRecyclerView.setAdapter( mAdapter );
        mRecyclerView.setLayoutManager( new LinearLayoutManager( this ) );
    }

    /**
     * Asks for this user's meter books with option queryReadBook; MyHandler2 handles the reply.
     */
    private void getData () {
        mydialog = LoadingDialog.createLoadingDialog( this, "正在努力加载..." );
        mydialog.show();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put( "option", "queryReadBook" );
        paramMap.put( "timeVersion", "queryReadBook" );
        paramMap.put( "curruser", userInfoSF.getObj_id() );
        new HttpClient( this, myHandler, "http://meter.example:7001/service/readmeterServlet?", paramMap ).getRequestToArray();
    }

    private void getIntentData () {
        areaid = getIntent().getStringExtra( "id" );
    }

    /**
     * Returns false only when the books table has a row for the selected book whose flag is "1";
     * no row, a null flag or any other value returns true.
     */
    private boolean checkState () {
        boolean b = true;
        String[] columns = {"flag"};
        String whereClause = "meterbook = ?";
        String[] whereArgs = {"" + lists.get( selectedIndex ).getId()};
        Cursor c = db.query( "books", columns, whereClause, whereArgs, null, null, null );
        if (c.moveToFirst()) {
            String sta = c.getString( c.getColumnIndex( "flag" ) );
            Log.d( "meterlog", "checkState: " + sta );
            if (sta == null) {
                b = true;
            } else {
                if (!sta.equals( "1" )) {
                    b = true;
                } else {
                    b = false;
                }
            }
        }
        return b;
    }

    /**
     * Sends the book id with the time version read from its local table, which is empty when the
     * table has no matching row; the reply reaches MyHandler3.
     */
    private void getBooksInfo (int index) {
        Log.i( "抄表", "getBooksInfo: 请求抄表本" );
        mydialog = LoadingDialog.createLoadingDialog( this, "正在努力加载..." );
        mydialog.show();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put( "option", "queryClient" );
        paramMap.put( "curruser", userInfoSF.getObj_id() );
        paramMap.put( "meterbook", lists.get( index ).getId() );
        paramMap.put( "timeversion", getTimeVersionForSql( index ) );
        new HttpClient( this, mHandler2, "http://meter.example:7001/service/readmeterServlet?", paramMap ).getRequestToArray();
    }

    /**
     * Same request shape as getBooksInfo but with option updateReadMeterBook, an empty time
     * version, its own dialog text and MyHandler5 as receiver.
     */
    private void getBooksInfo2 (int index) {
        mydialog = LoadingDialog.createLoadingDialog( this, "正在更新数据库..." );
        mydialog.show();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put( "option", "updateReadMeterBook" );
        paramMap.put( "curruser", userInfoSF.getObj_id() );
        paramMap.put( "meterbook", lists.get( index ).getId() );
        paramMap.put( "timeversion", "" );
        new HttpClient( this, mHandler5, "http://meter.example:7001/service/readmeterServlet?", paramMap ).getRequestToArray();
    }

    @Override
    protected void onDestroy () {
        // A still-showing loading dialog is dismissed so it does not outlive the activity window
        // when a reply never came.
        super.onDestroy();
        if (mydialog != null && mydialog.isShowing()) {
            mydialog.dismiss();
            mydialog = null;
        }
    }

    private String getcurrentversion () {
        String colnum = "timeVersion = ?";
        String where[] = {"meterbook"};
        String clonumss[] = {"" + lists.get( selectedIndex ).getId()};
        Cursor c = db.query( "books", where, colnum, clonumss, null, null, null );
        if (c.moveToFirst()) {
            return c.getString( c.getColumnIndex( "timeVersion" ) );
        } else {
            return "";
        }

    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.ib_back://返回
                finish();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent (MotionEvent ev) {
        if (touchListener != null) touchListener.getTouchCoordinates( ev );
        return super.dispatchTouchEvent( ev );
    }

    @Override
    public void setOnActivityTouchListener (OnActivityTouchListener listener) {
        touchListener = listener;

    }

    /**
     * Handles the queryReadBook reply, whose CONTENT is an object with flag, time.starttime,
     * time.endtime and a content array of books.
     */
    class MyHandler2 extends BaseHander {
        public MyHandler2 (Context context) {
            super( context );

        }

        @Override
        public void handleMessage (Message msg) {
            super.handleMessage( msg );
            if (mydialog != null && mydialog.isShowing()) {
                mydialog.dismiss();
            }
            // A failed parse leaves jsonObject null; only message code 1 is handled, and other
            // codes are ignored.
            if (msg != null && !"".equals( msg.obj )) {
                JSONArray jsonArray = null;
                JSONObject jsonObject = null;
                try {
                    ResponseParser parser = (ResponseParser) msg.obj;
                    jsonObject = parser.getDataJsonObject( "CONTENT" );

                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        // Both lists are cleared before the null check, so a reply without CONTENT
                        // leaves them empty.
                        lists.clear();
                        tableNameLists.clear();
                        if (jsonObject == null) break;
                        try {
                            flag = jsonObject.optString( "flag" );
                            // getJSONObject and getJSONArray throw when time or content is
                            // missing; the update then stops here with the lists already cleared.
                            JSONObject time = jsonObject.getJSONObject( "time" );
                            starttime = time.optString( "starttime" );
                            endtime = time.optString( "endtime" );
                            jsonArray = jsonObject.getJSONArray( "content" );
                        } catch (JSONException e) {
                            e.printStackTrace();
                            break;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                jsonObject = jsonArray.getJSONObject( i );
                                ReadingBookInfo info = new ReadingBookInfo();
                                info.setCount( jsonObject.optString( "count" ) );
                                info.setName( jsonObject.optString( "name" ) );
                                info.setId( jsonObject.optString( "obj_id" ) );
                                info.setTotal(jsonObject.optString("totalcount"));
                                // The info and its table name are added together after optString
                                // calls, which never throw, so lists and tableNameLists keep the
                                // same length.
                                tableNameLists.add( quoteIdentifier( "books" + jsonObject.optString( "obj_id" ) ) );
                                lists.add( info );
                            } catch (JSONException e ) {
                                e.printStackTrace();
                            }
                       }
                        // Tables must exist before any row tap, since getTimeVersionForSql and the
                        // other per-book queries read them.
                        creatTable();
                        setListItem();
                        break;
                }
            }
        }
    }

    /**
     * Wraps a name in double quotes and doubles any inner quote, so books12 becomes "books12" and
     * a"b becomes "a""b", letting any obj_id text serve as an SQLite table name.
     */
    private static String quoteIdentifier (String name) {
        return "\"" + name.replace( "\"", "\"\"" ) + "\"";
    }

    /**
     * Creates one table per listed book if absent; state is stored as text, which getFialUser and
     * getNouse match as "-1" and "9".
     */
    private void creatTable () {
        for (int i = 0; i < tableNameLists.size(); i++) {
            String sql1 = "CREATE TABLE IF NOT EXISTS " + tableNameLists.get( i ) + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "clientno VARCHAR(20)," +
                    "area VARCHAR(20)," +
                    "meterbook VARCHAR(20)," +
                    "addr VARCHAR(20)," +
                    "name VARCHAR(20)," +
                    "readplanid VARCHAR(40)," +
                    "flag VARCHAR(20) default '0'," +
                    "state VARCHAR(20) default '0' ," +
                    "indexnum VARCHAR(20000) default '0'," +
                    "startNum VARCHAR(20)," +
                    "noused VARCHAR(20)," +
                    "maxgasamount VARCHAR(20)," +
                    "endNum VARCHAR(50)," +
                    "showOrHide VARCHAR(50) default 'show'," +
                    "longitude VARCHAR(50)," +
                    "latitude VARCHAR(50)," +
                    "timeVersion VARCHAR(20))";
            db.execSQL( sql1 );
            try {
                // Adds readplanid to tables made before that column existed; where the column is
                // already present SQLite rejects the duplicate, and the catch logs it and
                // continues with the next table.
                String alter = "alter table "+tableNameLists.get( i ) + " add readplanid VARCHAR(40);";
                db.execSQL( alter );
            }catch ( Exception e ){
                Log.i( "meterlog", "creatTable: 报错了" );
            }

        }

    }

    private void upDataTable () {
        SharedPreferences preferences = getSharedPreferences( "update", Context.MODE_PRIVATE );
        if (preferences.getString( "update", "" ).equals( "need" )) {
            Toast.makeText( this, "更新", Toast.LENGTH_SHORT ).show();
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
        }
    }

    /**
     * "success" shows the list and rebuilds the adapter and row data; "fail" hides the list and
     * shows the allowed window as starttime~endtime; any other flag leaves both views as they
     * were.
     */
    private void setListItem () {
        if (flag.equals( "success" )) {
            failLayout.setVisibility( View.GONE );
            mRecyclerView.setVisibility( View.VISIBLE );
            setAdapter();
            setData();
        } else if (flag.equals( "fail" )) {
            failLayout.setVisibility( View.VISIBLE );
            mRecyclerView.setVisibility( View.GONE );
            tvFail.setText( starttime + "~" + endtime );

        }
    }

    /**
     * Resets the row lists and numbers the books from 1, so three books give dialogItems "1", "2",
     * "3".
     */
    private void setData () {
        unclickableRows = new ArrayList<>();
        unswipeableRows = new ArrayList<>();
        dialogItems = new String[lists.size()];
        for (int i = 0; i < lists.size(); i++) {
            dialogItems[i] = String.valueOf( i + 1 );
        }
    }

    //提交数量与返回数量一致时才更新数据库
    private void setState (int count1, int count2) {
        // Logs each stored row's name and state before the decision.
        Cursor c2 = db.query( tableNameLists.get( selectedIndex ), null, null, null, null, null, null );
        if (c2.moveToFirst()) {
            while (!c2.isAfterLast()) {
                Log.i( "meterlog", "name =  " + c2.getString( c2.getColumnIndex( "name" ) ) );
                Log.i( "meterlog", "state = " + c2.getString( c2.getColumnIndex( "state" ) ) );
                c2.moveToNext();
            }
        }
        // count1 is the number submitted and count2 the number of reply entries; 5 and 5 refresh
        // the book, while 5 and 4 show a toast and keep the local rows. Only the counts are
        // compared, not each entry's flag.
        if (count1 == count2) {
            updateSql();
        } else {
            Toast.makeText( this, "未完全上传，不能更新数据库", Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * The refresh always goes through the server request, whose reply MyHandler5 writes into the
     * table.
     */
    private void updateSql () {
       getBooksInfo2(selectedIndex);
    }


    /**
     * Reads timeVersion from the first row in the book's own table whose meterbook equals the book
     * id, returning "" when no row matches.
     */
    private String getTimeVersionForSql (int index) {
        String[] columns = {"timeVersion"};
        String line = "meterbook = ?";
        String []lines ={lists.get( index ).getId()};
        Cursor c = db.query( tableNameLists.get( index ), columns, line,lines, null, null, null );

        if(c.moveToFirst()){
            return c.getString( c.getColumnIndex( "timeVersion" ) );
        }else {
            return "";
        }
    }

    /**
     * An empty client reply opens the detail screen with the rows already stored; otherwise the
     * table is emptied and refilled from booksinfo.
     */
    private void checkTimeVesion () {
        if (booksinfo.size() == 0) {
            choseMode();
        } else {
            db.execSQL( "DELETE FROM " + tableNameLists.get( selectedIndex ) );
            saveinfo();
        }
    }

    /**
     * Same decision as checkTimeVesion, reached from updateReadMeterBook replies.
     */
    private void checkTimeVesion2 () {
        if (booksinfo.size() == 0) {
            choseMode();

        } else {
            db.execSQL( "DELETE FROM " + tableNameLists.get( selectedIndex ) );
            Cursor c = db.query( tableNameLists.get( selectedIndex ), null, null, null, null, null, null );
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    c.moveToNext();
                }
            }
            saveinfo();
        }
    }

    /**
     * Inserts every parsed client into the selected book's table, then logs the stored rows and
     * opens the detail screen.
     */
    private void saveinfo () {
        db.beginTransaction();
        for (int i = 0; i < booksinfo.size(); i++) {
            ContentValues v = new ContentValues();
            v.put( "clientno", booksinfo.get( i ).getClientno() );
            v.put( "addr", booksinfo.get( i ).getAddr() );
            v.put( "meterbook", booksinfo.get( i ).getBooks() );
            v.put( "area", booksinfo.get( i ).getArea() );
            v.put( "name", booksinfo.get( i ).getName() );
            v.put( "readplanid", booksinfo.get( i ).getReadplanid() );
            v.put( "startNum", booksinfo.get( i ).getStartNum() );
            v.put( "endNum", booksinfo.get( i ).getEndNum() );
            v.put( "state", booksinfo.get( i ).getState() );
            v.put( "maxgasamount",booksinfo.get(i).getMaxgasamount() );
            v.put( "timeVersion", booksinfo.get( i ).getTimeVersion() );
            // Every inserted row gets flag "1" instead of the column default '0'.
            v.put( "flag", "1" );
            v.put( "indexnum", booksinfo.get(i).getIndexnum() );
            v.put( "noused", booksinfo.get(i).getNoused() );
            db.insertOrThrow( tableNameLists.get( selectedIndex ), null, v );
        }
        // setTransactionSuccessful before endTransaction commits the whole batch; without it
        // endTransaction rolls every insert back.
        db.setTransactionSuccessful();
        db.endTransaction();//结束事务

        Cursor c = db.query( tableNameLists.get( selectedIndex ), null, null, null, null, null, null );
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                Log.i( "查询数据", c.getString( c.getColumnIndex( "clientno" ) ) );
                Log.i( "查询数据", c.getString( c.getColumnIndex( "name" ) ) );
                c.moveToNext();
            }
        }
        choseMode();
    }

    /**
     * Passes the selected book's id, name, count and total plus areaid to
     * ReadingBooksDitailsInfoActivity, then dismisses the loading dialog if it is still showing.
     */
    private void choseMode () {
        Intent i = new Intent( this, ReadingBooksDitailsInfoActivity.class );
        i.putExtra( "meterbook", "" + lists.get( selectedIndex ).getId() );
        i.putExtra( "area", areaid );
        i.putExtra( "name", "" + lists.get( selectedIndex ).getName() );
        i.putExtra("count", "" + lists.get(selectedIndex).getCount());
        i.putExtra("total", lists.get(selectedIndex).getTotal());
        startActivity( i );

        if (mydialog != null && mydialog.isShowing()) {
            mydialog.dismiss();
        }
    }

    /**
     * Handles the updateReadMeterBook reply, whose CONTENT is an array of clients mapped into
     * booksinfo and stored through checkTimeVesion2.
     */
    class MyHandler5 extends BaseHander {
        public MyHandler5 (Context context) {
            super( context );

        }

        @Override
        public void handleMessage (android.os.Message msg) {
            super.handleMessage( msg );
            if (mydialog != null && mydialog.isShowing()) {
                mydialog.dismiss();
            }
            if (msg != null && !"".equals( msg.obj )) {
                JSONArray jsonArray = null;
                try {
                    ResponseParser parser = (ResponseParser) msg.obj;
                    jsonArray = parser.getDataJsonArray( "CONTENT" );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        // A missing array leaves booksinfo and the table untouched.
                        if (jsonArray == null) break;
                        booksinfo.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                BooksSqlInfo info = new BooksSqlInfo();
                                JSONObject jsonObject = jsonArray.getJSONObject( i );
                                // Server names differ from the columns: obj_id becomes clientno,
                                // bookid the meterbook, currread endNum and preread startNum.
                                info.setArea( jsonObject.optString( "areaid" ) );
                                info.setBooks( jsonObject.optString( "bookid" ) );
                                info.setClientno( jsonObject.optString( "obj_id" ) );
                                info.setName( jsonObject.optString( "name" ) );
                                info.setReadplanid( jsonObject.optString( "readplanid" ) );
                                info.setAddr( jsonObject.optString( "addr" ) );
                                info.setState( jsonObject.optString( "state" ) );
                                info.setEndNum( jsonObject.optString( "currread" ) );
                                info.setStartNum( jsonObject.optString( "preread" ) );
                                info.setTimeVersion( jsonObject.optString( "timeversion" ) );
                                info.setIndexnum(jsonObject.optString("indexnum") );
                                info.setMaxgasamount(jsonObject.optString("maxgasamount") );
                                info.setNoused(jsonObject.optString("noused"));
                                if(jsonObject.optString( "state" ).equals( "1" )){
                                    Log.i("name", "handleMessage: "+jsonObject.optString("name"));
                                }
                                booksinfo.add( info );
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        checkTimeVesion2();
                        break;
                }
            }
        }
    }

    /**
     * Handles the queryClient reply with the same field mapping as MyHandler5, then continues
     * through checkTimeVesion.
     */
    class MyHandler3 extends BaseHander {
        public MyHandler3 (Context context) {
            super( context );

        }

        @Override
        public void handleMessage (android.os.Message msg) {
            super.handleMessage( msg );
            if (mydialog != null && mydialog.isShowing()) {
                mydialog.dismiss();
            }
            if (msg != null && !"".equals( msg.obj )) {
                JSONArray jsonArray = null;
                try {
                    ResponseParser parser = (ResponseParser) msg.obj;
                    jsonArray = parser.getDataJsonArray( "CONTENT" );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        if (jsonArray == null) break;
                        // booksinfo is cleared only once an array arrived, so an empty array still
                        // reaches checkTimeVesion with an empty list and opens the detail screen.
                        booksinfo.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                BooksSqlInfo info = new BooksSqlInfo();
                                JSONObject jsonObject = jsonArray.getJSONObject( i );
                                info.setArea( jsonObject.optString( "areaid" ) );
                                info.setBooks( jsonObject.optString( "bookid" ) );
                                info.setClientno( jsonObject.optString( "obj_id" ) );
                                info.setName( jsonObject.optString( "name" ) );
                                info.setReadplanid( jsonObject.optString( "readplanid" ) );
                                info.setAddr( jsonObject.optString( "addr" ) );
                                info.setState( jsonObject.optString( "state" ) );
                                info.setEndNum( jsonObject.optString( "currread" ) );
                                info.setStartNum( jsonObject.optString( "preread" ) );
                                info.setTimeVersion( jsonObject.optString( "timeversion" ) );
                                info.setIndexnum(jsonObject.optString("indexnum") );
                                info.setMaxgasamount(jsonObject.optString("maxgasamount") );
                                info.setNoused(jsonObject.optString("noused"));
                                if (jsonObject.optString( "state" ).equals( "1" )){
                                    Log.i("name", "handleMessage: "+jsonObject.optString("name"));
                                }
                                booksinfo.add( info );
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        checkTimeVesion();
                        break;
                }
            }
        }
    }


    /**
     * Handles the commitAllRecordRead reply; the number of returned entries decides whether the
     * book is refreshed.
     */
    class MyHandler4 extends BaseHander {
        public MyHandler4 (Context context) {
            super( context );

        }

        @Override
        public void handleMessage (android.os.Message msg) {
            super.handleMessage( msg );
            if (mydialog != null && mydialog.isShowing()) {
                mydialog.dismiss();
            }
            if (msg != null && !"".equals( msg.obj )) {
                JSONArray jsonArray = null;
                try {
                    ResponseParser parser = (ResponseParser) msg.obj;
                    jsonArray = parser.getDataJsonArray( "CONTENT" );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        if (jsonArray == null) break;
                        infolists.clear();
                        // count and noUseCount still hold the values from the upadateSql call that
                        // led here, so with 3 and 2 the toast reports a total of 5.
                        Toast.makeText(BooksActivity.this, "一共" + (count + noUseCount)  + "成功了" + jsonArray.length(), Toast.LENGTH_SHORT).show();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject( i );
                                mesinfo info = new mesinfo();
                                // Each entry's clientno and flag are kept in infolists.
                                info.setClino( jsonObject.optString( "clientno" ) );
                                info.setFlag( jsonObject.optString( "flag" ) );
                                infolists.add( info );
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A reply whose entry count equals the submitted total triggers the
                        // refresh through setState.
                        setState(count + noUseCount, jsonArray.length());
                        break;
                }
            }
        }
    }
}
