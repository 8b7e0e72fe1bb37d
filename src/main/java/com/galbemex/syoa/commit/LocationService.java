/*
 * Requests updates from every enabled location provider, keeps only the first fix and then removes
 * all updates. It then resolves an address on a background thread and hands the location and
 * address to the listener on the main thread. The located flag is the only state shared between
 * callbacks and is never reset, so one instance reports at most one location. Callers call start
 * once and may call stop to cancel before a fix arrives.
 */
package com.galbemex.syoa.commit;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位服务：向系统 LocationManager 的各个可用定位源请求位置，取到第一个位置后停止定位，
 * 再用 Geocoder 查出地址（查不到时用 "纬度,经度"），在主线程交给监听者。
 */
public class LocationService implements LocationListener {

    public interface OnLocationListener {
        void onLocation(Location location, String addr);
    }

    private Context context;
    private LocationManager manager;
    private OnLocationListener listener;
    private boolean located; //已取到位置
    /**
     * Posts the finished result back to the main thread so the listener can touch views.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public LocationService(Context context, OnLocationListener listener) {
        // The application context lets the background Geocoder work without holding an Activity.
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
    }

    public void start() {
        // Only enabled providers are returned; if none is enabled, nothing is requested and the
        // listener is never called. minTime and minDistance of 0 ask for updates as often as each
        // provider gives them, delivered on the main looper.
        for (String provider : manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
        }
    }

    public void stop() {
        manager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(final Location location) {
        // 几个定位源可能同时送来位置，只取第一个
        if (located) {
            return;
        }
        // Every update arrives on the main looper, so this check-then-set cannot race between
        // providers.
        located = true;
        // Removing updates at once releases every provider, not only the one that answered.
        stop();
        // 地址查询可能要联网，放到子线程里
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String addr = getAddress(location);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLocation(location, addr);
                    }
                });
            }
        }).start();
    }

    private String getAddress(Location location) {
        try {
            // Asks for Chinese address text and only the single best match.
            List<Address> list = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // getMaxAddressLineIndex is -1 when the address has no lines, so this guards
            // getAddressLine(0).
            if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
                return list.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Used when there is no result, no address line or an IOException, e.g. latitude 31.2 and
        // longitude 121.5 give "31.2,121.5".
        return location.getLatitude() + "," + location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
