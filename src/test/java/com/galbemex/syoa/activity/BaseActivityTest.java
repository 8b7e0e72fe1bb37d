package com.galbemex.syoa.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galbemex.syoa.Office;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void startDWHandsThePositionToTheHandler() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final List<Message> got = new ArrayList<>();
        activity.startDW(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        });

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.7466);
        here.setLongitude(113.6253);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(here);
        Office.await(() -> !got.isEmpty());

        assertEquals(0, got.get(0).what);
        assertEquals("34.7466,113.6253", got.get(0).obj);
        assertEquals(34.7466, activity.Latitude, 0);
        assertEquals(113.6253, activity.Longitude, 0);
    }
}
