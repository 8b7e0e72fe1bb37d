/*
 * Exercises the order list of one type: the all, finished and unfinished tabs, the search list of
 * each tab, loading twenty orders a page on scroll, and the delay flow that sends a reason and
 * shows it on the reloaded list. setUp signs in before every test, and the list helper passes the
 * type in the "get_intent_type" extra.
 */
package com.galbemex.syoa.activity.task;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.galbemex.syoa.activity.task.TaskScreens.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TaskListsTest {

    @Rule
    public Office office = new Office();

    @Before
    public void setUp() {
        signIn();
    }

    private TaskItemQBActivity list(String type) {
        return start(TaskItemQBActivity.class, new Intent().putExtra("get_intent_type", type));
    }

    @Test
    public void aListShowsTheUsersOrdersOfItsTypeByStateAndSearchFindsOne() throws Exception {
        TaskItemQBActivity screen = list("qb");
        assertEquals("迁表", text(screen, R.id.tv_title));
        ListView all = rows(screen, R.id.lv_all_task, 3);
        assertEquals("QB2024050001", text(row(all, 0), R.id.task_item_id));
        screen.findViewById(R.id.tv_finish).performClick();
        ListView finished = rows(screen, R.id.lv_finish_task, 1);
        assertEquals("已处理", text(row(finished, 0), R.id.task_item__do));
        type(screen, R.id.et_search, "文化街");
        // On the finished tab a search fills lv_finish_task_search, and rows waits until that list
        // holds zero rows for "文化街".
        ListView found = rows(screen, R.id.lv_finish_task_search, 0);
        screen.findViewById(R.id.tv_unfinish).performClick();
        rows(screen, R.id.lv_unfinish_task, 2);
        type(screen, R.id.et_search, "文化街");
        // The same text on the unfinished tab fills lv_unfinish_task_search with one order, so a
        // search only covers the tab it was typed in.
        found = rows(screen, R.id.lv_unfinish_task_search, 1);
        assertEquals("赵磊", text(row(found, 0), R.id.task_item_contact));
        type(screen, R.id.et_search, "幸福路99号");
        rows(screen, R.id.lv_unfinish_task_search, 0);
    }

    @Test
    public void theListLoadsTwentyOrdersAPageAndTheNextAtTheBottom() throws Exception {
        // Adds 22 copies of the seeded order "TB2024050001" with pgdbh suffixes 10 to 31. Parsing
        // the order's string builds a new object, so changing pgdbh leaves the seeded order as it
        // was. The 22 copies plus the 2 seeded "tb" orders make 24, which is 20 on the first page
        // and 4 on the next.
        for (int i = 0; i < 22; i++) {
            office.server.table("workorders").put(new JSONObject(office.server.find("workorders", "pgdbh", "TB2024050001").toString())
                    .put("pgdbh", "TB20240600" + (10 + i)));
        }
        TaskItemQBActivity screen = list("tb");
        ListView all = rows(screen, R.id.lv_all_task, 20);
        // The fragment in fl_task is itself the scroll listener, so the test calls it directly
        // instead of scrolling the view.
        AbsListView.OnScrollListener pages = (AbsListView.OnScrollListener) screen.getSupportFragmentManager().findFragmentById(R.id.fl_task);
        // A first visible row of 12 plus 8 visible rows reaches the total of 20, so the last row
        // is on screen. The idle state that follows is expected to load the next page.
        pages.onScroll(all, 12, 8, 20);
        pages.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        rows(screen, R.id.lv_all_task, 24);
    }

    @Test
    public void aDelayNeedsAReasonAndShowsInTheList() throws Exception {
        TaskItemQBActivity screen = list("tb");
        row(rows(screen, R.id.lv_all_task, 2), 0).findViewById(R.id.tv_after).performClick();
        DelayActivity delay = follow(screen, DelayActivity.class);
        // An empty reason is rejected with a toast and no dialog opens.
        delay.findViewById(R.id.btn_submit_delay).performClick();
        assertEquals("请输入延迟处理的原因", ShadowToast.getTextOfLatestToast());
        type(delay, R.id.et_delay, "用户出差，下周上门");
        delay.findViewById(R.id.btn_submit_delay).performClick();
        // With a reason typed, the delay is sent only after the confirmation dialog's positive
        // button is pressed.
        confirm();
        Office.await(delay::isFinishing);
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
        // A new list screen is started, so the row text comes from a fresh load of the server
        // data, not from the first screen's rows.
        assertEquals("延迟处理：用户出差，下周上门", text(row(rows(list("tb"), R.id.lv_all_task, 2), 0), R.id.task_item_model));
    }
}
