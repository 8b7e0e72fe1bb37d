/*
 * Drives the task overview screen under Robolectric as a signed-in user. It waits for the per-type
 * counts to load from the Office rule's seeded server and checks two rows' type labels and counts.
 * It then taps row 4 and row 0 and checks which list activity each tap starts. signIn has to run
 * before start so the screen sees a user.
 */
package com.galbemex.syoa.activity.task;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galbemex.syoa.activity.task.TaskScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    @Rule
    public Office office = new Office();

    @Test
    public void theOverviewCountsTheUsersUnfinishedOrdersAndOpensTheListOfAType() throws Exception {
        signIn();
        TaskActivity screen = start(TaskActivity.class, new Intent());
        ListView types = rows(screen, R.id.lv_task, 8);
        // The counts arrive after the screen is built, so the test waits for row 1's count button
        // to become visible before reading any count text.
        Office.await(() -> row(types, 1).findViewById(R.id.btn_count).getVisibility() == View.VISIBLE);
        assertEquals("迁表 2", text(row(types, 1), R.id.tv_excel) + " " + text(row(types, 1), R.id.btn_count));
        assertEquals("停表 1", text(row(types, 5), R.id.tv_excel) + " " + text(row(types, 5), R.id.btn_count));
        row(types, 4).findViewById(R.id.tv_excel).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(TaskItemQBActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("换表", text(start(TaskItemQBActivity.class, list), R.id.tv_title));
        // Row 0 starts TaskItemTQActivity while row 4 started TaskItemQBActivity, so the tapped
        // type decides which list screen opens.
        row(types, 0).findViewById(R.id.tv_excel).performClick();
        assertEquals(TaskItemTQActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
