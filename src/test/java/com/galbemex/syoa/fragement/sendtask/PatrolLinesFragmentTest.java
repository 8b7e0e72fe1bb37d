/*
 * Drives PatrolLinesFragment, the form that assigns a patrol line, inside a bare FragmentActivity
 * against the server held by the Office rule. showForm signs in as user 1001, attaches the
 * fragment and waits for its first dialog to close. It must run first, because pick and both tests
 * work on the host it sets. pick taps a form row and confirms the picker dialog that opens,
 * optionally turning its first wheel beforehand. One test fills the whole form and sends it, then
 * reads the stored plan back from the server's "lineplans" table. The other checks that an end
 * time before the start is refused and that an incomplete form adds no plan.
 */
package com.galbemex.syoa.fragement.sendtask;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.UserInfoSF;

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
import org.robolectric.shadows.ShadowToast;

import static com.galbemex.syoa.activity.patrollines.PatrolLinesListsActivityTest.open;
import static com.galbemex.syoa.activity.patrollines.PatrolLinesListsActivityTest.plans;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatrolLinesFragmentTest {
    @Rule
    public Office office = new Office();

    /**
     * Null until showForm runs; pick and the assertions look views up through it.
     */
    private FragmentActivity host;

    /** The form as the task dispatch screen shows it, once the areas and patrol staff are loaded. */
    private void showForm() throws Exception {
        new UserInfoSF(RuntimeEnvironment.getApplication()).setObj_id("1001");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists and its first dialog
        // has already been shown when the next line reads the latest dialog.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PatrolLinesFragment()).commitNow();
        // The dialog opened while attaching the fragment is captured here, and the form is treated
        // as ready only once that dialog stops showing.
        final Dialog loading = ShadowDialog.getLatestDialog();
        Office.await(() -> !loading.isShowing());
    }

    /** Taps a row and answers its picker: the first wheel set to the value (when given), then 确定. */
    private void pick(int row, Integer value) {
        host.findViewById(row).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        if (value != null) {
            // The picker's custom view is either a NumberPicker itself or a group whose first
            // child is one. With a null value the wheel keeps whatever the picker shows by
            // default.
            NumberPicker wheel = (NumberPicker) (shadowOf(picker).getView() instanceof NumberPicker
                    ? shadowOf(picker).getView() : ((ViewGroup) shadowOf(picker).getView()).getChildAt(0));
            wheel.setValue(value);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's handling, such as writing the chosen
        // value into the row, finish before the caller reads the form.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void assignsALineToAPatrolman() throws Exception {
        showForm();
        // The wheel is set to 1 for both area and person; the assertions below expect that to
        // store area "A02" and person "1002".
        pick(R.id.ll_area, 1);
        pick(R.id.ll_person, 1);
        // Both times are confirmed with their default picker values.
        pick(R.id.ll_starttime, null);
        pick(R.id.ll_endtime, null);
        ((EditText) host.findViewById(R.id.et_line)).setText("金水路巡线");
        host.findViewById(R.id.button).performClick();
        // The host finishing is the sign that the send completed; the toast is checked only after
        // that.
        Office.await(host::isFinishing);
        assertEquals("派发成功", ShadowToast.getTextOfLatestToast());
        JSONObject plan = office.server.find("lineplans", "patrolLine", "金水路巡线");
        assertEquals("1002", plan.getString("linePersonId"));
        assertEquals("A02", plan.getString("area"));
        // The stored start time must equal the text the form showed, character for character.
        assertEquals(((TextView) host.findViewById(R.id.tv_start_time)).getText().toString(), plan.getString("planStartTime"));
        // The new plan's id must equal what the PatrolLinesListsActivityTest helpers return for
        // user 1002's list with the argument 1.
        assertEquals(plan.getString("planId"), plans(open("maneger", "1002"), 1));
    }

    @Test
    public void theEndMayNotComeBeforeTheStartAndBothAreNeeded() throws Exception {
        showForm();
        pick(R.id.ll_starttime, null);
        // The end wheel is set to 2000, an end earlier than the default start. The form must
        // reject it with a toast and leave the end field empty.
        pick(R.id.ll_endtime, 2000);
        assertEquals("结束日期不得小于开始日期", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) host.findViewById(R.id.tv_end_time)).getText().toString());

        // The row count is taken before pressing send, so equal counts afterwards prove the
        // incomplete form stored nothing.
        int plans = office.server.table("lineplans").length();
        host.findViewById(R.id.button).performClick();
        final Dialog sending = ShadowDialog.getLatestDialog();
        Office.await(() -> !sending.isShowing());
        assertEquals(plans, office.server.table("lineplans").length());
        // The form stays open after the failed send.
        assertFalse(host.isFinishing());
    }
}
