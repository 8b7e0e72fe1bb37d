/*
 * Runs the household safety-check flow end to end against the server in the Office rule and the
 * local SQLite store "security.db". clients() opens the address list and taps its first address.
 * check() opens the first client's check form. fill() answers each page of the form, and photo()
 * plays the camera's part. The tests then save the check locally, send it, reopen it offline,
 * handle its reported problem or try a visit without entry. They assert on toasts, on local row
 * counts read through count() and on records in the server tables. Every test runs as user 1001,
 * set before it starts, and the cache directory and local database are shared by all steps of a
 * test.
 */
package com.galbemex.syoa.main.checksecurity.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.checksecurity.db.CommitDBHelper;
import com.galbemex.syoa.main.danger.activity.CheckDangerListsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckSecurityTest {

    /**
     * The tests read the server's tables and change them in place to prepare later steps.
     */
    @Rule
    public Office office = new Office();

    @Before
    public void signIn() {
        new UserInfoSF(RuntimeEnvironment.getApplication()).setObj_id("1001");
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(Object in, int id) {
        return (T) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id));
    }

    private static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    /**
     * Opens the check database with a new helper on each call and returns the number of rows the
     * query yields. The cursor is closed before returning.
     */
    private static int count(String sql, String... args) {
        Cursor c = new CommitDBHelper(RuntimeEnvironment.getApplication(), "security.db", null, 1)
                .getReadableDatabase().rawQuery(sql, args);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Sends synthetic touches to a view, all sharing one down time and event time at a fixed x.
     * ys[i] is the y for actions[i], so ys must be at least as long as actions. For example, down,
     * move, move and up with ys 10, 30, 400, 400 drags 390 pixels downward.
     */
    private static void touch(View to, int[] actions, int x, int... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            to.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], x, ys[i], 0));
        }
    }

    /** The work tab's 入户安检, then a tap on its first address (翠湖苑1号楼). */
    private ActivityController<CheckSecurityListsActivity> clients() throws Exception {
        CheckSecurityAddrListsActivity a = Robolectric.buildActivity(CheckSecurityAddrListsActivity.class).setup().get();
        final RecyclerView rv = find(a, R.id.rv_check);
        // Waits for both the two address rows and a filled "security_data" dictionary table,
        // because later assertions read that table.
        Office.await(() -> rv.getChildCount() == 2 && count("SELECT * FROM security_data") > 0);
        // The expected "翠湖苑1号楼 3" pairs the first address with the count shown on its button,
        // three clients.
        assertEquals("翠湖苑1号楼 3", text(rv.getChildAt(0), R.id.tv_name_check) + " " + text(rv.getChildAt(0), R.id.btn_count_check));
        int[] at = new int[2];
        rv.getChildAt(0).getLocationOnScreen(at);
        // The tap goes to the window's decor view at a point 10 pixels inside the row's top-left
        // screen position. Down and up land at the same point, so it counts as a tap rather than a
        // drag.
        touch(a.getWindow().getDecorView(), new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}, at[0] + 10, at[1] + 10, at[1] + 10);
        ActivityController<CheckSecurityListsActivity> list = Robolectric.buildActivity(CheckSecurityListsActivity.class,
                shadowOf(a).getNextStartedActivity()).setup();
        ListView lv = find(list.get(), R.id.lv_check_list);
        Office.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Joins each row's client name followed by a semicolon, e.g. "龚晓岚;邵明轩;柏静怡;", using fresh views
     * from the adapter.
     */
    private static String names(ListView lv) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            s.append(text(lv.getAdapter().getView(i, null, lv), R.id.tv_check_name)).append(';');
        }
        return s.toString();
    }

    @Test
    public void addressesAndDictionariesAreLoadedAndKeptLocally() throws Exception {
        clients();
        // Loading addresses also stores the dictionaries locally; two entries of type "SYQK" are
        // expected.
        assertEquals(2, count("SELECT * FROM security_data WHERE type = ?", "SYQK"));
        // The dictionary version received is kept in the user preferences.
        assertEquals("20240601", new UserInfoSF(RuntimeEnvironment.getApplication()).getTimeVersion());
    }

    @Test
    public void clientsAtAnAddressAreListedSearchedAndRefreshed() throws Exception {
        CheckSecurityListsActivity list = clients().get();
        final ListView lv = find(list, R.id.lv_check_list), found = find(list, R.id.lv_check_list_search);
        assertEquals("龚晓岚;邵明轩;柏静怡;", names(lv));
        EditText search = find(list, R.id.et_check_search);
        search.setText("2单元");
        // The search runs into a separate list view; "2单元" matches exactly one of the three
        // clients.
        Office.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        assertEquals("柏静怡;", names(found));
        search.setText("无此人");
        // A search with no match shows the textToast view instead of rows.
        Office.await(() -> find(list, R.id.textToast).getVisibility() == View.VISIBLE);

        // another check is planned at the address; pulling the list down shows it
        search.setText("");
        // A new unfinished check for client 660201 is added on the server for address AJ01, so the
        // next reload should list it.
        office.server.table("securitychecks").put(new JSONObject().put("recordid", "AJ2406009").put("addr", "AJ01")
                .put("clientno", "660201").put("done", "0"));
        // A pull-down on the list's refresh layout, from y 10 to 400, triggers the reload.
        touch(find(list, R.id.rb), new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP}, 100, 10, 30, 400, 400);
        // Three clients plus the added one make four rows.
        Office.await(() -> lv.getAdapter().getCount() == 4);
        assertEquals("龚晓岚;邵明轩;柏静怡;祁远航;", names(lv));
    }

    /**
     * Walks the tree depth first and appends matching views to into. Children are added before
     * their parent, and the starting view counts too when it matches.
     */
    private static List<View> views(View in, Class<?> type, List<View> into) {
        for (int i = 0; in instanceof ViewGroup && i < ((ViewGroup) in).getChildCount(); i++) {
            views(((ViewGroup) in).getChildAt(i), type, into);
        }
        if (type.isInstance(in)) {
            into.add(in);
        }
        return into;
    }

    /** The page of the check that shows now. */
    private static View page(QuerySecurityDetailActivity host) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no page");
    }

    /** Chooses the answer with this name in every question of the page that offers it. */
    private static void pick(QuerySecurityDetailActivity host, String name) {
        for (View v : views(page(host), GridView.class, new ArrayList<>())) {
            GridView g = (GridView) v;
            for (int i = 0; g.isShown() && g.getAdapter() != null && i < g.getAdapter().getCount(); i++) {
                if (name.equals(g.getAdapter().getItem(i))) {
                    g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
                }
            }
        }
    }

    /**
     * The looper is idled after the click so the page change or toast it causes has happened
     * before the next step.
     */
    private static void click(QuerySecurityDetailActivity host, int id) {
        find(page(host), id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera takes a picture for the add-picture view; waits for the screen's compressed copy. */
    private static void photo(Activity host, Runnable add, final String prefix) throws Exception {
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        add.run();
        Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Files.copy without options fails if the target file already exists, so each camera
        // request needs a new output name.
        Files.copy(new File("stubs/server/pictures/banner1.png").toPath(), new File(host.getCacheDir(), out.getLastPathSegment()).toPath());
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
        final File dir = host.getCacheDir();
        Office.await(() -> dir.list((d, n) -> n.startsWith(prefix)).length > 0);
        Thread.sleep(200);
    }

    /** Opens the check of the list's first client (龚晓岚), as tapping the row does. */
    private static ActivityController<QuerySecurityDetailActivity> check(CheckSecurityListsActivity list) {
        ((ListView) find(list, R.id.lv_check_list)).performItemClick(null, 0, 0);
        return Robolectric.buildActivity(QuerySecurityDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    /** Answers every page: a leaking gas meter with its picture, then the other parts; ends on the last page. */
    private static void fill(final QuerySecurityDetailActivity host) throws Exception {
        assertEquals("660101 城东区翠湖苑1号楼1单元101", text(page(host), R.id.tv_details_clientno) + " "
                + text(page(host), R.id.tv_details_clientAddr));
        click(host, R.id.submit_details);
        click(host, R.id.btn_next); // 正常入户
        click(host, R.id.toggle_btn);
        click(host, R.id.button);
        assertEquals("请选择问题表类型", ShadowToast.getTextOfLatestToast()); // a required answer left empty
        pick(host, "表具漏气");
        // The leak answer needs a picture; its compressed copy is recognised by the "rqbtp_"
        // prefix.
        photo(host, () -> click(host, R.id.ll_iamge), "rqbtp_");
        click(host, R.id.button);
        // Each entry holds one page's answers. A comma splits it into several picks on the same
        // page before moving on, e.g. "检漏仪,正常" picks two answers and then presses next once.
        for (String answer : new String[]{"厨房", "镀锌管", "无灶具", "没有", "检漏仪,正常"}) {
            for (String a : answer.split(",")) {
                pick(host, a);
            }
            click(host, R.id.button);
        }
        for (String answer : new String[]{"否", "独立厨房", "良好", "发放宣传册"}) {
            pick(host, answer);
        }
        // The last page's picture is added through the first cell of its image grid; its copy
        // starts with "yxzl_".
        photo(host, () -> ((GridView) find(page(host), R.id.gv_image2)).performItemClick(null, 0, 0), "yxzl_");
    }

    @Test
    public void aCheckIsFilledInKeptLocallyAndSentWithItsPictures() throws Exception {
        ActivityController<CheckSecurityListsActivity> lists = clients();
        ActivityController<QuerySecurityDetailActivity> controller = check(lists.get());
        fill(controller.get());
        // The save button keeps the check in the local database and closes the screen.
        click(controller.get(), R.id.button_sava);
        assertEquals("缓存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // Saved checks go to a table named after the address code, here "syAJ01". The row carries
        // the answer code "RQBYHMS1" for the client.
        assertEquals(1, count("SELECT * FROM syAJ01 WHERE clientno = ? AND rqbyhms = ?", "660101", "RQBYHMS1"));

        // back in the list the check waits to be sent; tapping it sends it with its pictures
        lists.pause().resume();
        final ListView lv = find(lists.get(), R.id.lv_check_list);
        Office.await(() -> lv.getAdapter().getView(0, null, lv).findViewById(R.id.commit_layout).getVisibility() == View.VISIBLE);
        lv.performItemClick(null, 0, 0);
        // After the send the client leaves the list, so three rows become two.
        Office.await(() -> lv.getAdapter().getCount() == 2);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // A sent check is removed from the local table.
        assertEquals(0, count("SELECT * FROM syAJ01"));
        JSONObject stored = office.server.find("securitychecks", "recordid", "AJ2406001");
        // The check is stored on the server under record AJ2406001 with the answer code and two
        // pictures, one per photo taken in fill.
        assertEquals("RQBYHMS1 2", stored.getJSONObject("answers").getString("rqbyhms") + " " + stored.getString("pictures").split(",").length);
        // The leak is also stored as a danger linked to the check's record id, with its picture.
        assertTrue(office.server.find("dangers", "pgdbh", "AJ2406001").getString("dangerpictureurl").contains("rqbtp_"));
        // its problem is in the hidden-danger lists
        CheckDangerListsActivity dangers = Robolectric.buildActivity(CheckDangerListsActivity.class).setup().get();
        ((EditText) find(dangers, R.id.et_check_search)).setText("表具漏气");
        final ListView found = find(dangers, R.id.lv_check_list_search);
        Office.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        assertEquals("龚晓岚", ((JSONObject) found.getAdapter().getItem(0)).getString("clientname"));
    }

    @Test
    public void aCheckKeptOfflineIsOpenedAgainAndKeptWithItsChange() throws Exception {
        ActivityController<CheckSecurityListsActivity> lists = clients();
        ActivityController<QuerySecurityDetailActivity> first = check(lists.get());
        fill(first.get());
        click(first.get(), R.id.button_sava);
        first.pause().stop().destroy();

        // offline the list is not reloaded (its loading box is closed) and the client still waits;
        // the check is done again, with a remark
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        lists.pause().resume();
        ShadowDialog.getLatestDialog().cancel();
        ActivityController<QuerySecurityDetailActivity> again = check(lists.get());
        for (File copy : again.get().getCacheDir().listFiles((d, n) -> n.startsWith("rqbtp_") || n.startsWith("yxzl_"))) {
            copy.delete(); // so that fill waits for this check's own compressed pictures
        }
        fill(again.get());
        ((EditText) find(page(again.get()), R.id.memo)).setText("燃气表已报修");
        click(again.get(), R.id.button_sava);
        assertEquals("缓存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(again.get().isFinishing());
        // Saving the reopened check leaves one row for the client, now carrying the remark, rather
        // than adding a second row.
        assertEquals(1, count("SELECT * FROM syAJ01 WHERE clientno = ?", "660101"));
        assertEquals(1, count("SELECT * FROM syAJ01 WHERE clientno = ? AND memo = ?", "660101", "燃气表已报修"));
    }

    @Test
    public void aShotTheCameraDidNotWriteIsLeftOutAndTheNextPictureIsTaken() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file decodes to nothing, as on a device
        final QuerySecurityDetailActivity host = check(clients().get()).get();
        click(host, R.id.submit_details);
        click(host, R.id.btn_next); // 正常入户
        click(host, R.id.toggle_btn);
        pick(host, "表具漏气");
        // the camera app is closed without a picture but reports OK; then a picture is taken
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(host, R.id.ll_iamge);
        // A camera result of OK is delivered without any file at the output location.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        photo(host, () -> click(host, R.id.ll_iamge), "rqbtp_");
        // Only the second shot produced a compressed copy; the empty one left nothing behind.
        assertEquals(1, host.getCacheDir().list((d, n) -> n.startsWith("rqbtp_")).length);
        click(host, R.id.button);
        assertTrue(find(page(host), R.id.rv_single_lgwz) != null); // on to 立管阀门
    }

    @Test
    public void aSentCheckShowsItsProblemsWhichAreHandledWithAPicture() throws Exception {
        QuerySecurityDetailActivity host = check(clients().get()).get();
        fill(host);
        // On the last page the main button sends the check instead of saving it; the screen then
        // finishes and opens the problem list.
        click(host, R.id.button);
        Office.await(host::isFinishing);
        DealProblemListActivity problems = Robolectric.buildActivity(DealProblemListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final ListView lv = find(problems, R.id.lv_lists);
        Office.await(() -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        // The one problem shows its part and answer, its level and that it is still unhandled.
        assertEquals("燃气表:表具漏气 严重隐患 未处理", text(row, R.id.tv_problem_name) + " "
                + text(row, R.id.tv_problem_level) + " " + text(row, R.id.tv_problem_result));
        lv.performItemClick(row, 0, 0);

        DealProblemStepActivity step = Robolectric.buildActivity(DealProblemStepActivity.class,
                shadowOf(problems).getNextStartedActivity()).setup().get();
        assertEquals("表具漏气", text(step, R.id.tv_title));
        find(step, R.id.layout_recode).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) views(picker.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>()).get(0)).setValue(2);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已维修", text(step, R.id.tv_recode));
        // The handling picture's compressed copy starts with "dopicture_".
        photo(step, () -> ((GridView) find(step, R.id.gv)).performItemClick(null, 0, 0), "dopicture_");
        find(step, R.id.button).performClick();
        Office.await(step::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JSONObject danger = office.server.find("dangers", "pgdbh", "AJ2406001");
        assertEquals("2", danger.getString("dealresult"));
        assertTrue(danger.getString("dealpicture").contains("dopicture_"));
    }

    @Test
    public void aVisitWithoutEntryNeedsAPictureAndAFailedSendSaysSo() throws Exception {
        final QuerySecurityDetailActivity host = check(clients().get()).get();
        click(host, R.id.submit_details);
        ((ListView) find(page(host), R.id.lv)).performItemClick(null, 1, 1); // 到访不遇
        click(host, R.id.btn_next);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        click(host, R.id.ll_iamge); // no camera permission yet: it is asked for first
        // Without the camera permission, the first tap only starts the permission request and asks
        // for CAMERA.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(host).getNextStartedActivityForResult().intent.getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        photo(host, () -> click(host, R.id.ll_iamge), "rhqktp_");
        // The server's record for this check is marked done before sending; the test then expects
        // the send to report "上传失败".
        office.server.find("securitychecks", "recordid", "AJ2406001").put("done", "1");
        click(host, R.id.btn_next);
        Office.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
