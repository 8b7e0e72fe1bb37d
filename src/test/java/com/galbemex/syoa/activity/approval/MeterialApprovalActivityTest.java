/*
 * Checks the material application list, its detail screen and the outbound list against the data
 * these screens load. After idling the main looper, the test counts laid-out RecyclerView
 * children. Tapping the third application opens a details screen with two lines, and the first
 * name view found there is checked.
 */
package com.galbemex.syoa.activity.approval;

import android.support.v7.widget.RecyclerView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.meterial.MaterialOutLibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MeterialApprovalActivityTest {

    @Test
    public void materialApplicationsOpenTheirLinesAndTheOutboundScreenListsThem() {
        MeterialApprovalActivity applications = Robolectric.buildActivity(MeterialApprovalActivity.class).setup().get();
        // Idling runs posted work so the RecyclerView lays out its rows. getChildCount counts only
        // laid-out rows, which equals the data size while every row fits on screen.
        ShadowLooper.idleMainLooper();
        RecyclerView rows = (RecyclerView) applications.findViewById(R.id.rv_meterail);
        assertEquals(3, rows.getChildCount());
        // Clicks the third row. Screens.next builds the details screen from the intent this click
        // started.
        rows.getChildAt(2).performClick();
        MeterialApprovalDetailsActivity details = Screens.next(applications, MeterialApprovalDetailsActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.rv_meterail_details)).getChildCount());
        assertEquals("PE管材", Screens.text(details, R.id.tv_name));

        // Built directly with no intent extras.
        MaterialOutLibraryActivity out = Robolectric.buildActivity(MaterialOutLibraryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((RecyclerView) out.findViewById(R.id.rv_material_out)).getChildCount());
        out.findViewById(R.id.ib_back_material_out).performClick();
        assertEquals(true, out.isFinishing());
    }
}
