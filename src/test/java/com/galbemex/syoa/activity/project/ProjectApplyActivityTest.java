/*
 * Robolectric tests of the project application screen. The first test fills each field, attaches
 * one picked picture, chooses an approver through the Screens helpers and submits. It then signs
 * in as user 1002 and expects the new project's title in that user's pending approvals. The second
 * test submits with empty fields and expects one prompt at a time, while the server's projects
 * table keeps its 3 rows.
 */
package com.galbemex.syoa.activity.project;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.approval.MyApprovalActivity;
import com.galbemex.syoa.activity.approval.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProjectApplyActivityTest {

    @Rule
    public Office office = new Office();

    /**
     * Signs in as user 1001 before the activity is built, so the screen is created with that user
     * already stored. The intent carries the "type" extra set to "apply".
     */
    private ProjectApplyActivity start() {
        Screens.signIn("1001");
        return Robolectric.buildActivity(ProjectApplyActivity.class,
                new Intent().putExtra("type", "apply")).setup().get();
    }

    private void type(ProjectApplyActivity apply, int id, String text) {
        ((EditText) apply.findViewById(id)).setText(text);
    }

    @Test
    public void anApplicationReachesTheChosenApproversTodoList() throws Exception {
        ProjectApplyActivity apply = start();
        type(apply, R.id.et_project_name, "新城路中压管线");
        apply.findViewById(R.id.ll_stime).performClick();
        apply.findViewById(R.id.ll_stime).performClick();
        Screens.confirm();
        apply.findViewById(R.id.ll_etime).performClick();
        Screens.confirm();
        type(apply, R.id.et_project_count, "30");
        type(apply, R.id.total, "90000");
        type(apply, R.id.et_project_addr, "新城路");
        // Permission is granted before the photo row is clicked because the next line expects the
        // picker to have been started for a result.
        shadowOf(apply.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        apply.findViewById(R.id.ll_photo_ht).performClick();
        Intent picker = shadowOf(apply).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("stubs/server/pictures/banner1.png"));
        // The picker's own intent is answered with RESULT_OK and a "select_result" list that holds
        // one path, so the grid is expected to show exactly 1 item.
        shadowOf(apply).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertEquals(1, ((ListView) apply.findViewById(R.id.gv_ht)).getCount());
        apply.findViewById(R.id.ll_approval_person).performClick();
        Screens.chooseApprover(apply);
        assertEquals("发起立项", Screens.text(apply, R.id.btn_project_submit_pro));
        apply.findViewById(R.id.btn_project_submit_pro).performClick();
        Screens.confirmMyDialog();
        // The toast is read only after the activity is finishing, which is the sign used here that
        // the submission went through.
        Office.await(apply::isFinishing);
        assertEquals("申请立项成功", ShadowToast.getTextOfLatestToast());

        Screens.signIn("1002");
        MyApprovalActivity approvals = Robolectric.buildActivity(MyApprovalActivity.class).setup().get();
        ListView todo = (ListView) approvals.findViewById(R.id.unfinish_approval);
        // Two rows are expected in the second user's list, and the new project is looked for at
        // position 1.
        Office.await(() -> todo.getCount() == 2);
        assertTrue(((com.galbemex.syoa.entity.myApprovalInfo) todo.getItemAtPosition(1)).getTitle().contains("新城路中压管线"));
    }

    @Test
    public void anEmptyRequiredFieldGetsItsMessageAndNothingIsSent() {
        ProjectApplyActivity apply = start();
        apply.findViewById(R.id.btn_project_submit_pro).performClick();
        assertEquals("请输入项目名称", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.et_project_name, "新城路中压管线");
        // With the name filled, the next prompt is about the start time, so the checks stop at the
        // first empty field.
        apply.findViewById(R.id.btn_project_submit_pro).performClick();
        assertEquals("请输入项目开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(3, office.server.table("projects").length());
    }
}
