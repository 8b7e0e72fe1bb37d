package com.galbemex.syoa.utils;

import android.content.Context;

/**
 * 获取FileProvider认证名
 *
 */

public class ProviderUtil {

    public static String getFileProviderName(Context context) {
        // The FileProvider authority is the package name plus ".provider", for example
        // "com.galbemex.syoa.provider"; it must match the authority declared for the provider.
        return context.getPackageName() + ".provider";
    }
}
