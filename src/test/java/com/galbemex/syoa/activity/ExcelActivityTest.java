/*
 * Drives the daily-report screens end to end under Robolectric, acting as a signed-in user. Each
 * test opens ExcelActivity, taps one report row by its label, and builds the report screen from
 * the intent that the tap started. It then answers picker screens and date dialogs as a user
 * would. The helpers work in sequence: open and next navigate, back feeds a picker's result into
 * the screen that asked for it, pick fills a date dialog, and row and text read back what is
 * shown. Payment, person and fee data live in the Office rule's fake server, which tests can also
 * seed or change.
 */
package com.galbemex.syoa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.pay.PayByWeiXinActivity;
import com.galbemex.syoa.activity.report.ChargeTotalActivity;
import com.galbemex.syoa.activity.report.DayReportActivity;
import com.galbemex.syoa.activity.report.GetPersonActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.report.activity.ChoseAddrActivity;
import com.galbemex.syoa.main.report.activity.ChoseDayActivity;
import com.galbemex.syoa.main.report.activity.NoChargeDitailsActivity;
import com.galbemex.syoa.main.report.activity.NoChargeUserActivity;
import com.galbemex.syoa.main.report.activity.PersonalChargeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExcelActivityTest {

    /**
     * Supplies the fake server that the report queries hit. Tests reach its tables through
     * office.server to seed rows or change them mid-test.
     */
    @Rule
    public Office office = new Office();

    @Before
    public void signIn() {
        // Runs before every test and stores user id 1001 in the saved profile, so each screen
        // starts out signed in.
        new UserInfoSF(RuntimeEnvironment.getApplication()).setObj_id("1001");
    }

    /** Opens 日常报表 and taps the report. */
    private <T extends Activity> T open(String report, Class<T> type) {
        // setup() takes the activity through create, start and resume, so its list adapter exists
        // before the rows are searched.
        ExcelActivity excel = Robolectric.buildActivity(ExcelActivity.class).setup().get();
        ListView lv = (ListView) excel.findViewById(R.id.lv_excel);
        for (int i = 0; i < lv.getCount(); i++) {
            // Each row is freshly built from the adapter rather than taken from laid-out children,
            // so this works before the list has drawn. It relies on the click handler being
            // attached to the tv_excel view itself.
            TextView tv = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_excel);
            // There is no break here. If no label matches, nothing is started, and next() then
            // fails on a null intent.
            if (tv.getText().toString().equals(report)) {
                tv.performClick();
            }
        }
        return next(excel, type);
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so a later call sees the following launch or
        // null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The target is built from the very intent the source started, so any extras it put there
        // reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a picker screen's result back to the screen that asked for it. */
    private void back(Activity from, Activity picker) {
        // Takes the startActivityForResult request the source made and delivers the picker's
        // result code and data to it. The picker must already have called setResult, or an empty
        // result is delivered.
        Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks a date in the time picker that the row opens. */
    private void pick(Activity a, int row, int... ymd) {
        // The row click must show an AlertDialog holding at least three NumberPickers in year,
        // month, day order, and ymd must hold three values.
        a.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        // The dialog's view tree is walked depth first, so the pickers come out in layout order.
        collect(dialog.getWindow().getDecorView(), NumberPicker.class, pickers);
        for (int i = 0; i < 3; i++) {
            pickers.get(i).setValue(ymd[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the queued main-thread work lets the confirm handler's posted updates, and any
        // query it starts, happen before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that stops at a match, so the children of a matching ViewGroup are not
     * collected as well.
     */
    private static <V> void collect(View v, Class<V> type, List<V> into) {
        if (type.isInstance(v)) {
            into.add(type.cast(v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, into);
            }
        }
    }

    /**
     * Joins the text of each given view in row i with single spaces and trims the result. For
     * example, the type, money and count ids give "燃气费 ¥ 40.00 1".
     */
    private static String row(Activity a, int list, int i, int... ids) {
        ListView lv = (ListView) a.findViewById(list);
        View row = lv.getAdapter().getView(i, null, lv);
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(((TextView) row.findViewById(id)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void chargeSummaryAddsUpThePersonsPaymentsInTheRange() throws Exception {
        ChargeTotalActivity report = open("收费汇总表", ChargeTotalActivity.class);
        report.findViewById(R.id.ll_get_person).performClick();
        GetPersonActivity persons = next(report, GetPersonActivity.class);
        ListView lv = (ListView) persons.findViewById(R.id.lv_person);
        // The person list loads asynchronously, so the test waits for both seeded people before
        // clicking the first.
        Office.await(() -> lv.getCount() == 2);
        shadowOf(lv).performItemClick(0);
        back(report, persons);
        assertEquals("张伟", text(report, R.id.tv_person));
        assertEquals("收费开始日期不能为空", ShadowToast.getTextOfLatestToast());

        pick(report, R.id.ll_start_time, 2024, 5, 20);
        pick(report, R.id.ll_end_time, 2024, 5, 22);
        Office.await(() -> ((ListView) report.findViewById(R.id.lv_excel_charge)).getCount() == 2);
        int[] cols = {R.id.day_chargetype, R.id.day_money, R.id.day_count};
        assertEquals("燃气费 ¥ 40.00 1", row(report, R.id.lv_excel_charge, 0, cols));
        assertEquals("预存费 ¥ 120.00 2", row(report, R.id.lv_excel_charge, 1, cols));

        pick(report, R.id.ll_start_time, 2024, 5, 21);
        Office.await(() -> ((ListView) report.findViewById(R.id.lv_excel_charge)).getCount() == 1);
        pick(report, R.id.ll_end_time, 2024, 5, 21);
        Office.await(() -> ((ListView) report.findViewById(R.id.lv_excel_charge)).getCount() == 0);
    }

    @Test
    public void dayAccountShowsTheDaysPaymentsAsTableAndPie() throws Exception {
        DayReportActivity report = open("日扎帐报表", DayReportActivity.class);
        // The report opens behind a loading dialog. Waiting for it to close ensures the first load
        // has finished, and with no date chosen the chart area is still hidden.
        Dialog loading = ShadowDialog.getLatestDialog();
        Office.await(() -> !loading.isShowing());
        assertEquals(View.INVISIBLE, report.findViewById(R.id.rl_charts).getVisibility());

        pick(report, R.id.setDate, 2024, 5, 20);
        Office.await(() -> ((ListView) report.findViewById(R.id.lv_day_report)).getCount() == 2);
        assertEquals("燃气费 ¥ 40", row(report, R.id.lv_day_report, 0, R.id.day_chargetype, R.id.day_money));
        assertEquals(View.VISIBLE, report.findViewById(R.id.rl_charts).getVisibility());
        PieChartData pie = ((PieChartView) report.findViewById(R.id.charts)).getPieChartData();
        List<SliceValue> slices = pie.getValues();
        // The second slice's value is 100 and the first slice's label reads 28.57%, which matches
        // 40 / (40 + 100) = 0.2857. So the pie is built from the same money totals as the table.
        assertEquals(100f, slices.get(1).getValue(), 0);
        assertEquals("28.57%", new String(slices.get(0).getLabelAsChars()));
        assertTrue(pie.hasLabels());
        assertNotEquals(slices.get(0).getColor(), slices.get(1).getColor());

        pick(report, R.id.setDate, 2024, 5, 21);
        // A day with no payments empties the list and hides the chart area again.
        Office.await(() -> ((ListView) report.findViewById(R.id.lv_day_report)).getCount() == 0);
        assertEquals(View.INVISIBLE, report.findViewById(R.id.rl_charts).getVisibility());
    }

    @Test
    public void unpaidUsersOfAnAreaAreSummedAndOpenCharging() throws Exception {
        NoChargeUserActivity report = open("未收费用户报表", NoChargeUserActivity.class);
        report.findViewById(R.id.tv_details).performClick();
        // Asking for details before an area is chosen only shows a toast and starts nothing.
        assertEquals("请先选择收费区域", ShadowToast.getTextOfLatestToast());

        report.findViewById(R.id.ll_addr).performClick();
        ChoseAddrActivity areas = next(report, ChoseAddrActivity.class);
        ListView lv = (ListView) areas.findViewById(R.id.lv_addr);
        Office.await(() -> lv.getCount() == 2);
        shadowOf(lv).performItemClick(0);
        back(report, areas);
        // The area's unpaid household count arrives asynchronously, and the total is checked only
        // once the count has appeared.
        Office.await(() -> text(report, R.id.tv_noCharge).equals("2户"));
        assertEquals("171.20元", text(report, R.id.tv_total));

        report.findViewById(R.id.tv_details).performClick();
        NoChargeDitailsActivity details = next(report, NoChargeDitailsActivity.class);
        ListView users = (ListView) details.findViewById(R.id.lv);
        Office.await(() -> users.getCount() == 2);
        View first = users.getAdapter().getView(0, null, users);
        first.findViewById(R.id.tv_charge).performClick();
        // The charge button starts the pay screen only after an asynchronous step.
        // peekNextStartedActivity looks without consuming, and the intent is taken on the next
        // line.
        Office.await(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent charge = shadowOf(details).getNextStartedActivity();
        assertEquals(PayByWeiXinActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals(((TextView) first.findViewById(R.id.tv_clientno)).getText(), charge.getStringExtra("clientNo"));

        // once 刘洋's fee is paid, pulling the list down shows only who still owes
        office.server.find("fees", "obj_id", "F3").put("payment", "P1");
        View pull = details.findViewById(R.id.refreshableView);
        long t = SystemClock.uptimeMillis();
        // Simulates a pull-down: DOWN at y=10, MOVE every 20px from y=30 to y=230, then UP at
        // y=250, all at x=100 with one timestamp. The test relies on this 240px drag being enough
        // to start a refresh.
        for (int y = 10, action = MotionEvent.ACTION_DOWN; y < 270; y += 20, action = MotionEvent.ACTION_MOVE) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, y < 250 ? action : MotionEvent.ACTION_UP, 100, y, 0));
        }
        // After the refreshed query only the user whose fee is still unpaid remains.
        Office.await(() -> users.getCount() == 1);
        assertEquals("孙丽", ((TextView) users.getAdapter().getView(0, null, users).findViewById(R.id.tv_name)).getText());
    }

    @Test
    public void personalSummaryAddsUpTheUsersPaymentsOnTheChosenDays() throws Exception {
        Calendar first = Calendar.getInstance();
        first.add(Calendar.YEAR, -1);
        // Produces the four-digit year, the two-digit month and a dash. This prefix is used both
        // for the seeded payment times and for the expected start-date text.
        String month = String.format("%tY-%<tm-", first);
        String[][] payments = {{"1001", "0020100155694", "30", "01"}, {"1001", "0020100155692", "20", "03"},
                {"1001", "0020100155694", "10", "03"}, {"1002", "0020100155693", "99", "02"}, {"1001", "0020100155693", "50", "05"}};
        for (String[] p : payments) {
            office.server.table("payments").put(new JSONObject().put("person", p[0]).put("clientno", p[1])
                    .put("money", p[2]).put("kind", "燃气费").put("time", month + p[3] + " 10:00:00"));
        }
        PersonalChargeActivity report = open("个人收费汇总表", PersonalChargeActivity.class);
        report.findViewById(R.id.ll_choseDat).performClick();
        ChoseDayActivity days = next(report, ChoseDayActivity.class);
        Office.await(() -> ((ViewGroup) days.findViewById(R.id.dpv_calendar)).getChildCount() > 0);
        List<TextView> cells = new ArrayList<>();
        collect(((ViewGroup) days.findViewById(R.id.dpv_calendar)).getChildAt(0), TextView.class, cells);
        for (TextView cell : cells) {
            // Clicks every TextView reading 1 or 3 on the calendar's first child, assuming each
            // number appears once there.
            if (cell.getText().toString().equals("1") || cell.getText().toString().equals("3")) {
                cell.performClick();
            }
        }
        back(report, days);
        assertEquals(month + "01", text(report, R.id.tv_start));
        // Days 1 and 3 give a span of 3 days counted inclusively, not the 2 cells that were
        // clicked.
        assertEquals("3天", text(report, R.id.tv_count));
        Office.await(() -> text(report, R.id.tv_user).equals("2 户"));
        // Only 1001's payments on days 1 and 3 count: 30 + 20 + 10 = 60.00. They come from two
        // distinct client numbers (…694 twice and …692), hence 2 households. The 99 belongs to
        // 1002, and the 50 falls on day 5.
        assertEquals("60.00 元", text(report, R.id.tv_money));
    }
}
