/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.galbemex.syoa;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.galbemex.syoa.permission.JPUSH_MESSAGE";
    }
}
