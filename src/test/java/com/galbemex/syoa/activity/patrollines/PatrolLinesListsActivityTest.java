/*
 * Tests the patrol-plan list: a patrolman's open and ended plans, what opening a plan passes on,
 * and a manager reaching a patrolman's list from the staff grid. The static helpers open and plans
 * are shared with SendTaskProtlineActivityTest.
 */
package com.galbemex.syoa.activity.patrollines;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.patrollines.maneger.ManegerPersonListActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.entity.tasklineinfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatrolLinesListsActivityTest {
    @Rule
    public Office office = new Office();

    /** The plans on the shown tab, once loaded: their ids. */
    public static String plans(PatrolLinesListsActivity a, int count) throws Exception {
        ShadowLooper.idleMainLooper();
        final ListView lv = (ListView) a.findViewById(R.id.lv_line);
        Office.await(() -> lv.getAdapter().getCount() == count);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < count; i++) {
            ids.append(((tasklineinfo) lv.getAdapter().getItem(i)).getObj_id()).append(' ');
        }
        return ids.toString().trim();
    }

    /** As the messages tab opens it for the signed-in patrolman, or the staff list for a manager. */
    public static PatrolLinesListsActivity open(String type, String person) {
        Context app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(app, PatrolLinesListsActivity.class)
                .putExtra("get_intent_type", "fb").putExtra("type", type).putExtra("linePersonId", person);
        return Robolectric.buildActivity(PatrolLinesListsActivity.class, i).setup().get();
    }

    @Test
    public void listsThePatrolmansOpenAndEndedPlansAndOpensOne() throws Exception {
        new UserInfoSF(RuntimeEnvironment.getApplication()).setObj_id("1001");
        PatrolLinesListsActivity a = open("", "1001");
        assertEquals("P1", plans(a, 1));
        ((ListView) a.findViewById(R.id.lv_line)).performItemClick(null, 0, 0);
        Intent details = shadowOf(a).getNextStartedActivity();
        // Opening a row passes its plan id with state "upload" and also stores that id in
        // UserInfoSF.
        assertEquals("P1", details.getStringExtra("planId"));
        assertEquals("upload", details.getStringExtra("state"));
        assertEquals("P1", new UserInfoSF(a).getPlanId());

        // rb_finish switches to the ended tab, where only P2 is listed.
        a.findViewById(R.id.rb_finish).performClick();
        assertEquals("P2", plans(a, 1));
    }

    @Test
    public void theManagerOpensAPatrolmansPlansFromTheStaff() throws Exception {
        new UserInfoSF(RuntimeEnvironment.getApplication()).setObj_id("1001");
        ManegerPersonListActivity staff = Robolectric.buildActivity(ManegerPersonListActivity.class).setup().get();
        final GridView grid = (GridView) staff.findViewById(R.id.gv_person);
        // The staff grid holds two people; position 1 is the second of them, whose id is 1002.
        Office.await(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 1, 1);
        Intent list = shadowOf(staff).getNextStartedActivity();
        assertEquals("maneger", list.getStringExtra("type"));
        assertEquals("1002", list.getStringExtra("linePersonId"));
    }
}
