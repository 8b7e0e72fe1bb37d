/*
 * Shows one type of work order in three tabs: all, unfinished and finished. Each tab click
 * recolours the tab labels and replaces the fragment in fl_task with one built by newFragment.
 * Subclasses override only newFragment to show other fragment families.
 */
package com.galbemex.syoa.activity.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.constants.GetConstants;
import com.galbemex.syoa.fragement.taskitemqb.TaskItemQBAllFragment;
import com.galbemex.syoa.fragement.taskitemqb.TaskItemQBFinishFragment;
import com.galbemex.syoa.fragement.taskitemqb.TaskItemQBUnFinishFragment;

import java.util.Arrays;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 一种工单的列表：全部、未完成、已完成三页，类型由 get_intent_type 传入（迁表、复拆表、换表、停表、复表）
 */
public class TaskItemQBActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_all)
    private TextView tvAll;
    @ViewInject(R.id.tv_unfinish)
    private TextView tvUnfinish;
    @ViewInject(R.id.tv_finish)
    private TextView tvFinish;
    /**
     * Protected so that subclasses can pass the same type into their own fragments.
     */
    protected String type;

    /**
     * The type extra must be one of the task_types entries, because its position selects the
     * title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_item);
        x.view().inject(this);
        type = getIntent().getStringExtra(GetConstants.TYPE);
        // The title comes from task_type_names at the index that the type has in task_types, so
        // the two arrays must stay parallel.
        int index = Arrays.asList(getResources().getStringArray(R.array.task_types)).indexOf(type);
        tvTitle.setText(getResources().getStringArray(R.array.task_type_names)[index]);
        ibBack.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvUnfinish.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        // Simulates a click on the all tab so the screen opens with that tab selected and its list
        // loaded.
        onClick(tvAll);
    }

    /**
     * Back closes the screen. Any other registered view is one of the three tabs.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            finish();
            return;
        }
        // Only the clicked tab gets the primary colour; the other two are reset, so exactly one
        // tab is ever highlighted.
        for (TextView tab : new TextView[]{tvAll, tvUnfinish, tvFinish}) {
            tab.setTextColor(ContextCompat.getColor(this, tab == v ? R.color.colorPrimary : R.color.task_tab_text));
        }
        // replace drops the previous tab's fragment, so only one list is attached at a time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_task, newFragment(v.getId())).commit();
    }

    /**
     * 按所点的页签建出对应的列表页
     */
    protected Fragment newFragment(int tab) {
        // Any id other than unfinished or finished, including the all tab, gets the all fragment.
        if (tab == R.id.tv_unfinish) {
            return TaskItemQBUnFinishFragment.newInstance(type);
        }
        return tab == R.id.tv_finish ? TaskItemQBFinishFragment.newInstance(type) : TaskItemQBAllFragment.newInstance(type);
    }
}
