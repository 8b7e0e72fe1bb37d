/*
 * Reuses the three-tab task list and swaps in the meter-removal fragments for each tab.
 */
package com.galbemex.syoa.activity.task;

import android.support.v4.app.Fragment;

import com.galbemex.syoa.R;
import com.galbemex.syoa.fragement.taskitemcb.TaskItemCBAllFragment;
import com.galbemex.syoa.fragement.taskitemcb.TaskItemCBFinishFragment;
import com.galbemex.syoa.fragement.taskitemcb.TaskItemCBUnFinishFragment;

/**
 * 拆表工单的列表
 */
public class TaskItemCBActivity extends TaskItemQBActivity {

    /**
     * The same tab rules as the parent: unfinished, finished, and everything else falling back to
     * all.
     */
    @Override
    protected Fragment newFragment(int tab) {
        if (tab == R.id.tv_unfinish) {
            return TaskItemCBUnFinishFragment.newInstance(type);
        }
        return tab == R.id.tv_finish ? TaskItemCBFinishFragment.newInstance(type) : TaskItemCBAllFragment.newInstance(type);
    }
}
