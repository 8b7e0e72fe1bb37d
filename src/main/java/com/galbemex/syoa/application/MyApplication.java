/*
 * Keeps a static reference to the Application once onCreate runs, initialises xUtils, and lazily
 * builds one Volley RequestQueue shared by all callers. getInstance and getContext work only after
 * onCreate has set instance.
 */
package com.galbemex.syoa.application;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.xutils.x;

/**
 * 应用入口：初始化xUtils注解，并持有全局的Volley请求队列
 */
public class MyApplication extends Application {

    /**
     * Stays null until onCreate runs, so calling getContext before then throws
     * NullPointerException.
     */
    private static MyApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * synchronized so that two threads asking at the same moment cannot create two queues. The
     * application context keeps the queue from holding an Activity.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }
}
