/*
 * Hosts two task-sending fragments in the fl_task container and lets the user swap between them
 * with two radio buttons. onCreate inflates the layout, injects the annotated views, builds the
 * fragment list and shows the first fragment, then wires click handling. setLists must run after
 * injection because it writes to tvTitle. Each radio click replaces the container's content with
 * the fragment at a fixed index of lists, and the back button closes the activity. Umeng analytics
 * is notified of each resume and pause.
 */
package com.galbemex.syoa.activity.sendtask;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.fragement.sendtask.PatrolLinesFragment;
import com.galbemex.syoa.fragement.sendtask.ReadingTaskFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发出任务Activity
 */

public class SendTaskActivity extends FragmentActivity implements
        View.OnClickListener {
    /**
     * Fragments that can be shown in fl_task: index 0 is the patrol-line fragment, index 1 the
     * meter-reading task.
     */
    private List<Fragment> lists = new ArrayList<Fragment>();
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.rb_unfinish)
    private RadioButton rbReadingTask;
    @ViewInject(R.id.rb_finish)
    private RadioButton rbSendTask;
    @ViewInject(R.id.rg)
    private RadioGroup Rg;
    private UserInfoSF userInfoSF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_task);
        // Fills every @ViewInject field from the inflated layout, so it must follow
        // setContentView, and every later use of the view fields depends on it.
        x.view().inject(this);
        userInfoSF = new UserInfoSF(this);

        setLists();
        // Listeners are attached only after setLists, so a click cannot reach onClick before lists
        // holds both fragments.
        setListenter();
    }

    private void setListenter() {
        rbReadingTask.setOnClickListener(this);
        rbSendTask.setOnClickListener(this);
        ibBack.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so that Umeng analytics can track each visit to
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Clearing first keeps repeated calls from piling up fragments. Patrol-line assignment is shown
     * first, and the title is set to match; the radio group switches to the meter-reading task.
     */
    private void setLists() {
        lists.clear();
        String info = userInfoSF.getPris();
        String[] pirs = info.split(",");
        List<String> pri = Arrays.asList(pirs);
        tvTitle.setText("巡线分配");
        PatrolLinesFragment pl = new PatrolLinesFragment();
        lists.add(pl);
        lists.add(new ReadingTaskFragment());
        // Shows index 0 on start. The radio buttons later switch by the same indexes, so the order
        // of the two adds decides which button shows which fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_task,lists.get(0)).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rb_unfinish:
                // The rb_unfinish button shows index 0 and rb_finish shows index 1. The same
                // fragment instances built in setLists are reused on every switch rather than
                // recreated.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_task, lists.get(0)).commit();
                break;
            case R.id.rb_finish:
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_task, lists.get(1)).commit();
                break;
        }
    }
}
