/*
 * Exercises the hidden-danger screens against the server held by the Office rule, signed in as
 * user 1001. The first test goes from the type screen to the danger lists and searches them. The
 * second follows a client's problems to one problem's details and its picture viewer. The third
 * handles a patrol danger: it checks the form's required fields, covers a server refusal and a
 * success, and reopens the details to see the new state. Each test builds its screens from the
 * intent the previous screen started, so the screens appear in the order the app opens them.
 */
package com.galbemex.syoa.main.danger.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.approval.ShowImageActivity;
import com.galbemex.syoa.activity.danger.HiddenDangerActivityTest;
import com.galbemex.syoa.activity.patrollines.DealDangerActivity;
import com.galbemex.syoa.entity.UserInfoSF;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DangerScreensTest {

    @Rule
    public Office office = new Office();

    @Before
    public void signIn() {
        new UserInfoSF(RuntimeEnvironment.getApplication()).setObj_id("1001");
    }

    /**
     * Reads a TextView's text by id from an activity.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theTypeScreenOpensTheListsAndTheListIsSearched() throws Exception {
        DangerTypeActivity types = Robolectric.buildActivity(DangerTypeActivity.class).setup().get();
        types.findViewById(R.id.nomo_denger).performClick();
        // One button on the type screen opens DealDangerActivity; the other's intent is reused to
        // build the danger list.
        assertEquals(DealDangerActivity.class.getName(), shadowOf(types).getNextStartedActivity().getComponent().getClassName());
        types.findViewById(R.id.check_danger).performClick();
        Intent next = shadowOf(types).getNextStartedActivity();

        CheckDangerListsActivity lists = Robolectric.buildActivity(CheckDangerListsActivity.class, next).setup().get();
        ListView all = (ListView) lists.findViewById(R.id.lv_check_list);
        // The full list holds two dangers from the server, with 赵丽 first.
        Office.await(() -> all.getAdapter().getCount() == 2);
        assertEquals("赵丽", ((JSONObject) all.getAdapter().getItem(0)).getString("clientname"));

        ListView found = (ListView) lists.findViewById(R.id.lv_check_list_search);
        ((EditText) lists.findViewById(R.id.et_check_search)).setText("漏气");
        // The search "漏气" matches one danger, shown in a separate list view.
        Office.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("王建国", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.ll_group).performClick();
        // The row's click is awaited rather than read at once. The screen it starts receives the
        // danger's dispatch number as "dangerId".
        Office.await(() -> shadowOf(lists).peekNextStartedActivity() != null);
        assertEquals("AJ202405001", shadowOf(lists).getNextStartedActivity().getStringExtra("dangerId"));

        ((EditText) lists.findViewById(R.id.et_check_search)).setText("没有的问题");
        // A search with no match shows the textToast view.
        Office.await(() -> lists.findViewById(R.id.textToast).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aClientsDangersAndADangersDetailsWithPictures() throws Exception {
        // 消息页的安检隐患（danger_sc）只带派工单号
        Intent intent = new Intent().putExtra("dangerId", "AJ202405001");
        // The screen is opened with only a dispatch number, as the message page does. The client's
        // name and phone then come from the server.
        QuestionListsActivity questions = Robolectric.buildActivity(QuestionListsActivity.class, intent).setup().get();
        ListView list = (ListView) questions.findViewById(R.id.question_lists);
        Office.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("王建国", text(questions, R.id.tv_name));
        assertEquals("13900000011", text(questions, R.id.tv_tel));
        // The second of the two problems is opened.
        list.performItemClick(null, 1, 1);

        Intent next = shadowOf(questions).getNextStartedActivity();
        DangerDealDetailsActivity details = Robolectric.buildActivity(DangerDealDetailsActivity.class, next).setup().get();
        // Details are treated as loaded once tv_danger has text.
        Office.await(() -> text(details, R.id.tv_danger).length() > 0);
        assertEquals("表前阀门漏气", text(details, R.id.tv_title));
        assertEquals("未整改", text(details, R.id.tv_result));
        assertEquals("请尽快整改", text(details, R.id.tv_send_memo));
        GridView pictures = (GridView) details.findViewById(R.id.gv_question);
        assertEquals(1, pictures.getAdapter().getCount());
        pictures.performItemClick(null, 0, 0);
        Intent show = shadowOf(details).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
        // Tapping the single picture opens the image viewer with the picture's full server address
        // first in the "image" list.
        assertEquals("http://127.0.0.1:7001/DSSZZL/upload/danger2.png", show.getStringArrayListExtra("image").get(0));
    }

    @Test
    public void handlingADangerMarksItHandled() throws Exception {
        // 消息页的巡线隐患（danger_line）
        Intent intent = new Intent().putExtra("dangerid", "YH1").putExtra("type", "0");
        NomalDangerDetialsActivity details = Robolectric.buildActivity(NomalDangerDetialsActivity.class, intent).setup().get();
        Office.await(() -> text(details, R.id.tv_danger).length() > 0);
        assertEquals("未处理", text(details, R.id.tv_result));
        details.findViewById(R.id.button).performClick();

        Intent next = shadowOf(details).getNextStartedActivity();
        DealDangerSubmitActivity submit = Robolectric.buildActivity(DealDangerSubmitActivity.class, next).setup().get();
        // The form checks the remark before the picture, so each missing field is reported in
        // turn.
        submit.findViewById(R.id.button).performClick();
        assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
        ((EditText) submit.findViewById(R.id.memo)).setText("已加装保护套管");
        submit.findViewById(R.id.button).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // The picture is added through the photo helper of HiddenDangerActivityTest.
        HiddenDangerActivityTest.takePhoto(submit, (GridView) submit.findViewById(R.id.gv_image), "ysListPathQHY_Cache");

        // The server's stored record is changed through this object, so renaming its id makes the
        // server no longer find "YH1". Restoring the id lets the next send succeed.
        JSONObject stored = office.server.find("dangers", "dangerid", "YH1");
        stored.put("dangerid", "YH1-注销"); // 服务器上已没有这条隐患：显示服务器的消息
        submit.findViewById(R.id.button).performClick();
        Office.await(() -> "隐患不存在".equals(ShadowToast.getTextOfLatestToast()));
        stored.put("dangerid", "YH1");
        submit.findViewById(R.id.button).performClick();
        Office.await(submit::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        // The same intent reopens the details, which now show the danger handled with one result
        // picture and the handle button hidden.
        NomalDangerDetialsActivity again = Robolectric.buildActivity(NomalDangerDetialsActivity.class, intent).setup().get();
        Office.await(() -> text(again, R.id.tv_result).length() > 0);
        assertEquals("已处理", text(again, R.id.tv_result));
        assertEquals(1, ((GridView) again.findViewById(R.id.gv_result)).getAdapter().getCount());
        assertEquals(View.GONE, again.findViewById(R.id.button).getVisibility());
    }
}
