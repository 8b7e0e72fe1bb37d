/*
 * Opens two screens from explicit Intents whose extras carry all of their input. The pushed-order
 * test shows that the message text is the five extras joined in order with no separator. The
 * reading test presses the dialog's positive button, waits for the screen to finish, and checks
 * the last row appended to the rule server's "readings" table.
 */
package com.galbemex.syoa.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.dialog.DialogActivity;
import com.galbemex.syoa.entity.UserInfoSF;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The two screens opened from outside with extras: a pushed work order and a reading to confirm. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * Its server backs the "readings" table read in the second test.
     */
    @Rule
    public Office office = new Office();

    @Test
    public void aPushedWorkOrderIsShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("pgdbh", "TQ2024050001")
                .putExtra("clientname", "王芳").putExtra("clientno", "C10001").putExtra("type", "tq").putExtra("addr", "建设路12号");
        Activity message = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        // The expected text is pgdbh, clientname, clientno, type and addr concatenated directly.
        assertEquals("TQ2024050001王芳C10001tq建设路12号", ((TextView) message.findViewById(R.id.tv_message_activity)).getText().toString());
    }

    @Test
    public void aConfirmedReadingIsRecorded() throws Exception {
        // This id comes back as the reading's "person" field below.
        new UserInfoSF(RuntimeEnvironment.getApplication()).setObj_id("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class).putExtra("res", "1280")
                .putExtra("clientno", "0020100155692");
        Activity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        // The prompt shows the "res" extra after a fixed prefix.
        assertEquals("本次抄表数为：1280", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        Office.await(dialog::isFinishing);
        assertEquals("抄表成功", ShadowToast.getTextOfLatestToast());
        JSONArray readings = office.server.table("readings");
        // The newest reading is the last element of the table array.
        JSONObject last = readings.getJSONObject(readings.length() - 1);
        // The three fields are joined into one string so a single assert reports them all
        // together.
        assertEquals("0020100155692 1280 1001", last.optString("clientno") + " " + last.optString("currread") + " " + last.optString("person"));
    }
}
