/*
 * Reuses the three-tab task list and swaps in the gas-connection fragments for each tab.
 */
package com.galbemex.syoa.activity.task;

import android.support.v4.app.Fragment;

import com.galbemex.syoa.R;
import com.galbemex.syoa.fragement.taskitem.TaskItemAllFragment;
import com.galbemex.syoa.fragement.taskitem.TaskItemFinishFragment;
import com.galbemex.syoa.fragement.taskitem.TaskItemUnFinishFragment;

/**
 * 通气工单的列表
 */
public class TaskItemTQActivity extends TaskItemQBActivity {

    /**
     * Tab ids map as in the parent. Only the fragment classes change.
     */
    @Override
    protected Fragment newFragment(int tab) {
        if (tab == R.id.tv_unfinish) {
            return TaskItemUnFinishFragment.newInstance(type);
        }
        return tab == R.id.tv_finish ? TaskItemFinishFragment.newInstance(type) : TaskItemAllFragment.newInstance(type);
    }
}
