/*
 * Tests the message tab, which gathers the signed-in user's open work from the workorders,
 * lineplans and dangers tables into one list. The @Before trims those tables to a few known rows.
 * row reads a list row's label and message text, and open clicks a row and reduces the started
 * intent to the activity's simple name plus chosen extras. The tests cover the order and routing
 * of the four messages, search with a highlighted match, pull-to-refresh dropping a finished
 * order, and the update prompt for a newer app version.
 */
package com.galbemex.syoa.fragement;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.SignedIn;
import com.galbemex.syoa.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @Rule
    public Office office = new Office();

    /** Keeps a few seeded rows of each table the messages come from: mine, finished ones and another user's. */
    @Before
    public void fewRows() throws Exception {
        keep("workorders", "pgdbh", "TQ2024050001", "TQ2024050003", "TQ2024050004");
        keep("lineplans", "planId", "P1", "P2");
        keep("dangers", "dangerid", "YH1", "YH2", "AJ1", "AJ2");
    }

    /**
     * A row is kept when its key value is in values. optString gives "" for a missing key, so rows
     * without the key are dropped. Kept rows stay in their seeded order.
     */
    private void keep(String table, String key, String... values) throws Exception {
        JSONArray rows = office.server.table(table);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (Arrays.asList(values).contains(rows.getJSONObject(i).optString(key))) {
                kept.put(rows.getJSONObject(i));
            }
        }
        // Replaces the whole table in the server's data map instead of removing rows from the
        // seeded array.
        office.server.data.put(table, kept);
    }

    private static String row(ListView list, int i) {
        View row = list.getAdapter().getView(i, null, list);
        // A row reads as the text of its view label and its tv_message joined by a space, for
        // example "隐患 管道裸露".
        return ((TextView) row.findViewById(R.id.view)).getText() + " " + ((TextView) row.findViewById(R.id.tv_message)).getText();
    }

    private static String open(MainActivity main, ListView list, int i) {
        shadowOf(list).performItemClick(i);
        Intent intent = shadowOf(main).getNextStartedActivity();
        String extras = "";
        // Only extras the intent carries are appended, in this fixed key order. An order row gives
        // "ListAerateActivity TQ2024050001 0" from pgdbh then state. Both "dangerid" and
        // "dangerId" are tried because the screens differ in spelling.
        for (String key : new String[]{"pgdbh", "state", "dangerid", "dangerId", "linePersonId"}) {
            extras += intent.hasExtra(key) ? " " + intent.getStringExtra(key) : "";
        }
        // The regex drops everything up to the last dot, leaving the simple class name.
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + extras;
    }

    @Test
    public void theUsersToDoWorkIsListedNewestFirstAndOpensItsScreen() throws Exception {
        MainActivity main = SignedIn.tab(office, "1001", R.id.rb_message);
        ListView list = (ListView) main.findViewById(R.id.lv_message);
        // Of the kept rows, four are shown for user 1001.
        Office.await(() -> list.getAdapter().getCount() == 4);
        assertEquals("隐患 管道裸露", row(list, 0));
        assertEquals("通气 王芳", row(list, 1));
        assertEquals("巡线 建设路中压管网", row(list, 2));
        assertEquals("隐患 灶具软管老化", row(list, 3));
        assertEquals("NomalDangerDetialsActivity YH1", open(main, list, 0));
        assertEquals("ListAerateActivity TQ2024050001 0", open(main, list, 1));
        // The patrol screen receives "1001", the signed-in user's id, not the plan's id.
        assertEquals("PatrolLinesListsActivity 1001", open(main, list, 2));
        // The question screen receives "AJ202405001", not the row's dangerid "AJ1", so this extra
        // comes from another field of that record.
        assertEquals("QuestionListsActivity AJ202405001", open(main, list, 3));
    }

    @Test
    public void searchFindsMessagesAndPullingDownShowsWhatIsLeft() throws Exception {
        MainActivity main = SignedIn.tab(office, "1001", R.id.rb_message);
        ListView list = (ListView) main.findViewById(R.id.lv_message);
        Office.await(() -> list.getAdapter().getCount() == 4);

        ((EditText) main.findViewById(R.id.et_search)).setText("C10001");
        ListView found = (ListView) main.findViewById(R.id.lv_message_seartch);
        // The search results go to lv_message_seartch, which gets its adapter only once a search
        // runs, so the wait checks for null first.
        Office.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        Spanned content = (Spanned) ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.tv_add)).getText();
        // The first colour span in tv_add must cover exactly the searched text.
        ForegroundColorSpan mark = content.getSpans(0, content.length(), ForegroundColorSpan.class)[0];
        assertEquals("C10001", content.subSequence(content.getSpanStart(mark), content.getSpanEnd(mark)).toString());
        assertEquals("ListAerateActivity TQ2024050001 0", open(main, found, 0));
        ((EditText) main.findViewById(R.id.et_search)).setText("");
        // Clearing the search shows re_unfinish again, the view the pull gesture is sent to below.
        assertEquals(View.VISIBLE, main.findViewById(R.id.re_unfinish).getVisibility());

        // After state is set to "1" on the server, the refreshed list drops this order and goes
        // from 4 rows to 3.
        office.server.find("workorders", "pgdbh", "TQ2024050001").put("state", "1");
        View pull = main.findViewById(R.id.re_unfinish);
        long t = SystemClock.uptimeMillis();
        // A drag is built by hand: down at y 10, moves in 20-pixel steps from 30 to 250, and up at
        // 250, a pull of 240 pixels.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 250; y += 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 250, 0));
        Office.await(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void aNewerAppVersionOffersTheUpdate() throws Exception {
        // Adds an app entry whose version the tab is expected to treat as newer than its own.
        office.server.table("apps").put(new JSONObject().put("id", "apk100010102").put("version", "100010102"));
        MainActivity main = SignedIn.tab(office, "1001", R.id.rb_message);
        Office.await(() -> "发现新版本，请更新".equals(ShadowToast.getTextOfLatestToast()));
        // The pending update is recorded as "need" under key "update" in the "update" preferences.
        assertEquals("need", main.getSharedPreferences("update", 0).getString("update", ""));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Confirming starts a view intent whose URL ends with the downloadApk option and the new
        // entry's id.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("option=downloadApk&id=apk100010102"));
    }
}
