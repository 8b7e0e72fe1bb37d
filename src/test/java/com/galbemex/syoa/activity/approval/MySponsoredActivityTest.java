/*
 * Tests the applicant's own list of project applications: opening details, confirming receipt, and
 * the swipe menu that lets only an unsent draft be edited or deleted. open() signs in as 1001 and
 * waits for the two seeded rows, with the sent application first and the draft second. The swipe
 * helpers address rows by position, so every test depends on that order.
 */
package com.galbemex.syoa.activity.approval;

import android.support.v7.widget.RecyclerView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.project.ProjectApplyActivity;
import com.galbemex.syoa.activity.project.ProjectApplyDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MySponsoredActivityTest {

    @Rule
    public Office office = new Office();

    /**
     * Set by open(), which every test calls first.
     */
    private MySponsoredActivity sponsored;
    private RecyclerView list;

    /** 1001's own applications: the one sent to 1002 and the draft. */
    private void open() throws Exception {
        Screens.signIn("1001");
        sponsored = Robolectric.buildActivity(MySponsoredActivity.class).setup().get();
        list = (RecyclerView) sponsored.findViewById(R.id.recyclerView);
        Office.await(() -> list.getChildCount() == 2);
        assertEquals("城东花园小区集中供气", Screens.text(sponsored, R.id.mainText));
        assertEquals("李娜", Screens.text(sponsored, R.id.subText));
    }

    /**
     * Swipes the row left to reveal its menu, then taps the option view found inside that same
     * row.
     */
    private void swipeAndTap(int row, int option) {
        Screens.swipeLeft(sponsored, list.getChildAt(row));
        Screens.tap(sponsored, list.getChildAt(row).findViewById(option));
    }

    @Test
    public void anApplicationOpensItsDetailsWhereReceiptIsConfirmed() throws Exception {
        open();
        // The row's own button, not a swipe, opens the details.
        Screens.tap(sponsored, list.getChildAt(0).findViewById(R.id.rowButton));
        ProjectApplyDetailsActivity details = Screens.next(sponsored, ProjectApplyDetailsActivity.class);
        Office.await(() -> Screens.text(details, R.id.tv_project_name_details).equals("城东花园小区集中供气"));
        assertEquals("2026-03-01 - 2026-06-30", Screens.text(details, R.id.tv_project_time_ditals));
        assertEquals("3166.67", Screens.text(details, R.id.budprice));
        details.findViewById(R.id.btn_money).performClick();
        // Confirming receipt sets billstate to 1 on the project record. optString avoids a
        // JSONException while the field is still absent.
        Office.await(() -> "1".equals(office.server.find("projects", "projectid", "P1001").optString("billstate")));
    }

    @Test
    public void onlyADraftIsChangedOrDeleted() throws Exception {
        open();
        swipeAndTap(0, R.id.change);
        // Change on the application already sent is refused with a toast, and that row stays.
        assertEquals("已经发送审批人、无法进行修改删除", ShadowToast.getTextOfLatestToast());

        swipeAndTap(1, R.id.edit);
        ProjectApplyActivity edit = Screens.next(sponsored, ProjectApplyActivity.class);
        Office.await(() -> Screens.text(edit, R.id.et_project_name).equals("西区管网改造"));
        assertEquals("整改", Screens.text(edit, R.id.tv_project_type));
        assertEquals("物价文件", Screens.text(edit, R.id.tv_project_kind));

        swipeAndTap(1, R.id.change);
        // Deleting the draft asks for confirmation first. Afterwards the row disappears and the
        // server record is gone.
        Screens.confirmMyDialog();
        Office.await(() -> "删除项目成功".equals(ShadowToast.getTextOfLatestToast()));
        Office.await(() -> list.getChildCount() == 1);
        assertEquals(null, office.server.find("projects", "projectid", "P1002"));
    }

    @Test
    public void aDraftSavedUnchangedKeepsItsTypeAndMethod() throws Exception {
        open();
        swipeAndTap(1, R.id.edit);
        ProjectApplyActivity edit = Screens.next(sponsored, ProjectApplyActivity.class);
        Office.await(() -> Screens.text(edit, R.id.et_project_name).equals("西区管网改造"));
        edit.findViewById(R.id.btn_project_submit_pro).performClick();
        Office.await(edit::isFinishing);
        // Submitting without changes keeps the stored type 3 and method 1, so the labels shown on
        // the form map back to the same codes.
        assertEquals("3", office.server.find("projects", "projectid", "P1002").optString("type"));
        assertEquals("1", office.server.find("projects", "projectid", "P1002").optString("method"));
    }
}
