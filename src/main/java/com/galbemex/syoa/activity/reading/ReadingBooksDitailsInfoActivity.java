/*
 * Shows progress for one meter book stored locally in a table named "books" plus the book number,
 * and submits pending records before a reading pass starts. Each onResume recounts the rows in
 * state 1, -1 and 9, packs the -1 and 9 rows into JSON arrays, sets the button label and redraws
 * the counts and progress. When -1 or 9 rows exist and the network is up, the start button posts
 * them with commitAllRecordRead. MyHandler4 then marks the accepted client numbers as state 1 and
 * opens ReadingInfoBookActivity; otherwise that screen opens directly. The counts and arrays are
 * fields shared across these steps.
 */
package com.galbemex.syoa.activity.reading;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.entity.mesinfo;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.ui.MyDialog;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.MyDBOpenHelper;
import com.galbemex.syoa.utils.ResponseParser;
import com.galbemex.syoa.utils.checkNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReadingBooksDitailsInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.btn_start)
    private Button btnSubmit;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.total_num)
    private TextView tvTotal;
    @ViewInject(R.id.name)
    private TextView tvName;
    @ViewInject(R.id.finish)
    private TextView tvFinish;
    @ViewInject(R.id.no)
    private TextView tvUnfinish;
    @ViewInject(R.id.fail)
    private TextView tvFail;
    @ViewInject(R.id.sb_progress)
    private SeekBar sbPro;
    @ViewInject(R.id.tv_progress)
    private TextView tvProgress;
    @ViewInject(R.id.iv)
    private ImageView iv;
    private String area;//区域id
    private String name;//本名
    private String meterbook;//抄表本编号
    /**
     * Kept as the raw extra string and parsed with Integer.parseInt in initView, so a missing or
     * non-numeric value throws there.
     */
    private String total;//总共
    private String contintent;
    private String contentjsons;
    /**
     * Rows in state -1, sent as the "content" member of the submission.
     */
    private JSONArray contentjsonsJsonArray;
    private String contentjsonsNouse;
    /**
     * Rows in state 9, sent as the "contentNouse" member of the submission.
     */
    private JSONArray contentjsonsNouseJsonArray;
    /**
     * Number of state 1 rows, shown as finished.
     */
    private int count;
    private int countFail;//失败数量
    /**
     * Number of state 9 rows. Together with countFail it decides the button label and what the
     * start button does.
     */
    private int countNouse;
    /**
     * Server replies parsed in MyHandler4. The list is cleared on every resume so that setState
     * does not apply entries from an earlier submission again.
     */
    private List<mesinfo> infolists = new ArrayList<>();
    private Dialog mydialog;
    private MyHandler4 myHandler3;
    private UserInfoSF userInfoSF;
    MyDBOpenHelper mOpenHelper;
    SQLiteDatabase db;
    private static final String TAG = "meterlog";
    /**
     * Overwritten with each row read by the queries, so these end up holding the last row's
     * values.
     */
    private String Longitude;
    private String Latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_books_ditails_info);
        x.view().inject(this);
        // A single writable handle is opened here and used by every query and update for the
        // activity's lifetime.
        mOpenHelper = new MyDBOpenHelper(this, "allinfo.db", null, 1);//得到一个可读可写的数据库
        db = mOpenHelper.getWritableDatabase();
        userInfoSF = new UserInfoSF(this);
        myHandler3 = new MyHandler4(this);
        // meterbook must be read before onResume, because every query builds its table name and
        // selection from it.
        getIntetnData();
        sbPro.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        infolists.clear();
        // All three counts must be computed before initView, which uses them for the unfinished
        // figure, the progress text and the seek bar.
        getFinishNum();
        getFailFinishNum();
        getNoUse();
        initView();
        setListenter();
    }

    private void getNoUse() {//查询未走字用户的数据
        contentjsonsNouse = "";
        String selection = "state = ? and meterbook = ?";//查询数据库实现字段维护
        String[] selectionArgs = new String[]{"9", meterbook};
        Cursor c = db.query("books" + meterbook, null, selection, selectionArgs, null, null, null);//抄表本名称
        try {
            JSONArray array = new JSONArray();
            // If no rows match, countNouse becomes 0, contentjsonsNouse stays empty and the field
            // array is set to an empty JSONArray, so a submission still sends an empty list.
            if (c.moveToFirst()) {
                countNouse = c.getCount();
                while (!c.isAfterLast()) {
                    JSONObject object = new JSONObject();
                    String clino = c.getString(c.getColumnIndex("clientno"));
                    String enNum = c.getString(c.getColumnIndex("endNum"));
                    Latitude = c.getString(c.getColumnIndex("latitude"));
                    Longitude = c.getString(c.getColumnIndex("longitude"));
                    object.put("clientno", clino);
                    object.put("currread", enNum);
                    // These rows are sent with empty coordinates and an empty picture; the
                    // coordinates read above only update the fields.
                    object.put("longitude", "");
                    object.put("latitude", "");
                    object.put("picture", "");
                    Log.d(TAG, "getFialUser: " + "clino = " + clino + "enNum=" + enNum);
                    array.put(object);
                    c.moveToNext();
                }
                contentjsonsNouse = array.toString();
            } else {
                countNouse = 0;
            }
            contentjsonsNouseJsonArray = array;
            // This call runs after the one in getFailFinishNum, because getNoUse comes last in
            // onResume. It therefore sees both fresh counts and sets the final label.
            changeButton();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getFailFinishNum() {//查询走字失败用户的数据
        String selection = "state = ? and meterbook = ?";//查询数据库实现字段维护
        String[] selectionArgs = new String[]{"-1", meterbook};
        Cursor c = db.query("books" + meterbook, null, selection, selectionArgs, null, null, null);//抄表本名称
        try {
            JSONArray array = new JSONArray();
            // Unlike the state 9 rows, each failed row carries its readplanid, sent as readplanId,
            // and its stored coordinates. If no rows match, countFail is 0 and an empty array is
            // kept, while contentjsons keeps its earlier value.
            if (c.moveToFirst()) {
                countFail = c.getCount();
                while (!c.isAfterLast()) {
                    JSONObject object = new JSONObject();
                    String clino = c.getString(c.getColumnIndex("clientno"));
                    String enNum = c.getString(c.getColumnIndex("endNum"));
                    String readplanId = c.getString(c.getColumnIndex("readplanid"));
                    Latitude = c.getString(c.getColumnIndex("latitude"));
                    Longitude = c.getString(c.getColumnIndex("longitude"));
                    object.put("clientno", clino);
                    object.put("currread", enNum);
                    object.put("readplanId", readplanId);
                    object.put("longitude", Longitude);
                    object.put("latitude", Latitude);
                    object.put("picture", "");
                    Log.d(TAG, "getFialUser: " + "clino = " + clino + "enNum=" + enNum);
                    array.put(object);
                    c.moveToNext();
                }
                contentjsons = array.toString();
            } else {
                countFail = 0;
            }
            contentjsonsJsonArray = array;

            Log.i(TAG, "getFialUser: " + countFail);
            // At this point countNouse still holds the previous resume's value, or 0 on the first
            // resume, so the label may change again after getNoUse.
            changeButton();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void changeButton() {
        // For example, countFail 0 with countNouse 2 selects the submit-and-read label.
        if (countFail <= 0 && countNouse <= 0) {
            btnSubmit.setText("抄表");
        } else {
            btnSubmit.setText("提交并抄表");
        }
    }

    private void getFinishNum() {
        Log.i(TAG, "getFinishNum: ");
        String selection = "state = ? and meterbook = ?";//查询数据库实现字段维护
        String[] selectionArgs = new String[]{"1", meterbook};
        Cursor c = db.query("books" + meterbook, null, selection, selectionArgs, null, null, null);//抄表本名称
        // Only the row count is used: count is the number of state 1 rows, or 0 when none match.
        if (c.moveToFirst()) {
            count = c.getCount();
        } else {
            count = 0;
        }
        Log.i(TAG, "getFinishNum: " + count);
    }

    private void getIntetnData() {
        Intent intent = getIntent();
        meterbook = intent.getStringExtra("meterbook");
        area = intent.getStringExtra("area");
        name = intent.getStringExtra("name");
        total = intent.getStringExtra("total");
        contintent = intent.getStringExtra("count");
    }

    private void setListenter() {
        ibBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    private void initView() {
        tvTitle.setText("抄表本详情");
        tvTotal.setText(total);
        tvName.setText(name);
        // Unfinished is total minus finished minus the failed and state 9 rows. With total "50",
        // count 30, countFail 3 and countNouse 2, this shows 15.
        tvUnfinish.setText("" + (Integer.parseInt(total) - count - (countFail + countNouse)));
        tvFinish.setText("" + count);


        // The progress text is finished over total as a percentage with two decimals, read back
        // from the two text views, so the example above gives "60.00%". With total "0", the double
        // division yields NaN or Infinity instead of throwing.
        tvProgress.setText(String.format(String.format("%.2f", Double.parseDouble(tvFinish.getText().toString()) * 100 / Double.parseDouble(tvTotal.getText().toString()))) + "%");
        tvFail.setText("" + (countFail + countNouse));
        double unfinish = Integer.parseInt(tvFinish.getText().toString());
        double total = Integer.parseInt(tvTotal.getText().toString());
        Log.i("meterlog", "initView: unfinish" + unfinish);
        Log.i("meterlog", "initView: total" + total);
        // The seek bar gets the same ratio truncated to an int, 60 in the example. It was disabled
        // in onCreate, so it only displays progress.
        sbPro.setProgress((int) (unfinish * 100 / total));
        // Glide loads the default avatar resource as a bitmap, and the target turns it into a
        // circular drawable before showing it.
        Glide.with(ReadingBooksDitailsInfoActivity.this).load(R.mipmap.defalt_man_touxiang).asBitmap().centerCrop().into(new BitmapImageViewTarget(iv) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                iv.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_start:
                // With the network up, a book with no pending -1 or 9 rows goes straight to
                // reading. Otherwise the pending rows are submitted first, and reading starts from
                // the reply.
                if (checkNet.isNetworkAvailable(this)) {
                    if (countFail <= 0 && countNouse <= 0) {
                        scanAuto();
                    } else {
                        sendAllFailData();
                    }
                } else {
                    // Without a network, the user can continue reading without submitting the
                    // pending rows, or give up. Neither choice touches the database.
                    MyDialog.Builder builder = new MyDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("此时没有检测到网络，是否继续抄表？");
                    builder.setPositiveButton("继续抄表", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            scanAuto();
                        }
                    });
                    builder.setNegativeButton("放弃抄表", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                break;
        }
    }

    private void scanAuto() {
        Intent intent = new Intent(ReadingBooksDitailsInfoActivity.this, ReadingInfoBookActivity.class);
        // The extras carry type true, the book number and the area.
        intent.putExtra("type", true);
        intent.putExtra("meterbook", meterbook);
        intent.putExtra("area", area);
        startActivity(intent);
    }

    private void sendAllFailData() {
        mydialog = LoadingDialog.createLoadingDialog(ReadingBooksDitailsInfoActivity.this, "正在努力加载...");
        mydialog.show();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("option", "commitAllRecordRead");
        paramMap.put("curruser", userInfoSF.getObj_id());
        try {
            // Both arrays are wrapped in one object and sent as the single "content" parameter. If
            // building the object fails, the request goes out without that parameter.
            JSONObject object = new JSONObject();
            object.put("content", contentjsonsJsonArray);
            object.put("contentNouse", contentjsonsNouseJsonArray);
            paramMap.put("content", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "sendAllFailData: " + paramMap.toString());
        HttpClient httpClient = new HttpClient(ReadingBooksDitailsInfoActivity.this, myHandler3, "http://server.example:7001/DSSZZL/readmeterServlet?",
                paramMap);
        httpClient.getRequestToArray();
    }

    /**
     * Handles the commitAllRecordRead reply for the activity; only what 1 with a CONTENT array has
     * an effect.
     */
    class MyHandler4 extends BaseHander {
        public MyHandler4(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // mydialog is assigned in sendAllFailData before the request that replies here is
            // sent.
            if (mydialog.isShowing()) {
                mydialog.dismiss();
            }
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            JSONArray jsonArray = null;
            try {
                ResponseParser parser = (ResponseParser) msg.obj;
                jsonArray = parser.getDataJsonArray("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 1:
                    // Without a CONTENT array nothing is stored and scanAuto is not reached, so
                    // the user stays on this screen.
                    if (jsonArray == null) {
                        break;
                    }
                    // The toast compares the pending row count with the number of entries
                    // returned. The second figure counts every returned entry, whatever its flag.
                    Toast.makeText(ReadingBooksDitailsInfoActivity.this, "一共" + (countFail + countNouse) + "户，成功提交" + jsonArray.length() + "户", Toast.LENGTH_SHORT).show();
                    for (int i = 0; i < jsonArray.length(); i++) {

                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            mesinfo info = new mesinfo();
                            // optString yields an empty string rather than null for a missing key.
                            info.setClino(jsonObject.optString("clientno"));
                            info.setFlag(jsonObject.optString("flag"));
                            infolists.add(info);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    setState();

                    break;
                default:
                    break;
            }
        }
    }

    private void setState() {
        for (int i = 0; i < infolists.size(); i++) {
            // Only entries flagged "0" are moved to state 1, matched by client number. Other
            // entries keep their state and count as pending again on the next resume.
            if (infolists.get(i).getFlag().equals("0")) {
                ContentValues values = new ContentValues();
                values.put("state", "1");
                String whereClause = "clientno = ?";
                String[] whereIds = new String[]{infolists.get(i).getClino() + ""};
                db.update("books" + meterbook, values, whereClause, whereIds);
            }
        }

        // Reading starts after the updates, whatever the flags were.
        scanAuto();
    }
}
