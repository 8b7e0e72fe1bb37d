/*
 * Robolectric test of the reading-task tab on the task dispatch screen. User 1001 is given the two
 * permission strings set below, and one reading is put on the server. The test opens the screen,
 * switches to the rb_finish tab, and checks the period start, the first area group and the first
 * reader's read and total counts. It ends by choosing an end time.
 */
package com.galbemex.syoa.activity.sendtask;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.ApprovalPerson;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.fragement.sendtask.ReadingTaskFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SendTaskActivityTest {

    @Rule
    public Office office = new Office();

    @Test
    public void theReadingTaskTabShowsThePeriodAndEachReadersProgressByArea() throws Exception {
        UserInfoSF user = new UserInfoSF(RuntimeEnvironment.getApplication());
        user.setObj_id("1001");
        user.setPris("SzzlManage_taskManage,SzzlManage_Lineperson");
        // This single reading for plan RP01 is what the test expects to make the first reader's
        // read count 1 out of 3.
        office.server.table("readings").put(new JSONObject().put("clientno", "0020100155691").put("readplanid", "RP01"));
        SendTaskActivity activity = Robolectric.buildActivity(SendTaskActivity.class).setup().get();
        final Dialog areas = ShadowDialog.getLatestDialog();
        // The dialog shown while the screen loads is captured right after setup, and the tab is
        // switched only once it has gone.
        Office.await(() -> !areas.isShowing());

        activity.findViewById(R.id.rb_finish).performClick();
        // Runs the tasks that the click posted to the main looper, so the loading dialog exists
        // before it is captured.
        ShadowLooper.idleMainLooper();
        final Dialog loading = ShadowDialog.getLatestDialog();
        Office.await(() -> !loading.isShowing());
        assertEquals("2025-01-01", ((TextView) activity.findViewById(R.id.tv_start_time)).getText().toString());
        ExpandableListView readers = (ExpandableListView) activity.findViewById(R.id.lv_person_approval);
        assertEquals("城东", readers.getExpandableListAdapter().getGroup(0));
        ApprovalPerson reader = (ApprovalPerson) readers.getExpandableListAdapter().getChild(0, 0);
        assertEquals("张伟 1/3", reader.getName() + " " + reader.getReadCount() + "/" + reader.getTotalCount());

        activity.findViewById(R.id.ll_endtime).performClick();
        // Accepting the date dialog as it opens is expected to put today's date into tv_end_time,
        // formatted by ReadingTaskFragment.getTime.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ReadingTaskFragment.getTime(new Date()), ((TextView) activity.findViewById(R.id.tv_end_time)).getText().toString());
    }
}
