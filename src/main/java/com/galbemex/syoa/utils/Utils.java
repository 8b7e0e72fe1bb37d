/*
 * Returns a device identifier: the telephony device ID when it can be read, otherwise ANDROID_ID,
 * otherwise an empty string, so callers never get null.
 */
package com.galbemex.syoa.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备相关工具
 */
public class Utils {

    /**
     * 获取设备号；没有读取权限时用ANDROID_ID代替
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (imei == null) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei == null ? "" : imei;
    }
}
