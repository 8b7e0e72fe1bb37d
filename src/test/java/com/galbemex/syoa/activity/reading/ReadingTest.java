package com.galbemex.syoa.activity.reading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.MyDBOpenHelper;

import org.json.JSONArray;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    @Rule
    public Office office = new Office();

    private final Context app = RuntimeEnvironment.getApplication();
    private NetworkInfo network;

    @Before
    public void signIn() {
        new UserInfoSF(app).setObj_id("1001");
        network = connectivity().getActiveNetworkInfo();
    }

    @Test
    public void areasAndTheUsersBooksAreListedAndKeptLocally() throws Exception {
        MeterReadingActivity meter = Robolectric.buildActivity(MeterReadingActivity.class).setup().get();
        meter.findViewById(R.id.btn_reading_h).performClick();
        AreaActivity area = Robolectric.buildActivity(AreaActivity.class, shadowOf(meter).getNextStartedActivity()).setup().get();
        final ListView areas = (ListView) area.findViewById(R.id.lv_area);
        Office.await(() -> areas.getAdapter().getCount() > 0);
        assertEquals(1, areas.getAdapter().getCount());
        shadowOf(areas).performItemClick(0);
        Intent toBooks = shadowOf(area).getNextStartedActivity();
        assertEquals("A01", toBooks.getStringExtra("id"));

        RecyclerView books = openBooks(toBooks);
        assertEquals(2, books.getChildCount());
        assertEquals("城东一号本", text(books.getChildAt(0), R.id.tv_name_books));
        assertEquals("2", text(books.getChildAt(0), R.id.btn_count_books));
        assertEquals(1, rows("sqlite_master", "name = ?", "booksB02"));
    }

    @Test
    public void outsideTheReadingPeriodTheBooksShowThePeriod() throws Exception {
        office.server.table("readplans").getJSONObject(0).put("starttime", "2024-01-01").put("endtime", "2024-01-31");
        BooksActivity activity = Robolectric.buildActivity(BooksActivity.class).setup().get();
        final View fail = activity.findViewById(R.id.iv_a);
        Office.await(() -> fail.getVisibility() == View.VISIBLE);
        assertEquals("2024-01-01~2024-01-31", text(activity.getWindow().getDecorView(), R.id.tv_fail));
    }

    @Test
    public void aBooksClientsAreDownloadedIntoTheLocalDatabase() throws Exception {
        Intent details = openBook();
        assertEquals("B01", details.getStringExtra("meterbook"));
        assertEquals(2, rows("booksB01", "state = ?", "0"));
        assertEquals(1, rows("booksB01", "name = ? and startNum = ? and maxgasamount = ?", "刘洋", "860", "1100"));
        Activity activity = Robolectric.buildActivity(ReadingBooksDitailsInfoActivity.class, details).setup().get();
        assertEquals("城东一号本", text(activity.getWindow().getDecorView(), R.id.name));
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.no));
    }

    @Test
    public void aReadingIsCheckedSavedAndSentAndTheBookShowsTheClientAsRead() throws Exception {
        ReadingInfoBookActivity reader = openReader();
        enter(reader, "");
        assertEquals("请输入止度", ShadowToast.getTextOfLatestToast());
        enter(reader, "800");
        assertEquals("止度不能小于起度", ShadowToast.getTextOfLatestToast());
        assertEquals(0, office.server.table("readings").length());

        enter(reader, "1000");
        Office.await(() -> "抄表成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject reading = office.server.table("readings").getJSONObject(0);
        assertEquals("0020100155692 1000 1001", reading.getString("clientno") + " " + reading.getString("currread")
                + " " + reading.getString("person"));
        assertEquals(1, rows("booksB01", "clientno = ? and state = ? and endNum = ?", "0020100155692", "1", "1000"));
        assertEquals("1", text(openBooks(null).getChildAt(0), R.id.btn_count_books));
    }

    @Test
    public void readingsTakenOfflineAreSentTogetherLater() throws Exception {
        Intent details = saveOffline();
        Activity activity = Robolectric.buildActivity(ReadingBooksDitailsInfoActivity.class, details).setup().get();
        TextView start = (TextView) activity.findViewById(R.id.btn_start);
        assertEquals("提交并抄表", start.getText().toString());
        start.performClick();
        Office.await(() -> "一共1户，成功提交1户".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1000", office.server.table("readings").getJSONObject(0).getString("currread"));
        assertEquals(1, rows("booksB01", "clientno = ? and state = ?", "0020100155692", "1"));
        assertEquals(ReadingInfoBookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScannedReadingIsShownAndCorrected() throws Exception {
        saveOffline();
        ReadingInfoBookActivity reader = Robolectric.buildActivity(ReadingInfoBookActivity.class, readerIntent).setup().get();
        reader.findViewById(R.id.button_sm).performClick();
        shadowOf(reader).receiveResult(shadowOf(reader).getNextStartedActivity(), 98,
                new Intent().putExtra("re", "0020100155692"));
        Intent show = shadowOf(reader).getNextStartedActivity();
        ShowReadingInfoActivity activity = Robolectric.buildActivity(ShowReadingInfoActivity.class, show).setup().get();
        View screen = activity.getWindow().getDecorView();
        assertEquals("刘洋 860", text(screen, R.id.tv_name) + " " + text(screen, R.id.tv_start));
        EditText number = (EditText) activity.findViewById(R.id.tv_number);
        View submit = activity.findViewById(R.id.btn_reading_show_submit);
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

        activity = Robolectric.buildActivity(ShowReadingInfoActivity.class, show).setup().get();
        assertEquals("已抄表", text(activity.getWindow().getDecorView(), R.id.btn_reading_show_submit));
    }

    private Intent readerIntent;

    /** Opens the first book from BooksActivity and gives the details screen it starts. */
    private Intent openBook() throws Exception {
        RecyclerView books = openBooks(null);
        final Activity activity = (Activity) books.getContext();
        View row = books.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        books.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, row.getTop() + 5, 0));
        books.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, row.getTop() + 5, 0));
        final Intent[] started = new Intent[1];
        Office.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private RecyclerView openBooks(Intent intent) throws Exception {
        BooksActivity activity = Robolectric.buildActivity(BooksActivity.class, intent).setup().get();
        final RecyclerView books = (RecyclerView) activity.findViewById(R.id.lv_books);
        Office.await(() -> books.getChildCount() > 0);
        return books;
    }

    private ReadingInfoBookActivity openReader() throws Exception {
        Activity details = Robolectric.buildActivity(ReadingBooksDitailsInfoActivity.class, openBook()).setup().get();
        details.findViewById(R.id.btn_start).performClick();
        readerIntent = shadowOf(details).getNextStartedActivity();
        return Robolectric.buildActivity(ReadingInfoBookActivity.class, readerIntent).setup().get();
    }

    /** Enters 1000 for the first client with no network; gives the book's details intent. */
    private Intent saveOffline() throws Exception {
        ReadingInfoBookActivity reader = openReader();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        enter(reader, "1000");
        assertTrue(ShadowToast.showedToast("没有网络,已保存数据"));
        assertEquals(0, office.server.table("readings").length());
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        return new Intent(app, ReadingBooksDitailsInfoActivity.class).putExtra("meterbook", "B01")
                .putExtra("name", "城东一号本").putExtra("total", "2");
    }

    /** Opens the first client's input and submits the reading. */
    private void enter(ReadingInfoBookActivity reader, String reading) throws Exception {
        final ListView clients = (ListView) reader.findViewById(R.id.lv_books);
        Office.await(() -> clients.getChildCount() > 0);
        if (!((EditText) reader.findViewById(R.id.et_num_aa)).isFocused()) {
            clients.getChildAt(0).findViewById(R.id.l).performClick();
        }
        ((EditText) reader.findViewById(R.id.et_num_aa)).setText(reading);
        reader.findViewById(R.id.button).performClick();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private int rows(String table, String where, String... args) {
        SQLiteDatabase db = new MyDBOpenHelper(app, "allinfo.db", null, 1).getReadableDatabase();
        Cursor c = db.query(table, null, where, args, null, null, null);
        return c.getCount();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
