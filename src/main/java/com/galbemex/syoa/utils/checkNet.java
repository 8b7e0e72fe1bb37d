/*
 * Asks ConnectivityManager for the active network. When there is none, getActiveNetworkInfo
 * returns null and the answer is false; otherwise the network's isAvailable decides.
 */
package com.galbemex.syoa.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检查
 */
public class checkNet {

    /**
     * 当前有可用的网络连接时返回 true
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }
}
