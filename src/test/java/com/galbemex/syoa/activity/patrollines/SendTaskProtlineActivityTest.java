/*
 * A manager sends a patrol task starting from ManegerMapActivity. The send form refuses to send
 * until a network and then a patrolman are chosen, each on its own list screen whose result is
 * handed back. After sending, the server's "lineplans" table holds the new plan P3 starting at
 * midnight of the shown day, and the manager's list shows P1 and P3. The list helpers come from
 * PatrolLinesListsActivityTest.
 */
package com.galbemex.syoa.activity.patrollines;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.patrollines.maneger.ManegerMapActivity;
import com.galbemex.syoa.activity.report.GetPersonActivity;
import com.galbemex.syoa.entity.UserInfoSF;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.galbemex.syoa.activity.patrollines.PatrolLinesListsActivityTest.open;
import static com.galbemex.syoa.activity.patrollines.PatrolLinesListsActivityTest.plans;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendTaskProtlineActivityTest {
    @Rule
    public Office office = new Office();

    /** Taps the row, picks the first entry of the list screen it opens and hands its answer back. */
    private void choose(Activity from, int row, Class<? extends Activity> screen, int list) throws Exception {
        from.findViewById(row).performClick();
        Intent request = shadowOf(from).getNextStartedActivity();
        Activity chooser = Robolectric.buildActivity(screen, request).setup().get();
        final ListView lv = (ListView) chooser.findViewById(list);
        Office.await(() -> lv.getAdapter().getCount() > 0);
        lv.performItemClick(null, 0, 0);
        shadowOf(from).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void aPatrolTaskGivenShowsInThePatrolmansList() throws Exception {
        new UserInfoSF(RuntimeEnvironment.getApplication()).setObj_id("1001");
        ManegerMapActivity manager = Robolectric.buildActivity(ManegerMapActivity.class).setup().get();
        manager.findViewById(R.id.tv_send).performClick();
        SendTaskProtlineActivity send = Robolectric.buildActivity(SendTaskProtlineActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        send.findViewById(R.id.btn_send).performClick();
        // The network is checked before the patrolman, so this toast comes first.
        assertEquals("请选择管网", ShadowToast.getTextOfLatestToast());
        choose(send, R.id.layout_chose_network, ChoseNetWorkActivity.class, R.id.lv);
        assertEquals("建设路中压管网", ((TextView) send.findViewById(R.id.tv_network)).getText().toString());
        send.findViewById(R.id.btn_send).performClick();
        assertEquals("请选择巡线人", ShadowToast.getTextOfLatestToast());
        choose(send, R.id.layout_chose_person, GetPersonActivity.class, R.id.lv_person);

        send.findViewById(R.id.btn_send).performClick();
        Office.await(send::isFinishing);
        assertEquals("任务派发成功", ShadowToast.getTextOfLatestToast());
        // The day comes from tv_time as the form shows it; the server stores it with " 00:00:00"
        // appended as the plan's start time.
        String day = ((TextView) send.findViewById(R.id.tv_time)).getText().toString();
        assertEquals(day + " 00:00:00", office.server.find("lineplans", "planId", "P3").getString("planStartTime"));
        // The manager's list for patrolman 1001 now has two rows: the existing P1 and the new P3.
        assertEquals("P1 P3", plans(open("maneger", "1001"), 2));
    }
}
