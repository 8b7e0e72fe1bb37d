/*
 * Tests the list of households still waiting to be matched to a gas meter, against the server held
 * by the Office rule. The list loads for user 1001 and the test filters it by name. A row's two
 * buttons are tried: one starts DelayActivity with type "TQ", the other opens the matching screen.
 * A scanned meter number and a picture are supplied and the match is confirmed, which updates the
 * client on the server. Resuming the list then drops the matched household.
 */
package com.galbemex.syoa.main.match;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.task.DelayActivity;
import com.galbemex.syoa.entity.TQinfo;
import com.galbemex.syoa.entity.UserInfoSF;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeterMacherListsActivityTest {

    @Rule
    public Office office = new Office();

    /**
     * Collects each list item's client number in adapter order; items are expected to be TQinfo.
     */
    private List<String> listed(ListView list) {
        List<String> clientnos = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            clientnos.add(((TQinfo) list.getAdapter().getItem(i)).getClientno());
        }
        return clientnos;
    }

    /** Runs the main looper until the list holds the clients given. */
    private void awaitListed(ListView list, String clientnos) throws Exception {
        Office.await(() -> String.join(",", listed(list)).equals(clientnos));
    }

    @Test
    public void aHouseholdMatchedToItsMeterLeavesTheList() throws Exception {
        new UserInfoSF(RuntimeEnvironment.getApplication()).setObj_id("1001");
        ActivityController<MeterMacherListsActivity> controller = Robolectric.buildActivity(MeterMacherListsActivity.class).setup();
        MeterMacherListsActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.lv_unfinish_task);
        awaitListed(list, "770104,770105");
        ((EditText) activity.findViewById(R.id.et_search)).setText("赵");
        // Searching "赵" leaves only client 770104.
        awaitListed(list, "770104");

        // Lays out the list's child rows so getChildAt(0) returns the first row and its buttons
        // can be clicked.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.tv_after).performClick();
        Intent delay = shadowOf(activity).getNextStartedActivity();
        assertEquals(DelayActivity.class.getName(), delay.getComponent().getClassName());
        assertEquals("TQ", delay.getStringExtra("type"));

        list.getChildAt(0).findViewById(R.id.tv_gone).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        MeterMatchActivity match = Robolectric.buildActivity(MeterMatchActivity.class, open).setup().get();
        assertEquals("赵丽", ((TextView) match.findViewById(R.id.tq_name)).getText().toString());
        match.findViewById(R.id.btn_send).performClick();
        Intent scan = shadowOf(match).getNextStartedActivityForResult().intent;
        // The scanner's result arrives with code 98 and the scanned meter number in the "re"
        // extra.
        shadowOf(match).receiveResult(scan, 98, new Intent().putExtra("re", "10077000201"));
        MeterMatchActivityTest.takePhoto(match);
        MeterMatchActivityTest.confirm(match);
        assertEquals("匹配成功", ShadowToast.getTextOfLatestToast());
        // The match stores the scanned meter number and one picture on the client's server record.
        JSONObject client = office.server.find("clients", "clientno", "770104");
        assertEquals("10077000201", client.getString("meterno"));
        assertEquals(1, client.getJSONArray("matchpictures").length());

        // Pausing and resuming reloads the list, and the matched household 770104 no longer
        // appears.
        controller.pause().resume();
        awaitListed(list, "770105");
    }
}
