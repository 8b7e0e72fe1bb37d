/*
 * Lists the projects the current user launched and lets the user open, edit or delete a row.
 * onCreate reads the user id from UserInfoSF and sends a myLaunchedProject request. Its reply
 * reaches MyHandler, which rebuilds lists of RowModel and a fresh MainAdapter.
 * RecyclerTouchListener turns row taps into detail screens and swipe options into edit or delete,
 * but both go ahead only for rows whose state is "0". A delete request's reply reaches MyHandler2,
 * which on success reloads the list, and every touch event is also forwarded to whatever
 * OnActivityTouchListener the touch helper registered.
 */
package com.galbemex.syoa.activity.approval;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.project.ProjectApplyActivity;
import com.galbemex.syoa.activity.project.ProjectApplyDetailsActivity;
import com.galbemex.syoa.adapter.approval.MainAdapter;
import com.galbemex.syoa.entity.RowModel;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.ui.MyDialog;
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
 * （审批中心）b我发起的
 */
public class MySponsoredActivity extends Activity implements RecyclerTouchListener.RecyclerTouchListenerHelper, View.OnClickListener {

    // Declare Variables
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    MainAdapter mAdapter;
    /**
     * unclickableRows and unswipeableRows are recreated empty in setData after each load; nothing
     * in this class adds to them.
     */
    List<Integer> unclickableRows;
    List<Integer> unswipeableRows;
    /**
     * Loading dialog of the latest request; each getData or getData2 call replaces it, and the
     * handlers dismiss whichever one is current.
     */
    private Dialog mydialog;
    /**
     * Both handlers are created with the activity on the main thread, so handleMessage runs there
     * and may update views. MyHandler receives list replies and MyHandler2 receives delete
     * replies.
     */
    private MyHandler mHandler2 = new MyHandler();
    private MyHandler2 mHandler3 = new MyHandler2();
    private UserInfoSF userInfoSF;
    private RecyclerTouchListener onTouchListener;
    private OnActivityTouchListener touchListener;
    /**
     * One label per row, "1" to n, built by setData for showSingleSelectDialog.
     */
    String[] dialogItems;
    /**
     * Row index picked in the single-choice dialog; it starts at 0 and keeps its last value
     * between dialogs.
     */
    private int openOptionsPosition;
    @ViewInject(R.id.ib_back_mysponsored)
    private ImageButton ibBack;
    private List<RowModel> lists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sponsored);
        x.view().inject(this);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        userInfoSF = new UserInfoSF(this);
        // The request is asynchronous: setAdapter below first binds the still-empty list, and
        // MyHandler rebinds once data arrives.
        getData();
        setAdapter();
        ibBack.setOnClickListener(this);
        // Setup Listener
        onTouchListener = new RecyclerTouchListener(this, mRecyclerView);
        // Setup Listener
        onTouchListener.
                setIndependentViews(R.id.rowButton)
                .setViewsToFade(R.id.rowButton)
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {
                        onRowClick(position);
                    }

                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {
                        // Taps on rowButton, registered as an independent view, act the same as
                        // tapping the row itself.
                        onRowClick(position);
                    }
                })
                .setLongClickable(true, new RecyclerTouchListener.OnRowLongClickListener() {
                    @Override
                    public void onRowLongClicked(int position) {
                        onRowLongclick(position);
                    }
                })
                .setSwipeOptionViews(R.id.edit, R.id.change)
                .setSwipeable(R.id.rowFG, R.id.rowBG, new RecyclerTouchListener.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, int position) {
                        // R.id.change leads to deletion through change(), and R.id.edit leads to
                        // the edit form through edit().
                        switch (viewID) {
                            case R.id.change:
                                change(position);
                                break;
                            case R.id.edit:
                                edit(position);
                                break;
                        }
                    }
                });
    }

    private void change(int position) {
        Log.d("luy", "change: delete");
        // Only state "0" rows may be deleted; any other state shows the refusal toast.
        if (lists.get(position).getState().equals("0")) {
            showmyDialog(position);
        } else {
            showToast();
        }
    }

    private void showmyDialog(final int position) {
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您确定要删除此项信息？");
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("liuy", "onClick: setNegativeButton");
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("liuy", "onClick: setPositiveButton");
                        // position was captured when the dialog opened; getData2 reads lists at
                        // that index when OK is pressed.
                        getData2(position);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void edit(int position) {
        Log.d("liuy", "edit: edit");
        // Same state "0" gate as deletion.
        if (lists.get(position).getState().equals("0")) {
            exchage(position);
        } else {
            showToast();
        }

    }

    private void exchage(int position) {
        Log.d("liuy", "exchage: " + lists.get(position).getCurrnode());
        // Only FQLX opens the edit form, with extras type "exchage", noteID and projectId. The
        // listed project stages show the toast, and any other currnode value does nothing.
        switch (lists.get(position).getCurrnode()) {
            case "FQLX":
                Intent intentExchage = new Intent(this, ProjectApplyActivity.class);
                intentExchage.putExtra("type", "exchage");
                intentExchage.putExtra("noteID", lists.get(position).getNodeid());
                intentExchage.putExtra("projectId", lists.get(position).getProjecdid());
                Log.d("liuy", "exchage: " + lists.get(position).getProjecdid());
                startActivity(intentExchage);
                break;
            case "XMYS":
            case "XMKC":
            case "XMHT":
            case "SGZB":
            case "SGJD":
            case "XMJG":
                showToast();
                break;
        }
    }

    private void showToast() {
        Toast.makeText(this, "已经发送审批人、无法进行修改删除", Toast.LENGTH_SHORT).show();
    }

    private void onRowLongclick(int position) {
        Log.d("luy", "onRowLongclick: onRowLongclick");
    }

    private void onRowClick(int position) {
        Log.d("luy", "onRowClick: onRowClick");
        gotoDeitails(position);
    }

    private void gotoDeitails(int position) {
        // Only FQLX rows open ProjectApplyDetailsActivity, and other stages do nothing. Its extra
        // keys are "nodeid" and "projectid", unlike the keys exchage sends, so each set must match
        // what its receiving screen reads.
        switch (lists.get(position).getCurrnode()) {
            case "FQLX":
                Intent intent = new Intent(this, ProjectApplyDetailsActivity.class);
                intent.putExtra("nodeid", lists.get(position).getNodeid());
                intent.putExtra("projectid", lists.get(position).getProjecdid());
                startActivity(intent);
                break;
            case "XMYS":
            case "XMKC":
            case "XMHT":
            case "SGZB":
            case "SGJD":
            case "XMJG":
                break;
        }
    }

    /**
     * The dialog is shown before sending so MyHandler can dismiss it; the user's obj_id selects
     * whose launched projects the server returns.
     */
    private void getData() {
        mydialog = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        mydialog.show();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("option", "myLaunchedProject");
        paramMap.put("userid", userInfoSF.getObj_id());
        Log.d("liuy", "sendData: " + paramMap);
        HttpClient hrc = new HttpClient(this, mHandler2, "http://hq.example:7001/DSSZZL/projectServlet?", paramMap);
        // The reply arrives later as a Message on mHandler2.
        hrc.getRequestToArray();
    }

    /**
     * Sends a delete for the row's project id, with the current user as curruser; the reply goes
     * to mHandler3.
     */
    private void getData2(int position) {
        mydialog = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        mydialog.show();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("option", "delete");
        paramMap.put("curruser", userInfoSF.getObj_id());
        paramMap.put("projectid", lists.get(position).getProjecdid());
        Log.d("liuy", "sendData: " + paramMap);
        HttpClient hrc = new HttpClient(this, mHandler3, "http://hq.example:7001/DSSZZL/projectServlet?", paramMap);
        hrc.getRequestToArray();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting on Touch Listener for handling the touch inside RecyclerView
        mRecyclerView.addOnItemTouchListener(onTouchListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the touch listener while the activity is not in the foreground
        mRecyclerView.removeOnItemTouchListener(onTouchListener);
    }

    // Show dialog with options
    private void showSingleSelectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Open Swipe Options for row: ")
                .setSingleChoiceItems(dialogItems, 0, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        openOptionsPosition = which;
                    }
                }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the swipe options of the picked row by its 0-based index, so
                        // choosing label "3" opens row 2.
                        onTouchListener.openSwipeOptions(openOptionsPosition);

                    }
                });
        builder.create().show();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Gives the registered listener the coordinates of every touch before normal dispatch,
        // including touches outside the RecyclerView; touchListener is null until
        // setOnActivityTouchListener runs.
        if (touchListener != null)
            touchListener.getTouchCoordinates(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called by the touch helper to register the listener that dispatchTouchEvent feeds.
     */
    @Override
    public void setOnActivityTouchListener(OnActivityTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_mysponsored:
                finish();
                break;
        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is dismissed before any early return, so it closes even when the
            // reply carries nothing.
            if (mydialog.isShowing())
                mydialog.dismiss();
            // A payload equal to the empty string carries nothing to parse, so the handler stops
            // here.
            if (msg == null || "".equals(msg.obj))
                return;
            JSONArray jsonArray = null;
            JSONObject jsonObject;
            // If obj is not a ResponseParser or has no CONTENT array, the exception is caught and
            // jsonArray stays null.
            try {
                ResponseParser rp = (ResponseParser) msg.obj;
                jsonArray = rp.getDataJsonArray("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // what 1 means the list arrived; case 0 leaves the current rows unchanged.
            switch (msg.what) {
                case 0:

                    break;
                case 1:
                    // A missing array also keeps the previous rows instead of clearing them.
                    if (jsonArray == null)
                        break;
                    // Cleared only once parsing can start, so a new reply replaces the rows rather
                    // than adding to them.
                    lists.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            jsonObject = jsonArray.getJSONObject(i);
                            RowModel listData = new RowModel();
                            // optString gives a default instead of throwing for absent keys, so a
                            // partial record still makes a row; a row is skipped only when
                            // getJSONObject fails.
                            listData.setMainText(jsonObject.optString("title"));
                            listData.setSubText(jsonObject.optString("dealperson"));
                            listData.setTime(jsonObject.optString("createtime"));
                            listData.setProjecdid(jsonObject.optString("projectid"));
                            listData.setNodeid(jsonObject.optString("obj_id"));
                            listData.setCurrnode(jsonObject.optString("currnode"));
                            listData.setState(jsonObject.optString("state"));
                            lists.add(listData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Binds a new MainAdapter over the refilled list, then setData resizes
                    // dialogItems to match.
                    setAdapter();
                    setData();
                    break;
            }
        }
    }

    class MyHandler2 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mydialog.isShowing())
                mydialog.dismiss();
            if (msg == null || "".equals(msg.obj))
                return;
            try {
                ResponseParser rp = (ResponseParser) msg.obj;
                // The parsed array is not used; success or failure comes only from msg.what.
                rp.getDataJsonArray("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    Toast.makeText(MySponsoredActivity.this, "删除项目失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(MySponsoredActivity.this, "删除项目成功", Toast.LENGTH_SHORT).show();
                    // Reloads from the server so the deleted project leaves the list.
                    getData();
                    break;
            }
        }
    }

    /**
     * Creates a fresh adapter and layout manager on every call, both from onCreate and after each
     * load.
     */
    private void setAdapter() {
        mAdapter = new MainAdapter(this, lists);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setData() {
        unclickableRows = new ArrayList<>();
        unswipeableRows = new ArrayList<>();
        // Example: three rows give dialogItems {"1", "2", "3"}.
        dialogItems = new String[lists.size()];
        for (int i = 0; i < lists.size(); i++) {
            dialogItems[i] = String.valueOf(i + 1);
        }
    }
}
