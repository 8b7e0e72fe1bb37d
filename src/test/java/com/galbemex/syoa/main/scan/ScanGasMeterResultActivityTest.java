/*
 * Robolectric tests for the screen where a user scans meters into a list and submits them as
 * received. Each test starts with user id 1001 stored and the screen built. scan() checks that the
 * scan button opens TestScanActivity, then answers for it with code 98 and the number under "re".
 * submit() waits for the loading dialog to close. Success and refusals are checked against the
 * list size and the server's meter records.
 */
package com.galbemex.syoa.main.scan;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.task.TestScanActivity;
import com.galbemex.syoa.entity.UserInfoSF;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanGasMeterResultActivityTest {

    @Rule
    public Office office = new Office();

    private ScanGasMeterResultActivity activity;

    @Before
    public void open() {
        // This id is the one the server later records as the meter's person.
        new UserInfoSF(RuntimeEnvironment.getApplication()).setObj_id("1001");
        activity = Robolectric.buildActivity(ScanGasMeterResultActivity.class).setup().get();
    }

    /** Scans a meter: the scan screen answers with result code 98 and the code in "re". */
    private void scan(String meterno) {
        activity.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Fails at once if the scan button started some other screen.
        assertEquals(TestScanActivity.class.getName(), scan.getComponent().getClassName());
        // 98 is not one of Android's standard result codes. The screen's result handler must
        // accept that code for a scan to count.
        shadowOf(activity).receiveResult(scan, 98, new Intent().putExtra("re", meterno));
    }

    private int scanned() {
        return ((ListView) activity.findViewById(R.id.lv_meter)).getAdapter().getCount();
    }

    private void submit() throws Exception {
        activity.findViewById(R.id.btn_submit).performClick();
        final Dialog loading = ShadowDialog.getLatestDialog();
        Office.await(() -> !loading.isShowing());
    }

    @Test
    public void scannedMetersAreReceivedByTheUser() throws Exception {
        scan("10077000201");
        scan("10077000202");
        assertEquals(2, scanned());
        submit();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // A successful submit empties the list.
        assertEquals(0, scanned());
        JSONObject meter = office.server.find("meters", "meterno", "10077000202");
        assertEquals("1", meter.getString("state"));
        assertEquals("1001", meter.getString("person"));
    }

    @Test
    public void nothingScannedARepeatAndAMeterAlreadyReceivedAreRefused() throws Exception {
        // Nothing has been scanned, so no request is sent and no loading dialog needs waiting for.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请先扫描气表", ShadowToast.getTextOfLatestToast());

        scan("10077000201");
        // The repeat is refused, so the list holds one meter until 203 is added.
        scan("10077000201");
        assertEquals("该气表已扫描", ShadowToast.getTextOfLatestToast());
        scan("10077000203");
        submit();
        // One meter already received rejects the whole batch. Both scans, 201 and 203, stay in the
        // list.
        assertEquals("表号10077000203已被领用", ShadowToast.getTextOfLatestToast());
        assertEquals(2, scanned());
        // Meter 201 was not received either: the server applies no part of a refused batch.
        assertEquals("0", office.server.find("meters", "meterno", "10077000201").getString("state"));
    }
}
