/*
 * Checks that the patrol map in query mode, given a record and a network, draws two polylines and
 * opens a station's info window when its marker is tapped. Polylines are told apart only by colour
 * through line(), which the maneger tests also use. Drawing is asynchronous, so the test waits
 * until both the blue and the yellow line have three points before it checks their coordinates.
 */
package com.galbemex.syoa.activity.patrollines;

import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PatroLinesMapActivityTest {
    @Rule
    public Office office = new Office();

    /** The lines on the map, by colour. */
    public static List<LatLng> line(BaiduMap map, int color) {
        for (Overlay o : map.getOverlays()) {
            if (o.getOptions() instanceof PolylineOptions && ((PolylineOptions) o.getOptions()).getColor() == color) {
                return ((PolylineOptions) o.getOptions()).getPoints();
            }
        }
        return new ArrayList<>();
    }

    @Test
    public void drawsTheRecordsTrackOverItsNetworkAndTellsAboutAStation() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PatroLinesMapActivity.class)
                .putExtra("role", "").putExtra("state", "query").putExtra("recordId", "R1").putExtra("networkId", "N1");
        PatroLinesMapActivity a = Robolectric.buildActivity(PatroLinesMapActivity.class, i).setup().get();
        final BaiduMap map = ((MapView) a.findViewById(R.id.mapView)).getMap();
        Office.await(() -> line(map, Color.BLUE).size() == 3 && line(map, Color.YELLOW).size() == 3);
        assertEquals(new LatLng(34.7465, 113.6255), line(map, Color.BLUE).get(0));
        assertEquals(new LatLng(34.7475, 113.635), line(map, Color.YELLOW).get(2));

        // The station marker is found by its icon resource. If several markers match, the last one
        // wins; if none match, regulator stays null.
        Marker regulator = null;
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && ((MarkerOptions) o.getOptions()).getIcon().getResourceId() == R.mipmap.network_line_tyx) {
                regulator = (Marker) o;
            }
        }
        // The click listener is called directly; a true return means the map consumed the click.
        assertTrue(map.getOnMarkerClickListener().onMarkerClick(regulator));
        // The info window's content is read from the Button view held in its bitmap descriptor.
        String text = ((Button) map.getInfoWindow().getBitmapDescriptor().getView()).getText().toString();
        // The full text is passed as the assertion message, so a failure shows what the window
        // actually said.
        assertTrue(text, text.contains("编号:TYX-001") && text.contains("维护周期:6月"));
    }
}
