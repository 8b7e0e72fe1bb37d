package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the JPush client (a push service, not served here): it keeps the alias the app
 * sets and answers the callback with success (0), as the service does once registered.
 */
public class JPushInterface {

    private static String alias;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    public static String getAlias() {
        return alias;
    }
}
