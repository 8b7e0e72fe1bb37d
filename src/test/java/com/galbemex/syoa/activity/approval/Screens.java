package com.galbemex.syoa.activity.approval;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.project.ApprovalChoseActivity;
import com.galbemex.syoa.entity.UserInfoSF;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the approval screens: signing in, starting what a screen started, touches. */
public class Screens {

    /**
     * Writes only the local UserInfoSF of the application, so screens that read the signed-in
     * user's obj_id see objId.
     */
    public static void signIn(String objId) {
        new UserInfoSF(RuntimeEnvironment.getApplication()).setObj_id(objId);
    }

    /** Starts the activity that the caller started last, with the intent the caller put. */
    public static <T extends Activity> T next(Activity caller, Class<T> type) {
        // Takes the oldest intent the caller started that has not been read yet. If the caller
        // started nothing, the next line fails on a null intent.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views are ready when
        // it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks the first person of the first group in ApprovalChoseActivity and hands the result back. */
    public static void chooseApprover(Activity caller) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        ApprovalChoseActivity chose = Robolectric.buildActivity(ApprovalChoseActivity.class, request.intent).setup().get();
        final ExpandableListView list = (ExpandableListView) chose.findViewById(R.id.lv_person_approval);
        Office.await(() -> list.getExpandableListAdapter() != null);
        list.expandGroup(0);
        // Group 0 must be expanded first: flat position 0 is then its header and position 1 its
        // first person. Without the expand, position 1 would be the second group's header.
        list.performItemClick(null, 1, 0);
        // The chooser must have set 93, because the caller is handed that same code as if the
        // chooser had finished.
        assertEquals(93, shadowOf(chose).getResultCode());
        shadowOf(caller).receiveResult(request.intent, 93, shadowOf(chose).getResultIntent());
    }

    /** Takes the choice shown in the latest picker or alert dialog (its positive button). */
    public static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper, so callers can assert on the screen
        // straight after.
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the positive button of the latest MyDialog. */
    public static void confirmMyDialog() {
        // The button is looked up by id in the dialog's own layout, not through
        // AlertDialog.getButton, and the main looper is not idled afterwards.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    /** A finger touch at (x, y) of the window, as the activity dispatches it. */
    public static void touch(Activity activity, int action, float x, float y) {
        // Down time and event time are the same instant, with no meta state.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    public static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A down and an up at the view's centre make a tap. For example, a view at (10, 20) that
        // is 100×40 is tapped at (60, 40).
        touch(activity, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        touch(activity, MotionEvent.ACTION_UP, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** Swipes a row to the left far enough to open its options. */
    public static void swipeLeft(Activity activity, View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The touch starts 10 px inside the right edge, so the down lands on the row itself.
        float x = at[0] + row.getWidth() - 10;
        float y = at[1] + row.getHeight() / 2f;
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        // A short move comes first, then one of the full row width. For a row at x 0 that is 300
        // wide, the finger goes 290, 250, then -10.
        touch(activity, MotionEvent.ACTION_MOVE, x - 40, y);
        touch(activity, MotionEvent.ACTION_MOVE, x - row.getWidth(), y);
        touch(activity, MotionEvent.ACTION_UP, x - row.getWidth(), y);
    }
}
