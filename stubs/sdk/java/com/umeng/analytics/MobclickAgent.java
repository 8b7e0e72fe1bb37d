package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics agent (not served here): page visits are not reported anywhere.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
