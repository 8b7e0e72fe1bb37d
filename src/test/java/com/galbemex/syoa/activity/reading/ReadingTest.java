/*
 * Robolectric tests of the meter-reading flow. They cover listing areas and reading books,
 * downloading a book's clients into the local SQLite file allinfo.db, entering readings online and
 * offline, sending stored readings later, scanning a client number, and marking a client unused.
 * The helpers chain into one another: openBooks builds the book list, openBook taps the first
 * book, openReader opens its reading list, and enter submits a value for the first client.
 * saveOffline runs that chain with the network removed. Results are checked on the server's
 * readings table and by counting rows in per-book tables such as booksB01.
 */
package com.galbemex.syoa.activity.reading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.entity.ReadingBookInfo;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.MyDBOpenHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    @Rule
    public Office office = new Office();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The active network found at setup, kept so that a test which removes the network can restore
     * this same object afterwards.
     */
    private NetworkInfo network;
    /**
     * The intent that opens the first book's details. openBook sets it, and later code rebuilds
     * the details screen from it.
     */
    private Intent details;
    /**
     * The intent that opens the book's reading list. openReader sets it, and the scan test reuses
     * it.
     */
    private Intent reader;

    @Before
    public void signIn() {
        // Stores user 1001 before any activity is built. The reading test later expects 1001 as
        // the reading's person.
        new UserInfoSF(app).setObj_id("1001");
        network = connectivity().getActiveNetworkInfo();
    }

    @Test
    public void areasAndTheUsersBooksAreListedAndKeptLocally() throws Exception {
        MeterReadingActivity meter = Robolectric.buildActivity(MeterReadingActivity.class).setup().get();
        meter.findViewById(R.id.btn_reading_h).performClick();
        // The area screen is built from the intent the meter screen started, so it gets whatever
        // extras that click added.
        AreaActivity area = Robolectric.buildActivity(AreaActivity.class, shadowOf(meter).getNextStartedActivity()).setup().get();
        ListView areas = (ListView) area.findViewById(R.id.lv_area);
        Office.await(() -> areas.getAdapter().getCount() == 1);
        shadowOf(areas).performItemClick(0);
        Intent toBooks = shadowOf(area).getNextStartedActivity();
        assertEquals("A01", toBooks.getStringExtra("id"));

        RecyclerView books = openBooks(toBooks);
        assertEquals(2, books.getChildCount());
        assertEquals("城东一号本 2", text(books.getChildAt(0), R.id.tv_name_books) + " " + text(books.getChildAt(0), R.id.btn_count_books));
        // sqlite_master holds one row per table, so a count of 1 means the table booksB02 exists
        // once the book list has loaded.
        assertEquals(1, rows("sqlite_master", "name = ?", "booksB02"));
    }

    @Test
    public void outsideTheReadingPeriodTheBooksShowThePeriod() throws Exception {
        // Rewrites the first reading plan's start and end, so the book list is expected to show
        // that period in tv_fail and make iv_a visible.
        office.server.table("readplans").getJSONObject(0).put("starttime", "2024-01-01").put("endtime", "2024-01-31");
        Activity books = Robolectric.buildActivity(BooksActivity.class).setup().get();
        Office.await(() -> books.findViewById(R.id.iv_a).getVisibility() == View.VISIBLE);
        assertEquals("2024-01-01~2024-01-31", text(books, R.id.tv_fail));
    }

    @Test
    public void aBooksClientsAreDownloadedIntoTheLocalDatabase() throws Exception {
        openBook();
        assertEquals("B01", details.getStringExtra("meterbook"));
        // Both downloaded clients of B01 are expected with state "0". One of them is expected to
        // carry startNum 860 and maxgasamount 1100.
        assertEquals(2, rows("booksB01", "state = ?", "0"));
        assertEquals(1, rows("booksB01", "name = ? and startNum = ? and maxgasamount = ?", "刘洋", "860", "1100"));
        Activity activity = Robolectric.buildActivity(ReadingBooksDitailsInfoActivity.class, details).setup().get();
        assertEquals("城东一号本 2", text(activity, R.id.name) + " " + text(activity, R.id.no));
    }

    @Test
    public void aReadingIsCheckedSavedAndSentAndTheBookShowsTheClientAsRead() throws Exception {
        ReadingInfoBookActivity activity = openReader();
        enter(activity, "");
        assertEquals("请输入止度", ShadowToast.getTextOfLatestToast());
        // 800 is below the start reading of 860, so it is refused. The empty readings table
        // confirms that neither attempt reached the server.
        enter(activity, "800");
        assertEquals("止度不能小于起度", ShadowToast.getTextOfLatestToast());
        assertEquals(0, office.server.table("readings").length());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.7466);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The latitude is read from BaseActivity's private Latitude field through reflection. The
        // test waits until it is nonzero, so the reading sent next carries 34.7466 and not 0.
        Field latitude = BaseActivity.class.getDeclaredField("Latitude");
        latitude.setAccessible(true);
        Office.await(() -> latitude.getDouble(activity) != 0);
        enter(activity, "1000");
        Office.await(() -> "抄表成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject reading = office.server.table("readings").getJSONObject(0);
        // The four fields are joined with spaces so a single assert compares them.
        assertEquals("0020100155692 1000 1001 34.7466", reading.getString("clientno") + " " + reading.getString("currread")
                + " " + reading.getString("person") + " " + reading.getString("latitude"));
        assertEquals(1, rows("booksB01", "clientno = ? and state = ? and endNum = ?", "0020100155692", "1", "1000"));
        // The book's count drops from 2 to 1 once one of its two clients is read.
        assertEquals("1", text(openBooks(null).getChildAt(0), R.id.btn_count_books));

        ((ListView) activity.findViewById(R.id.lv_books)).getChildAt(0).findViewById(R.id.ib_hidden).performClick();
        // The remaining client is marked unused through ib_hidden and the dialog's positive
        // button. The server then gets a second reading with currread 1200 and noused 1, and the
        // count cell changes from a number to text.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Office.await(() -> office.server.table("readings").length() == 2);
        assertEquals("1200 1", office.server.table("readings").getJSONObject(1).getString("currread") + " "
                + office.server.table("readings").getJSONObject(1).getString("noused"));
        assertEquals("已完成", text(openBooks(null).getChildAt(0), R.id.btn_count_books));
    }

    @Test
    public void readingsTakenOfflineAreSentTogetherLater() throws Exception {
        saveOffline();
        Activity activity = Robolectric.buildActivity(ReadingBooksDitailsInfoActivity.class, details).setup().get();
        // After saveOffline, the details screen shows 1 in its fail field. Its start button is
        // expected to send that reading, then open the reading list.
        assertEquals("提交并抄表 1", text(activity, R.id.btn_start) + " " + text(activity, R.id.fail));
        activity.findViewById(R.id.btn_start).performClick();
        Office.await(() -> "一共1户，成功提交1户".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1000", office.server.table("readings").getJSONObject(0).getString("currread"));
        assertEquals(1, rows("booksB01", "clientno = ? and state = ?", "0020100155692", "1"));
        assertEquals(ReadingInfoBookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updatingABookSendsItsUnsentReadingsFirst() throws Exception {
        saveOffline();
        RecyclerView books = openBooks(null);
        Activity activity = (Activity) books.getContext();
        int[] row = new int[2];
        books.getChildAt(0).getLocationOnScreen(row);
        // The touches stay 10 px below the row's top, and "right" lies 5 px inside its right edge.
        // The gesture presses at right minus 10, drags left to x 20 and releases, then taps at
        // "right".
        int y = row[1] + 10, right = row[0] + books.getWidth() - 5;
        touch(activity, MotionEvent.ACTION_DOWN, right - 10, y);
        touch(activity, MotionEvent.ACTION_MOVE, 20, y);
        touch(activity, MotionEvent.ACTION_UP, 20, y);
        touch(activity, MotionEvent.ACTION_DOWN, right, y);
        touch(activity, MotionEvent.ACTION_UP, right, y);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(text(dialog, R.id.message).startsWith("本抄表本目前还有1户未成功提交"));
        // After the negative button, the unsent 1000 is expected on the server, and the local row
        // is expected to be read, before the next screen starts.
        dialog.findViewById(R.id.negativeButton).performClick();
        Office.await(() -> shadowOf(activity).getNextStartedActivity() != null);
        assertEquals("1000", office.server.table("readings").getJSONObject(0).getString("currread"));
        assertEquals(1, rows("booksB01", "clientno = ? and state = ? and endNum = ?", "0020100155692", "1", "1000"));
    }

    @Test
    public void aScannedReadingIsShownAndCorrected() throws Exception {
        saveOffline();
        ReadingInfoBookActivity list = Robolectric.buildActivity(ReadingInfoBookActivity.class, reader).setup().get();
        list.findViewById(R.id.button_sm).performClick();
        // The scanner's intent is answered with code 98 and the client number in "re". The list is
        // then expected to start the show screen for that client.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), 98, new Intent().putExtra("re", "0020100155692"));
        Intent show = shadowOf(list).getNextStartedActivity();
        ShowReadingInfoActivity activity = Robolectric.buildActivity(ShowReadingInfoActivity.class, show).setup().get();
        assertEquals("刘洋 860", text(activity, R.id.tv_name) + " " + text(activity, R.id.tv_start));
        EditText number = (EditText) activity.findViewById(R.id.tv_number);
        View submit = activity.findViewById(R.id.btn_reading_show_submit);
        // Three inputs walk through the checks. 950 has three characters and fails the length rule
        // of 5. 00850 passes the length rule but is below the start of 860. 00950 passes both.
        number.setText("950");
        submit.performClick();
        assertEquals("输入的止度长度必须为5位", ShadowToast.getTextOfLatestToast());
        number.setText("00850");
        submit.performClick();
        assertEquals("输入止度必须大于等于起度", ShadowToast.getTextOfLatestToast());
        number.setText("00950");
        submit.performClick();
        Office.await(() -> "抄表成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("00950", office.server.table("readings").getJSONObject(0).getString("currread"));
        assertNull("other clients of the book are unread", ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("已抄表", text(activity, R.id.btn_reading_show_submit));
        assertFalse(submit.isClickable());
        assertEquals(View.GONE, activity.findViewById(R.id.next).getVisibility());
        ShowReadingInfoActivity again = Robolectric.buildActivity(ShowReadingInfoActivity.class, show).setup().get();
        assertFalse("a client already read cannot be sent again", again.findViewById(R.id.btn_reading_show_submit).isClickable());

        // The network is removed while another value is entered, so that value is only stored. It
        // is restored before the next scan, so the last submit can reach the server.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        enter(list, "1300");
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        list.findViewById(R.id.button_sm).performClick();
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), 98, new Intent().putExtra("re", "0020100155691"));
        ShowReadingInfoActivity last = Robolectric.buildActivity(ShowReadingInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) last.findViewById(R.id.tv_number)).setText("01300");
        last.findViewById(R.id.btn_reading_show_submit).performClick();
        // Once every client has a reading, the submit raises an alert. Accepting it is expected to
        // finish the reading list too.
        Office.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("此抄表本已经抄表完成", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Office.await(() -> list.isFinishing());
    }

    @Test
    public void anUnusedClientMarkedOfflineLeavesTheOtherClientListed() throws Exception {
        ReadingInfoBookActivity activity = openReader();
        ListView clients = (ListView) activity.findViewById(R.id.lv_books);
        Office.await(() -> clients.getChildCount() == 2);
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.et_num_aa));// as a device keeps the reading box focused
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        // Marking the first client unused with no network stores state "9" for it and drops it
        // from the adapter. The other client stays listed with state "0".
        clients.getChildAt(0).findViewById(R.id.ib_hidden).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Office.await(() -> ShadowToast.showedToast("没有网络,已保存数据"));
        assertEquals(1, clients.getAdapter().getCount());
        assertEquals("0020100155691", ((ReadingBookInfo) clients.getItemAtPosition(0)).getId());
        assertEquals(1, rows("booksB01", "clientno = ? and state = ?", "0020100155692", "9"));
        assertEquals(1, rows("booksB01", "clientno = ? and state = ?", "0020100155691", "0"));
    }

    /**
     * A null intent is passed when no extras are needed. The wait for a child view covers the
     * binding and layout that a RecyclerView needs.
     */
    private RecyclerView openBooks(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(BooksActivity.class, intent).setup().get();
        RecyclerView books = (RecyclerView) activity.findViewById(R.id.lv_books);
        Office.await(() -> books.getChildCount() > 0);
        return books;
    }

    /** Taps the first book, which downloads its clients and opens its details. */
    private void openBook() throws Exception {
        // The tap is dispatched as raw down and up events 5 px inside the row's top-left corner,
        // using screen coordinates.
        RecyclerView books = openBooks(null);
        Activity activity = (Activity) books.getContext();
        int[] row = new int[2];
        books.getChildAt(0).getLocationOnScreen(row);
        touch(activity, MotionEvent.ACTION_DOWN, row[0] + 5, row[1] + 5);
        touch(activity, MotionEvent.ACTION_UP, row[0] + 5, row[1] + 5);
        // The assignment inside the condition keeps the first non-null started intent in details.
        Office.await(() -> (details = shadowOf(activity).getNextStartedActivity()) != null);
    }

    /**
     * The details screen is built from details. Its start button's intent is kept in reader, so
     * the returned list is for book B01.
     */
    private ReadingInfoBookActivity openReader() throws Exception {
        openBook();
        Activity activity = Robolectric.buildActivity(ReadingBooksDitailsInfoActivity.class, details).setup().get();
        activity.findViewById(R.id.btn_start).performClick();
        reader = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(ReadingInfoBookActivity.class, reader).setup().get();
    }

    /** Enters 1000 for the first client (刘洋, read from 860) with no network. */
    private void saveOffline() throws Exception {
        ReadingInfoBookActivity activity = openReader();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        enter(activity, "1000");
        assertTrue(ShadowToast.showedToast("没有网络,已保存数据"));
        // The empty readings table shows the value was only stored. Restoring the network leaves
        // the calling test online.
        assertEquals(0, office.server.table("readings").length());
        shadowOf(connectivity()).setActiveNetworkInfo(network);
    }

    /** Opens the first client's input (unless open) and submits the reading. */
    private void enter(ReadingInfoBookActivity activity, String reading) throws Exception {
        ListView clients = (ListView) activity.findViewById(R.id.lv_books);
        EditText number = (EditText) activity.findViewById(R.id.et_num_aa);
        Office.await(() -> clients.getChildCount() > 0);
        // The row is clicked only when the box is not already focused, as after the focus set in
        // the unused-client test.
        if (!number.isFocused()) {
            clients.getChildAt(0).findViewById(R.id.l).performClick();
        }
        shadowOf(activity).setCurrentFocus(number);// Robolectric keeps getCurrentFocus() apart from the focused view
        number.setText(reading);
        activity.findViewById(R.id.button).performClick();
    }

    private static void touch(Activity activity, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, with meta state 0. The event goes
        // through the activity's dispatchTouchEvent.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private int rows(String table, String where, String... args) {
        // Opens allinfo.db at version 1 through the app's own helper, and counts the rows that
        // match the where clause and its arguments.
        return new MyDBOpenHelper(app, "allinfo.db", null, 1).getReadableDatabase()
                .query(table, null, where, args, null, null, null).getCount();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The cast covers buttons and edit texts too, since both extend TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
