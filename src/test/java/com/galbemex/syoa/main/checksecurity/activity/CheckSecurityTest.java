package com.galbemex.syoa.main.checksecurity.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.checksecurity.db.CommitDBHelper;
import com.galbemex.syoa.ui.RefreshableView;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckSecurityTest {

    @Rule
    public Office office = new Office();

    @Before
    public void signIn() throws Exception {
        // FileProvider keeps the first test's data folder as its root; each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        UserInfoSF user = new UserInfoSF(RuntimeEnvironment.getApplication());
        user.setObj_id("1001");
        user.setUserName("张伟");
    }

    /** The work tab's 入户安检: the addresses to check, with the dictionaries kept in security.db. */
    private CheckSecurityAddrListsActivity addresses() throws Exception {
        final CheckSecurityAddrListsActivity a = Robolectric.buildActivity(CheckSecurityAddrListsActivity.class).setup().get();
        final RecyclerView rv = find(a, R.id.rv_check);
        Office.await(() -> rv.getChildCount() == 2 && count("SELECT * FROM security_data") > 0);
        return a;
    }

    private static int count(String sql, String... args) {
        Cursor c = new CommitDBHelper(RuntimeEnvironment.getApplication(), "security.db", null, 1)
                .getReadableDatabase().rawQuery(sql, args);
        int n = c.getCount();
        c.close();
        return n;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(Object in, int id) {
        return (T) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id));
    }

    private static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    private static void tap(Activity a, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2, 0));
        }
    }

    /** The clients to check at the first address (幸福小区1号楼), as tapping its row opens them. */
    private ActivityController<CheckSecurityListsActivity> clients() throws Exception {
        CheckSecurityAddrListsActivity a = addresses();
        tap(a, ((RecyclerView) find(a, R.id.rv_check)).getChildAt(0));
        Intent next = shadowOf(a).getNextStartedActivity();
        ActivityController<CheckSecurityListsActivity> list = Robolectric.buildActivity(CheckSecurityListsActivity.class, next).setup();
        ListView lv = find(list.get(), R.id.lv_check_list);
        Office.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return list;
    }

    private static String names(ListView lv) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            s.append(text(lv.getAdapter().getView(i, null, lv), R.id.tv_check_name)).append(';');
        }
        return s.toString();
    }

    @Test
    public void addressesAndDictionariesAreLoadedAndKeptLocally() throws Exception {
        CheckSecurityAddrListsActivity a = addresses();
        View row = ((RecyclerView) find(a, R.id.rv_check)).getChildAt(0);
        assertEquals("幸福小区1号楼", text(row, R.id.tv_name_check));
        assertEquals("3", text(row, R.id.btn_count_check));
        assertEquals(2, count("SELECT * FROM security_data WHERE type = ?", "SYQK"));
        assertEquals("20240601", new UserInfoSF(a).getTimeVersion());
    }

    @Test
    public void clientsAtAnAddressAreListedSearchedAndRefreshed() throws Exception {
        CheckSecurityListsActivity list = clients().get();
        final ListView lv = find(list, R.id.lv_check_list);
        assertEquals("刘洋;陈静;杨帆;", names(lv));

        EditText search = find(list, R.id.et_check_search);
        final ListView found = find(list, R.id.lv_check_list_search);
        search.setText("2单元");
        Office.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        assertEquals("杨帆;", names(found));
        search.setText("无此人");
        Office.await(() -> find(list, R.id.textToast).getVisibility() == View.VISIBLE);

        // another check is planned at the address; pulling the list down shows it
        search.setText("");
        office.server.table("securitychecks").put(new JSONObject().put("recordid", "AJ2406009").put("addr", "AJ01")
                .put("person", "1001").put("clientno", "660201").put("checkaddr", "幸福小区1号楼3单元301").put("done", "0"));
        RefreshableView pull = find(list, R.id.rb);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 400; y += 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        Office.await(() -> lv.getAdapter().getCount() == 4);
        assertEquals("刘洋;陈静;杨帆;周敏;", names(lv));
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

    private static View first(View view, Class<?> type) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? view : null;
    }

    /** Chooses the answer with this name in every question of the page that offers it. */
    private static void pick(View view, String name) {
        if (view instanceof GridView && view.isShown()) {
            GridView g = (GridView) view;
            for (int i = 0; g.getAdapter() != null && i < g.getAdapter().getCount(); i++) {
                if (name.equals(g.getAdapter().getItem(i))) {
                    g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pick(((ViewGroup) view).getChildAt(i), name);
            }
        }
    }

    private static void click(QuerySecurityDetailActivity host, int id) {
        find(page(host), id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera takes a picture for the page's add-picture view; waits for its compressed copy. */
    private static void photo(Activity host, Runnable add, final String prefix) throws Exception {
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        add.run();
        Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(new File("stubs/server/pictures/security1.png").toPath(),
                new File(host.getCacheDir(), out.getLastPathSegment()).toPath());
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
        final File dir = host.getCacheDir();
        Office.await(() -> dir.list((d, n) -> n.startsWith(prefix)).length > 0);
        Thread.sleep(200);
    }

    /** Opens the check of the first client in the list, as tapping the row does. */
    private static ActivityController<QuerySecurityDetailActivity> check(CheckSecurityListsActivity list) {
        ListView lv = find(list, R.id.lv_check_list);
        lv.performItemClick(null, 0, 0);
        return Robolectric.buildActivity(QuerySecurityDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    /** Answers every page of the check: a leaking gas meter with its picture, the other parts in order. */
    private static void fill(final QuerySecurityDetailActivity host) throws Exception {
        click(host, R.id.submit_details);
        click(host, R.id.btn_next); // 正常入户
        click(host, R.id.toggle_btn);
        pick(page(host), "表具漏气");
        photo(host, () -> click(host, R.id.ll_iamge), "rqbtp_");
        click(host, R.id.button);
        for (String answer : new String[]{"厨房", "镀锌管", "无灶具", "没有"}) {
            pick(page(host), answer);
            click(host, R.id.button);
        }
        pick(page(host), "检漏仪");
        pick(page(host), "正常");
        click(host, R.id.button);
        for (String answer : new String[]{"否", "独立厨房", "良好", "发放宣传册"}) {
            pick(page(host), answer);
        }
        final GridView pictures = find(page(host), R.id.gv_image2);
        photo(host, () -> pictures.performItemClick(null, 0, 0), "yxzl_");
    }

    @Test
    public void aCheckIsFilledInKeptLocallyAndSentWithItsPictures() throws Exception {
        ActivityController<CheckSecurityListsActivity> lists = clients();
        ActivityController<QuerySecurityDetailActivity> controller = check(lists.get());
        final QuerySecurityDetailActivity host = controller.get();
        assertEquals("660101", text(page(host), R.id.tv_details_clientno));
        assertEquals("城东区幸福小区1号楼1单元101", text(page(host), R.id.tv_details_clientAddr));
        fill(host);
        click(host, R.id.button_sava);
        assertEquals("缓存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(1, count("SELECT * FROM syAJ01 WHERE clientno = ? AND rqbyhms = ?", "660101", "RQBYHMS1"));

        // back in the list the check waits to be sent; tapping it sends it with its pictures
        lists.pause().resume();
        final ListView lv = find(lists.get(), R.id.lv_check_list);
        Office.await(() -> lv.getAdapter().getCount() == 3
                && lv.getAdapter().getView(0, null, lv).findViewById(R.id.commit_layout).getVisibility() == View.VISIBLE);
        lv.performItemClick(null, 0, 0);
        Office.await(() -> lv.getAdapter().getCount() == 2);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("SELECT * FROM syAJ01"));
        JSONObject stored = office.server.find("securitychecks", "recordid", "AJ2406001");
        assertEquals("1", stored.getString("done"));
        assertEquals("RQBYHMS1", stored.getJSONObject("answers").getString("rqbyhms"));
        assertEquals(2, stored.getString("pictures").split(",").length);
        JSONObject danger = office.server.find("dangers", "pgdbh", "AJ2406001");
        assertEquals("燃气表:表具漏气", danger.getString("dangername"));
        assertTrue(danger.getString("dangerpictureurl").contains("rqbtp_"));
    }

    @Test
    public void aSentCheckShowsItsProblemsWhichAreHandledWithAPicture() throws Exception {
        ActivityController<QuerySecurityDetailActivity> controller = check(clients().get());
        QuerySecurityDetailActivity host = controller.get();
        fill(host);
        click(host, R.id.button);
        Office.await(host::isFinishing);
        Intent results = shadowOf(host).getNextStartedActivity();
        assertEquals("AJ2406001", results.getStringExtra("recordId"));

        DealProblemListActivity problems = Robolectric.buildActivity(DealProblemListActivity.class, results).setup().get();
        final ListView lv = find(problems, R.id.lv_lists);
        Office.await(() -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("燃气表:表具漏气 严重隐患 未处理", text(row, R.id.tv_problem_name) + " "
                + text(row, R.id.tv_problem_level) + " " + text(row, R.id.tv_problem_result));
        lv.performItemClick(row, 0, 0);

        DealProblemStepActivity step = Robolectric.buildActivity(DealProblemStepActivity.class,
                shadowOf(problems).getNextStartedActivity()).setup().get();
        assertEquals("表具漏气", text(step, R.id.tv_title));
        find(step, R.id.layout_recode).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) first(picker.getWindow().getDecorView(), NumberPicker.class)).setValue(2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已维修", text(step, R.id.tv_recode));
        photo(step, () -> ((GridView) find(step, R.id.gv)).performItemClick(null, 0, 0), "dopicture_");
        find(step, R.id.button).performClick();
        Office.await(step::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JSONObject danger = office.server.find("dangers", "pgdbh", "AJ2406001");
        assertEquals("2", danger.getString("dealresult"));
        assertTrue(danger.getString("dealpicture").contains("dopicture_"));
    }

    @Test
    public void requiredAnswersAndAFailedSendGetTheirMessages() throws Exception {
        final QuerySecurityDetailActivity host = check(clients().get()).get();
        click(host, R.id.submit_details);
        ListView state = find(page(host), R.id.lv);
        state.performItemClick(null, 1, 1); // 到访不遇
        click(host, R.id.btn_next);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        photo(host, () -> click(host, R.id.ll_iamge), "rhqktp_");
        office.server.find("securitychecks", "recordid", "AJ2406001").put("done", "1");
        click(host, R.id.btn_next);
        Office.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));

        state.performItemClick(null, 0, 0); // 正常入户
        click(host, R.id.btn_next);
        click(host, R.id.toggle_btn);
        click(host, R.id.button);
        assertEquals("请选择问题表类型", ShadowToast.getTextOfLatestToast());
    }
}
