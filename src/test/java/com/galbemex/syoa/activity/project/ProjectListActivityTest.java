/*
 * Robolectric test of the project list and its progress screen. As user 1002 it expects two
 * project rows and checks the second row's name and 85% progress. It then opens that row and
 * expects seven stage nodes with the project's type and date range. Finally it clicks each node to
 * check which screen it starts.
 */
package com.galbemex.syoa.activity.project;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.approval.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProjectListActivityTest {

    @Rule
    public Office office = new Office();

    @Test
    public void aProjectShowsItsProgressAndOpensEachStage() throws Exception {
        Screens.signIn("1002");
        ProjectListActivity projects = Robolectric.buildActivity(ProjectListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) projects.findViewById(R.id.rv_project);
        // A RecyclerView has child views only after binding and layout, so the row count is
        // awaited before row 1 is read.
        Office.await(() -> list.getChildCount() == 2);
        android.view.View row = list.getChildAt(1);
        assertEquals("滨江路管道搬迁", ((TextView) row.findViewById(R.id.tv_project_name)).getText().toString());
        assertEquals("85%", ((TextView) row.findViewById(R.id.tv_speed_num)).getText().toString());
        row.performClick();
        ProjectSpeedActivity speed = Screens.next(projects, ProjectSpeedActivity.class);
        ListView nodes = (ListView) speed.findViewById(R.id.lv_project_speed);
        Office.await(() -> nodes.getCount() == 7);
        assertEquals("搬迁", Screens.text(speed, R.id.tv_project_speed_type));
        assertEquals("2025-09-01 - 2026-01-31", Screens.text(speed, R.id.tv_project_speed_setime));

        // One entry per node, in list order. The null marks the third node, for which no screen is
        // expected to start.
        Class<?>[] stages = {ProjectApplyDetailsActivity.class, ProjectSurveyActivity.class, null,
                ProjectContractActivity.class, ProjectPrepareActivity.class, ProjectConstructionActivity.class,
                ProjectCompletedActivity.class};
        for (int i = 0; i < stages.length; i++) {
            nodes.performItemClick(null, i, i);
            // getNextStartedActivity removes the intent it returns from Robolectric's queue and
            // returns null when nothing was started, so each node is checked against its own click
            // only.
            Intent started = shadowOf(speed).getNextStartedActivity();
            if (stages[i] == null) {
                assertNull(started);
            } else {
                assertEquals(stages[i].getName(), started.getComponent().getClassName());
            }
        }
    }
}
