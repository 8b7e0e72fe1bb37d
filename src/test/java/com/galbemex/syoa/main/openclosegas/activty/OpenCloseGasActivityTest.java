/*
 * Robolectric tests for the screen that finds a client by meter number and turns the gas on or
 * off. send() clicks a view, takes the dialog it raised as the loading dialog and waits until it
 * closes. search() fills the number field and sends the search, and text() reads labels back. One
 * test turns a meter off; the other checks each refusal.
 */
package com.galbemex.syoa.main.openclosegas.activty;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OpenCloseGasActivityTest {

    @Rule
    public Office office = new Office();

    /**
     * Set by each test before any helper runs, since text() and send() read it.
     */
    private OpenCloseGasActivity activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view and waits for the server's answer. */
    private void send(int id) throws Exception {
        activity.findViewById(id).performClick();
        // Captured once, before waiting: the click must have shown a dialog. Without one,
        // getLatestDialog gives an older dialog or null.
        final Dialog loading = ShadowDialog.getLatestDialog();
        Office.await(() -> !loading.isShowing());
    }

    private void search(String meterNo) throws Exception {
        ((EditText) activity.findViewById(R.id.et_num)).setText(meterNo);
        send(R.id.tv_search);
    }

    @Test
    public void aSmartMeterFoundByItsNumberIsTurnedOffAndStaysOff() throws Exception {
        // No intent extras are needed; the screen starts empty.
        activity = Robolectric.buildActivity(OpenCloseGasActivity.class).setup().get();
        search("10077000101");
        assertEquals("王建国", text(R.id.tv_user));
        assertEquals("开启", text(R.id.tv_state));
        assertEquals("停气", text(R.id.btn_submit));

        send(R.id.btn_submit);
        // The state label can change after the loading dialog has closed, so the test waits a
        // second time.
        Office.await(() -> "关闭".equals(text(R.id.tv_state)));
        assertEquals("停气成功", ShadowToast.getTextOfLatestToast());
        assertEquals("开气", text(R.id.btn_submit));
        assertEquals("已执行", text(R.id.tv_result));
        // The server now records the valve as off ("0").
        assertEquals("0", office.server.find("clients", "meterno", "10077000101").getString("valveon"));
    }

    @Test
    public void noNumberUnknownMeterOrdinaryMeterAndPendingCommandAreRefused() throws Exception {
        activity = Robolectric.buildActivity(OpenCloseGasActivity.class).setup().get();
        // Refused before any request is sent, so the toast can be read without send().
        activity.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入表身号", ShadowToast.getTextOfLatestToast());

        search("10077000102");
        // This meter has a command not yet executed, so the next click is refused.
        assertEquals("未执行", text(R.id.tv_result));
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("任务执行中，无法进行下一步操作", ShadowToast.getTextOfLatestToast());

        search("10077000103");
        assertEquals("普通表", text(R.id.tv_type));
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("非智能表，无法开停气", ShadowToast.getTextOfLatestToast());

        // An unknown number clears the user label left from the previous search.
        search("99999999999");
        assertEquals("没有找到此表身号的用户", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.tv_user));
        // With optString's default "1", a missing valveon counts as open. This proves the refused
        // click wrote no "0".
        assertEquals("1", office.server.find("clients", "meterno", "10077000103").optString("valveon", "1"));
    }
}
