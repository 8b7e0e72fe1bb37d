/*
 * Works as the patrol management menu. Its three entries open pipe network management, the patrol
 * staff list and task dispatch, and its back button closes it. Each entry starts its screen on top
 * of this one without finishing, so pressing back on any of them returns here.
 */
package com.galbemex.syoa.activity.patrollines.maneger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.patrollines.SendTaskProtlineActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 巡线管理：管网管理、巡线人员（各人的巡线计划）、巡线任务派发
 */
public class ManegerMapActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_pipe)
    private TextView tvPipe;
    @ViewInject(R.id.tv_person)
    private TextView tvPerson;
    @ViewInject(R.id.tv_send)
    private TextView tvSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maneger_map);
        x.view().inject(this);
        tvTitle.setText("巡线管理");
        ibBack.setOnClickListener(this);
        tvPipe.setOnClickListener(this);
        tvPerson.setOnClickListener(this);
        tvSend.setOnClickListener(this);
    }

    /**
     * Each case starts its target screen on top of this one. Back closes only this menu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            // No extras are passed to any of the three targets. Each screen has to load its own
            // data.
            case R.id.tv_pipe:
                startActivity(new Intent(this, PipeManegerActivity.class));
                break;
            case R.id.tv_person:
                startActivity(new Intent(this, ManegerPersonListActivity.class));
                break;
            case R.id.tv_send:
                startActivity(new Intent(this, SendTaskProtlineActivity.class));
                break;
        }
    }
}
