/*
 * Lists each task type with the current user's count of unfinished tasks. onCreate builds the icon
 * and name lists that TaskAdapter reads. onResume requests the counts every time the screen is
 * shown. MyHandler fills counts from the reply, in the order of the task_types array, and
 * refreshes the adapter.
 */
package com.galbemex.syoa.activity.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.adapter.Task.TaskAdapter;
import com.galbemex.syoa.constants.GetConstants;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 任务详情：按工单类型列出当前用户的工单，角标为未完成的工单数，点击进入该类型的工单列表
 */
public class TaskActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Icons matched by position to the entries in iamgeTaskText, with the last one for the
     * hidden-danger entry added in onCreate.
     */
    private static final int[] IMAGES = {R.drawable.textview_circle_tq, R.drawable.textview_circle_qb,
            R.drawable.textview_circle_cb, R.drawable.textview_circle_fcb, R.drawable.textview_circle_hb,
            R.drawable.textview_circle_tb, R.drawable.textview_circle_fb, R.drawable.textview_circle_danger};
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.lv_task)
    private ListView lvTask;
    /**
     * The adapter keeps this list object. It is cleared and refilled in place rather than
     * replaced, so the adapter sees the new numbers.
     */
    private List<Integer> counts = new ArrayList<>();
    private List<Integer> imageTaskLists = new ArrayList<>();
    private List<String> iamgeTaskText = new ArrayList<>();
    /**
     * Server keys for each type. Their order sets the order of counts.
     */
    private String[] types;
    private TaskAdapter adapter;
    private UserInfoSF userInfoSF;
    private MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        x.view().inject(this);
        tvTitle.setText("任务详情");
        userInfoSF = new UserInfoSF(this);
        mHandler = new MyHandler(this);
        // task_types and task_type_names must be parallel arrays, so that the count at each index
        // belongs to the name at the same index.
        types = getResources().getStringArray(R.array.task_types);
        iamgeTaskText.addAll(Arrays.asList(getResources().getStringArray(R.array.task_type_names)));
        // Added after the resource names so that it lines up with the last icon in IMAGES.
        iamgeTaskText.add("隐患处理");
        for (int image : IMAGES) {
            imageTaskLists.add(image);
        }
        adapter = new TaskAdapter(this, counts, imageTaskLists, iamgeTaskText);
        lvTask.setAdapter(adapter);
        ibBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到本页都重新统计，处理完的工单不再计入
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("option", "taskNum");
        paramMap.put("curruser", userInfoSF.getObj_id());
        paramMap.put("companyId", "001");
        // The request runs asynchronously, and the reply comes back through mHandler.
        new HttpClient(this, mHandler, "http://oa-server.example:7001/DSSZZL/taskServlet?", paramMap).getRequestToArray();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Runs on the thread that owns its looper, so counts and the adapter change there and not
     * inside the request.
     */
    class MyHandler extends BaseHander {
        public MyHandler(Context context) {
            super(context);
        }

        /**
         * The base class handleMessage runs first, before the what code is checked.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message whose what is not 1 is ignored, so the counts shown earlier stay on
            // screen.
            if (msg.what != 1) {
                return;
            }
            // CONTENT holds one object per task type, keyed by the strings in types.
            JSONObject content = ((ResponseParser) msg.obj).getDataJsonObject("CONTENT");
            counts.clear();
            // Iterating types rather than CONTENT keys keeps one count per type, in the fixed
            // display order.
            for (String type : types) {
                JSONObject num = content.optJSONObject(type);
                // A type missing from the reply shows 0 instead of shifting the later counts.
                counts.add(num == null ? 0 : num.optInt(GetConstants.NOFINISH_TASK_NUM));
            }
            // counts is refilled in place, so notifying the adapter is enough to show the new
            // numbers.
            adapter.notifyDataSetChanged();
        }
    }
}
