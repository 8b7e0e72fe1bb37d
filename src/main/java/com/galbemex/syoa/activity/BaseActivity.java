package com.galbemex.syoa.activity;

import android.location.Location;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.galbemex.syoa.commit.LocationService;

/**
 * 所有界面的基类
 */
public class BaseActivity extends AppCompatActivity {

    /** 最近一次定位的纬度、经度 */
    protected double Latitude;
    protected double Longitude;

    /**
     * 开启定位，取到位置后存入 Latitude、Longitude
     */
    public void startDW() {
        startDW(null);
    }

    /**
     * 开启定位，取到位置后存入 Latitude、Longitude，再把地址交给 handler（msg.what 为 0，msg.obj 为地址）
     */
    public void startDW(final Handler handler) {
        new LocationService(this, new LocationService.OnLocationListener() {
            @Override
            public void onLocation(Location location, String addr) {
                Latitude = location.getLatitude();
                Longitude = location.getLongitude();
                if (handler != null) {
                    handler.obtainMessage(0, addr).sendToTarget();
                }
            }
        }).start();
    }
}
