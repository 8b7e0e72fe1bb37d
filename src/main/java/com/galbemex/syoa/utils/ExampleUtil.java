/*
 * Checks push aliases and tags against a fixed character set, and shows short toasts from any
 * thread.
 */
package com.galbemex.syoa.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 推送别名相关工具
 */
public class ExampleUtil {

    /** 别名只能是汉字、字母、数字、下划线和 !@#$&*+=.| */
    private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

    /**
     * Matches the whole string, so an empty string returns false, and so does a string containing
     * one space.
     */
    public static boolean isValidTagAndAlias(String s) {
        return TAG_ALIAS.matcher(s).matches();
    }

    public static void showToast(final String toast, final Context context) {
        // Posting to the main looper lets callers on background threads show a toast, because a
        // toast needs a thread with a looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
