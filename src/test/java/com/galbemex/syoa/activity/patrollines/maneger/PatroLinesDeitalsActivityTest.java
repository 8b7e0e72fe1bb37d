/*
 * Covers a plan's details screen: its dates, end address and records, and opening a record on the
 * map. It also covers ending the plan at the current GPS fix, starting a walk that becomes a new
 * record with its track, and the cases where ending is hidden or refused. Fixes are fed through
 * the shadow LocationManager by walkTo, which also advances the clock. Results are checked in the
 * Office rule's server tables. The helpers open and walkTo are also used by
 * PipeManegerActivityTest.
 */
package com.galbemex.syoa.activity.patrollines.maneger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.patrollines.PatroLinesMapActivity;
import com.galbemex.syoa.entity.UserInfoSF;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.galbemex.syoa.activity.patrollines.PatroLinesMapActivityTest.line;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatroLinesDeitalsActivityTest {
    @Rule
    public Office office = new Office();

    /** As the unstarted list opens it: the plan id in the intent and in UserInfoSF. */
    static PatroLinesDeitalsActivity open(String role, String state, String planId) {
        Context app = RuntimeEnvironment.getApplication();
        UserInfoSF user = new UserInfoSF(app);
        user.setObj_id("1001");
        user.setPlanId(planId);
        Intent i = new Intent(app, PatroLinesDeitalsActivity.class)
                .putExtra("role", role).putExtra("state", state).putExtra("planId", planId);
        return Robolectric.buildActivity(PatroLinesDeitalsActivity.class, i).setup().get();
    }

    /** A fix a few seconds after the last one, so that a trace's gather interval lets it through. */
    static void walkTo(double latitude, double longitude) {
        // Each call moves the clock forward 5 seconds before the fix is stamped, so successive
        // fixes are 5 seconds apart in elapsed time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        // The shadow hands the fix to the location listeners registered with the system
        // LocationManager.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
    }

    @Test
    public void showsThePlanAndItsRecordsAndEndsItWhereThePatrolmanStands() throws Exception {
        final PatroLinesDeitalsActivity a = open("", "upload", "P1");
        final TextView time = (TextView) a.findViewById(R.id.tv_time);
        Office.await(() -> time.getText().length() > 0);
        // Dates are shown as "start 至 end".
        assertEquals("2024-05-06 至 2024-05-10", time.getText().toString());
        assertEquals("建设路桐柏路口", ((TextView) a.findViewById(R.id.tv_endAddr)).getText().toString());
        ListView records = (ListView) a.findViewById(R.id.lv);
        // The records are counted right after the wait on the time text, with no wait of their
        // own.
        assertEquals(1, records.getAdapter().getCount());

        records.performItemClick(null, 0, 0);
        Intent map = shadowOf(a).getNextStartedActivity();
        // Opening a record passes both its record id and its network id to the map.
        assertEquals("R1", map.getStringExtra("recordId"));
        assertEquals("N1", map.getStringExtra("networkId"));

        // The end button is pressed before any fix; the screen then uses the fix that follows, and
        // that fix's coordinates are stored as endAddr in "lat,lng" form.
        a.findViewById(R.id.btn).performClick();
        walkTo(34.7475, 113.635);
        Office.await(a::isFinishing);
        assertEquals("巡线完成", ShadowToast.getTextOfLatestToast());
        // Ending sets the plan's state to "1" on the server.
        assertEquals("1", office.server.find("lineplans", "planId", "P1").getString("state"));
        assertEquals("34.7475,113.635", office.server.find("lineplans", "planId", "P1").getString("endAddr"));
    }

    @Test
    public void aWalkStartedWithPatrolNowBecomesARecordWithItsTrack() throws Exception {
        // The entity name is set besides the signed-in id that open sets.
        new UserInfoSF(RuntimeEnvironment.getApplication()).setEntityName("1001");
        final PatroLinesDeitalsActivity a = open("", "upload", "P1");
        final ListView records = (ListView) a.findViewById(R.id.lv);
        Office.await(() -> records.getAdapter().getCount() == 1);
        a.findViewById(R.id.button).performClick();
        PatroLinesMapActivity walk = Robolectric.buildActivity(PatroLinesMapActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        final View end = walk.findViewById(R.id.btn);
        // The end button becomes visible once the walk has started.
        Office.await(() -> end.getVisibility() == View.VISIBLE);
        // Both the on-screen back button and the back key are tried; the walk screen must stay
        // open while a walk is running.
        walk.findViewById(R.id.ib_back).performClick();
        walk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        walk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(walk.isFinishing());
        // Two fixes, 5 seconds apart, must each reach the server's "tracepoints" table before the
        // walk is ended.
        walkTo(34.7466, 113.6256);
        walkTo(34.7470, 113.6300);
        Office.await(() -> office.server.table("tracepoints").length() == 2);
        end.performClick();
        Office.await(walk::isFinishing);

        PatroLinesDeitalsActivity again = open("", "upload", "P1");
        final ListView walked = (ListView) again.findViewById(R.id.lv);
        // Reopening the plan lists two records; position 1 is the one just walked.
        Office.await(() -> walked.getAdapter().getCount() == 2);
        walked.performItemClick(null, 1, 1);
        final BaiduMap map = ((MapView) Robolectric.buildActivity(PatroLinesMapActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get().findViewById(R.id.mapView)).getMap();
        Office.await(() -> line(map, Color.BLUE).size() == 2);
        // The second point of the blue track equals the second fix's latitude exactly (delta 0).
        assertEquals(34.7470, line(map, Color.BLUE).get(1).latitude, 0);
    }

    @Test
    public void onlyThePatrolmanEndsAnOpenPlan() throws Exception {
        // A manager role hides the end button, and the "query" state hides the start button.
        assertEquals(View.GONE, open("maneger", "upload", "P1").findViewById(R.id.btn).getVisibility());
        assertEquals(View.GONE, open("", "query", "P2").findViewById(R.id.button).getVisibility());

        // P2 is already ended, so ending it again shows a toast and the screen stays open.
        PatroLinesDeitalsActivity a = open("", "upload", "P2");
        a.findViewById(R.id.btn).performClick();
        walkTo(34.7475, 113.635);
        Office.await(() -> "该巡线计划已完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }
}
