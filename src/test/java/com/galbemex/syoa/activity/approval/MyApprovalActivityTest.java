/*
 * Walks a project approval through agree, refuse and transfer as approver 1002. The effects are
 * then checked as applicant 1001 or directly in the fake server's tables. openTodo signs in as
 * 1002 and opens the single pending item, and submit types a reason and waits for the result
 * toast. Sign-in switches user within a test, so screens built afterwards load as the newly
 * signed-in user.
 */
package com.galbemex.syoa.activity.approval;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.apply.UserApplyProjectActivity;
import com.galbemex.syoa.activity.project.ProjectListActivity;
import com.galbemex.syoa.activity.project.ProjectSpeedActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyApprovalActivityTest {

    @Rule
    public Office office = new Office();

    /** Opens 1002's pending item (the seeded application of 1001) from the to-do list. */
    private UserApplyProjectActivity openTodo() throws Exception {
        Screens.signIn("1002");
        MyApprovalActivity approvals = Robolectric.buildActivity(MyApprovalActivity.class).setup().get();
        ListView todo = (ListView) approvals.findViewById(R.id.unfinish_approval);
        Office.await(() -> todo.getCount() == 1);
        todo.performItemClick(null, 0, 0);
        UserApplyProjectActivity item = Screens.next(approvals, UserApplyProjectActivity.class);
        Office.await(() -> Screens.text(item, R.id.project_name_user_approval).equals("城东花园小区集中供气"));
        assertEquals("张伟的立项申请", Screens.text(item, R.id.tv_task_title));
        assertEquals("小区集中用户", Screens.text(item, R.id.tv_project_type_user));
        return item;
    }

    /**
     * Waits on the toast text rather than a fixed delay, since the submit finishes asynchronously.
     * The message shows which outcome the server returned.
     */
    private void submit(UserSubmitReasonActivity reason, String text, String message) throws Exception {
        ((EditText) reason.findViewById(R.id.et_reason)).setText(text);
        reason.findViewById(R.id.btn_submit_reason).performClick();
        Office.await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void agreeingMovesTheItemToTheDoneListAndTheProjectOn() throws Exception {
        UserApplyProjectActivity item = openTodo();
        item.findViewById(R.id.btn_agree).performClick();
        UserSubmitReasonActivity reason = Screens.next(item, UserSubmitReasonActivity.class);
        submit(reason, "同意立项", "已同意");
        // After a successful submit the reason screen closes itself.
        assertEquals(true, reason.isFinishing());

        MyApprovalActivity approvals = Robolectric.buildActivity(MyApprovalActivity.class).setup().get();
        approvals.findViewById(R.id.rb_finish_approval).performClick();
        // The done list is looked up again inside the wait because it can be absent until the tab
        // is shown.
        Office.await(() -> approvals.findViewById(R.id.finish_approval) != null
                && ((ListView) approvals.findViewById(R.id.finish_approval)).getCount() == 1);
        ListView done = (ListView) approvals.findViewById(R.id.finish_approval);
        assertEquals("已审批", ((android.widget.TextView) done.getAdapter().getView(0, null, done).findViewById(R.id.tv_add_adpter)).getText().toString());

        Screens.signIn("1001");
        ProjectListActivity projects = Robolectric.buildActivity(ProjectListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) projects.findViewById(R.id.rv_project);
        // Three rows once the list is laid out. The first row's stage and progress show that the
        // project moved on after agreement.
        Office.await(() -> list.getChildCount() == 3);
        assertEquals("勘察", Screens.text(projects, R.id.project_speed));
        assertEquals("14%", Screens.text(projects, R.id.tv_speed_num));
    }

    @Test
    public void aRefusalNeedsAReasonAndGoesBackToTheApplicant() throws Exception {
        Screens.signIn("1002");
        // Built directly with flag r, the approval id and the project id, so the detail screen is
        // skipped and the refusal path is exercised.
        Intent intent = new Intent().putExtra("flag", "r").putExtra("atvi_id", "A1001").putExtra("projectid", "P1001");
        UserSubmitReasonActivity reason = Robolectric.buildActivity(UserSubmitReasonActivity.class, intent).setup().get();
        // An empty reason is rejected on the screen, and the first real reason refuses the item.
        // Sending the same submission again is reported as already handled, so a refusal is not
        // applied twice.
        submit(reason, "", "请输入理由");
        submit(reason, "预算过高", "已拒绝");
        submit(reason, "预算过高", "该审批已处理");

        Screens.signIn("1001");
        ProjectSpeedActivity speed = Robolectric.buildActivity(ProjectSpeedActivity.class,
                new Intent().putExtra("projectid", "P1001")).setup().get();
        Office.await(() -> ((ListView) speed.findViewById(R.id.lv_project_speed)).getChildCount() == 1);
        assertEquals("预算过高", Screens.text(speed, R.id.tv_message_speed));
        assertEquals("李娜", Screens.text(speed, R.id.tv_name));
        // The refused project ends in state 0 on the server.
        assertEquals("0", office.server.find("projects", "projectid", "P1001").getString("state"));
    }

    @Test
    public void aTransferHandsTheItemToTheChosenPerson() throws Exception {
        UserApplyProjectActivity item = openTodo();
        item.findViewById(R.id.btn_other).performClick();
        // Screens.chooseApprover picks the transfer target, and the reason screen's title then
        // names that person.
        Screens.chooseApprover(item);
        UserSubmitReasonActivity reason = Screens.next(item, UserSubmitReasonActivity.class);
        assertEquals("转交给张伟", Screens.text(reason, R.id.tv_task_title));
        submit(reason, "请张经理审批", "已转交");
        // A transfer marks the original approval A1001 with state 3 and adds approval A1003 with
        // 1001 as approver.
        assertEquals("3", office.server.find("approvals", "obj_id", "A1001").getString("state"));
        assertEquals("1001", office.server.find("approvals", "obj_id", "A1003").getString("approver"));
    }
}
