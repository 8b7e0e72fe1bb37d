/*
 * Checks that the approval home screen's grid tiles and its two tabs start the expected screens.
 * It also checks that the leave form's end-date picker fills only the end date. Every click is
 * followed by getNextStartedActivity, which consumes the intent, so each assertion sees only the
 * launch caused by its own click.
 */
package com.galbemex.syoa.activity.approval;

import android.content.Intent;
import android.widget.GridView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.apply.LeaveApplyActivity;
import com.galbemex.syoa.activity.apply.PurchaseApplyActivity;
import com.galbemex.syoa.activity.apply.TravelApplyActivity;
import com.galbemex.syoa.activity.project.ProjectApplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApprovalActivityTest {

    @Test
    public void tilesAndTabsOpenTheirScreens() {
        ApprovalActivity approval = Robolectric.buildActivity(ApprovalActivity.class).setup().get();
        GridView grid = (GridView) approval.findViewById(R.id.gv_approval);
        // Pairs of grid position and expected screen. Position 2 expects no launch, and positions
        // 0 and 5 both open the leave form. Positions that are not listed are not checked.
        Object[][] tiles = {{0, LeaveApplyActivity.class}, {1, PurchaseApplyActivity.class}, {2, null},
                {3, TravelApplyActivity.class}, {5, LeaveApplyActivity.class}, {10, ProjectApplyActivity.class},
                {11, MeterialApprovalActivity.class}};
        for (Object[] tile : tiles) {
            // The click passes a null view and id 0, so the item handler is exercised by position
            // only.
            grid.performItemClick(null, (Integer) tile[0], 0);
            Intent started = shadowOf(approval).getNextStartedActivity();
            if (tile[1] == null) {
                // Because intents are consumed click by click, null here means this tile started
                // nothing.
                assertNull(started);
            } else {
                assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
            }
        }
        approval.findViewById(R.id.approval).performClick();
        assertEquals(MyApprovalActivity.class.getName(), shadowOf(approval).getNextStartedActivity().getComponent().getClassName());
        approval.findViewById(R.id.start).performClick();
        assertEquals(MySponsoredActivity.class.getName(), shadowOf(approval).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leaveFormPicksItsDates() {
        LeaveApplyActivity leave = Robolectric.buildActivity(LeaveApplyActivity.class).setup().get();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        leave.findViewById(R.id.end_time).performClick();
        // Accepting the date dialog without changing it is expected to give today's date.
        Screens.confirm();
        assertEquals(today, Screens.text(leave, R.id.tv_end_time));
        // Picking the end date leaves the start date empty.
        assertEquals("", Screens.text(leave, R.id.tv_start_time));
        leave.findViewById(R.id.apply_back_leave).performClick();
        assertEquals(true, leave.isFinishing());
    }
}
