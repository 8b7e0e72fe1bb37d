/*
 * Robolectric tests of the screens that finish field work orders: gas-on, move, removal, putting a
 * meter back, exchange, stop and restore. Tests open a task list through the TaskScreens helpers
 * and wait for the order's details. They check input rules by the prompt each bad submit shows,
 * add a photo with takePhoto, submit and confirm. Then they read the order back from the server
 * through order(). Other tests cover a submit made before loading, a recreated screen, and server
 * refusals.
 */
package com.galbemex.syoa.activity.task;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.approval.ShowImageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galbemex.syoa.activity.task.TaskScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinishScreensTest {

    @Rule
    public Office office = new Office();

    @Before
    public void setUp() {
        signIn();
    }

    /**
     * Looks the order up on the server by its pgdbh field on every call, so each assert reads the
     * order as the server holds it at that moment.
     */
    private JSONObject order(String pgdbh) {
        return office.server.find("workorders", "pgdbh", pgdbh);
    }

    @Test
    public void gasOnTakesAMeterNumberAndAPictureAndFinishesTheOrder() throws Exception {
        TaskItemTQActivity list = start(TaskItemTQActivity.class, new Intent().putExtra("get_intent_type", "tq"));
        row(rows(list, R.id.lv_all_task, 3), 0).findViewById(R.id.ll_item).performClick();
        ListAerateActivity screen = follow(list, ListAerateActivity.class);
        Office.await(() -> text(screen, R.id.tq_name).equals("王芳"));
        assertEquals("智能表", text(screen, R.id.tq_type));
        type(screen, R.id.et_num, "1234");
        screen.findViewById(R.id.btn_submit).performClick();
        // A 4-digit meter number is refused.
        assertEquals("请输入正确的表身号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_num, "12345678901");
        screen.findViewById(R.id.btn_submit).performClick();
        // 11 digits pass the number check, and the next missing item is the picture.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        takePhoto(screen, "tq_");
        screen.findViewById(R.id.btn_submit).performClick();
        confirm();
        Office.await(screen::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // Confirming the submit is expected to set the order's state to "1", store the meter
        // number in its receipt, and attach one picture.
        assertEquals("1", order("TQ2024050001").getString("state"));
        assertEquals("12345678901", order("TQ2024050001").getJSONObject("receipt").getString("meterno"));
        assertEquals(1, order("TQ2024050001").getJSONArray("pictures").length());
        list.findViewById(R.id.tv_finish).performClick();
        // On the finished tab, the same order is expected as the first of two rows.
        assertEquals("TQ2024050001", text(row(rows(list, R.id.lv_finish_task, 2), 0), R.id.task_item_id));
    }

    @Test
    public void gasOnRefusesASubmitBeforeTheOrderHasLoaded() throws Exception {
        TaskItemTQActivity list = start(TaskItemTQActivity.class, new Intent().putExtra("get_intent_type", "tq"));
        row(rows(list, R.id.lv_all_task, 3), 0).findViewById(R.id.ll_item).performClick();
        final ListAerateActivity screen;
        synchronized (office.server) { // the office answers the order's query only after this block
            screen = follow(list, ListAerateActivity.class);
            ShadowDialog.getLatestDialog().cancel(); // the user sends the loading dialog away
            screen.findViewById(R.id.btn_submit).performClick();
        }
        // A submit made while the details are still missing is refused with a toast, and the
        // details still load afterwards.
        assertEquals("工单信息尚未加载", ShadowToast.getTextOfLatestToast());
        Office.await(() -> text(screen, R.id.tq_name).equals("王芳"));
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedDoesNotCrashIt() throws Exception {
        TaskItemTQActivity list = start(TaskItemTQActivity.class, new Intent().putExtra("get_intent_type", "tq"));
        row(rows(list, R.id.lv_all_task, 3), 0).findViewById(R.id.ll_item).performClick();
        // The controller is kept, not just the activity, so the screen can be recreated between
        // the start of the camera and its result.
        ActivityController<ListAerateActivity> controller = Robolectric.buildActivity(ListAerateActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        Office.await(() -> text(controller.get(), R.id.tq_name).equals("王芳"));
        // Granted before ll_image is clicked, because the next line expects the camera to have
        // been started for a result.
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.get().findViewById(R.id.ll_image).performClick();
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        controller.recreate(); // the device turns while the camera app is in front
        ListAerateActivity screen = controller.get();
        // The result reaches the recreated instance with RESULT_OK and no data intent. The test
        // passes if this and the later takePhoto run without an exception.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Office.await(() -> text(screen, R.id.tq_name).equals("王芳"));
        takePhoto(screen, "tq_");
    }

    @Test
    public void aMoveIsConfirmedWithTheNewAddress() throws Exception {
        MoveFinishedActivity screen = openFirst(TaskItemQBActivity.class, "qb", 3, MoveFinishedActivity.class);
        Office.await(() -> text(screen, R.id.qb_newaddr).equals("城东区人民路23号1单元101"));
        // The fee field is expected to be prefilled with 150.0 from the loaded order.
        assertEquals("150.0", text(screen, R.id.et_money));
        screen.findViewById(R.id.btn_move_submit).performClick();
        confirm();
        Office.await(screen::isFinishing);
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", order("QB2024050001").getString("state"));
        assertEquals("城东区人民路23号1单元101", order("QB2024050001").getJSONObject("receipt").getString("newAddr"));
    }

    @Test
    public void aRemovalTakesTheLastReadingAndShowsWhatIsLeftToPay() throws Exception {
        DismantledFinishedActivity screen = openFirst(TaskItemCBActivity.class, "cb", 3, DismantledFinishedActivity.class);
        Office.await(() -> text(screen, R.id.cb_name).equals("赵磊"));
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入止度", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_num, "250");
        screen.findViewById(R.id.btn_submit).performClick();
        // After 250 is entered, the only missing item left is a picture.
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        String photo = takePhoto(screen, "cb_").getPath();
        ((GridView) screen.findViewById(R.id.my_image)).performItemClick(null, 0, 0);
        // Clicking the first grid picture is expected to start ShowImageActivity with the photo's
        // path as the first entry of the "image" list.
        Intent picture = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(photo, picture.getStringArrayListExtra("image").get(0));
        screen.findViewById(R.id.btn_submit).performClick();
        DismantledFinishShowActivity shown = follow(screen, DismantledFinishShowActivity.class);
        assertEquals("拆表成功", ShadowToast.getTextOfLatestToast());
        // From start 191 to final 250 is a usage of 59. The show screen is expected to display the
        // balance 139, a remaining fee of 0.00 and a fill fee of 49.80.
        assertEquals("191 250 139 0.00 ¥ 49.80", text(shown, R.id.cb_start) + " " + text(shown, R.id.cb_currread) + " "
                + text(shown, R.id.cb_balance) + " " + text(shown, R.id.cb_remainFee) + " " + text(shown, R.id.fillfee));
        assertEquals("1", order("CB2024050001").getString("state"));
        assertEquals(1, order("CB2024050001").getJSONArray("pictures").length());
    }

    @Test
    public void aMeterPutBackTakesItsStartReadingAndScannedNumber() throws Exception {
        RemoveFinishActivity screen = openFirst(TaskItemQBActivity.class, "fcb", 2, RemoveFinishActivity.class);
        Office.await(() -> text(screen, R.id.fcb_name).equals("黄丽"));
        screen.findViewById(R.id.btn_move_submit).performClick();
        assertEquals("请输入气表起度", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_start, "12");
        screen.findViewById(R.id.btn_code).performClick();
        // The scanner's intent is answered with code 98 and the meter number in "re", and that
        // number becomes the receipt's meterno.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 98,
                new Intent().putExtra("re", "88886666001"));
        takePhoto(screen, "fcb_");
        screen.findViewById(R.id.btn_move_submit).performClick();
        confirm();
        Office.await(screen::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals("88886666001", order("FCB2024050001").getJSONObject("receipt").getString("meterno"));
        assertEquals("12", order("FCB2024050001").getJSONObject("receipt").getString("currread_fcb"));
    }

    @Test
    public void anExchangeTakesTheNewMeterAndShowsTheOldMetersFee() throws Exception {
        ExchengeFinishiActivity screen = openFirst(TaskItemQBActivity.class, "hb", 3, ExchengeFinishiActivity.class);
        Office.await(() -> text(screen, R.id.hb_name).equals("周杰") && text(screen, R.id.et_newmetermodel).equals("J2.5"));
        assertEquals("普通表", text(screen, R.id.et_newmetertype));
        screen.findViewById(R.id.btn_type).performClick();
        // The picker dialog's view is a NumberPicker. Setting it to 1 and accepting replaces the
        // loaded type, and the server stores newmetertype "1".
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) shadowOf(picker).getView()).setValue(1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screen.findViewById(R.id.btn_send_old).performClick();
        // Submitting without the old meter's final reading is refused before anything else is
        // checked.
        assertEquals("原气表止度 不能为空！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_old_end, "300");
        type(screen, R.id.et_new_start, "0");
        type(screen, R.id.et_new_no, "99990000111");
        takePhoto(screen, "tb_");
        screen.findViewById(R.id.btn_send_old).performClick();
        confirm();
        ExchengeFinishiShowActivity shown = follow(screen, ExchengeFinishiShowActivity.class);
        // Joins the old meter's fee and final reading 300 with the new meter's number, type and
        // model.
        assertEquals("¥ 140.80 300 99990000111 智能表 J2.5", text(shown, R.id.hb_money) + " " + text(shown, R.id.hb_old_last) + " "
                + text(shown, R.id.hb_new_nertno) + " " + text(shown, R.id.hb_new_type) + " " + text(shown, R.id.hb_new_model));
        assertEquals("1", order("HB2024050001").getJSONObject("receipt").getString("newmetertype"));
    }

    @Test
    public void aStopTakesTheLastReadingAndShowsTheBalance() throws Exception {
        StopFinishActivity screen = openFirst(TaskItemQBActivity.class, "tb", 2, StopFinishActivity.class);
        Office.await(() -> text(screen, R.id.tb_name).equals("王芳"));
        type(screen, R.id.et_currread, "300");
        takePhoto(screen, "tb_");
        screen.findViewById(R.id.btn_send_stop).performClick();
        confirm();
        StopFinishShowActivity shown = follow(screen, StopFinishShowActivity.class);
        // From start 295 to the entered 300 is a usage of 5. The expected 95 and 79.00 follow, and
        // tb_fillFee is empty, which leaves the trailing space.
        assertEquals("295 95 79.00 ", text(shown, R.id.tb_start) + " " + text(shown, R.id.tb_yue) + " "
                + text(shown, R.id.tb_remainFee) + " " + text(shown, R.id.tb_fillFee));
        assertEquals("1", order("TB2024050001").getString("state"));
    }

    @Test
    public void aRestoreIsConfirmed() throws Exception {
        RestoreFinishActivity screen = openFirst(TaskItemQBActivity.class, "fb", 2, RestoreFinishActivity.class);
        Office.await(() -> text(screen, R.id.fb_name).equals("刘强"));
        screen.findViewById(R.id.btn_restore_submit).performClick();
        confirm();
        Office.await(screen::isFinishing);
        assertEquals("复表成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", order("FB2024050001").getString("state"));
    }

    @Test
    public void theServerRefusingShowsItsMessage() throws Exception {
        MoveFinishedActivity move = openFirst(TaskItemQBActivity.class, "qb", 3, MoveFinishedActivity.class);
        // Waiting for loaded text means the details arrived before the order is changed on the
        // server.
        Office.await(() -> !text(move, R.id.qb_newaddr).isEmpty());
        // Marking the order done on the server after loading makes the submit come back with the
        // server's refusal message.
        order("QB2024050001").put("state", "1");
        move.findViewById(R.id.btn_move_submit).performClick();
        confirm();
        Office.await(() -> "该工单不存在或已处理".equals(ShadowToast.getTextOfLatestToast()));

        RemoveFinishActivity remove = openFirst(TaskItemQBActivity.class, "fcb", 2, RemoveFinishActivity.class);
        Office.await(() -> !text(remove, R.id.fcb_name).isEmpty());
        order("FCB2024050001").put("state", "1");
        type(remove, R.id.et_start, "12");
        takePhoto(remove, "fcb_");
        remove.findViewById(R.id.btn_move_submit).performClick();
        confirm();
        Office.await(() -> "该工单不存在或已处理".equals(ShadowToast.getTextOfLatestToast()));

        StopFinishActivity stop = openFirst(TaskItemQBActivity.class, "tb", 2, StopFinishActivity.class);
        Office.await(() -> !text(stop, R.id.tb_name).isEmpty());
        type(stop, R.id.et_currread, "100");
        takePhoto(stop, "tb_");
        stop.findViewById(R.id.btn_send_stop).performClick();
        confirm();
        Office.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // The stop order is not changed, yet a reading of 100 is answered with the failed-upload
        // toast, and its state stays "0".
        assertEquals("0", order("TB2024050001").getString("state"));
    }
}
