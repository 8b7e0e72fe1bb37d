/*
 * Uses the static isCheck and isRunning flags, which the starting code reads and writes directly,
 * to decide whether the service keeps itself running.
 */
package com.galbemex.syoa.activity.patrollines.map;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 采集轨迹期间保活的服务：开启轨迹时置 isCheck、isRunning 并启动，停止时清掉并停掉；
 * 被系统杀掉后，isCheck 还在就重新拉起（START_STICKY），否则自行结束。
 */
public class MonitorService extends Service {
    /** 是否还要守着轨迹采集 */
    public static boolean isCheck = false;
    /** 服务是否在运行 */
    public static boolean isRunning = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the service is started while isCheck is false, it stops at once and returns
        // NOT_STICKY, so the system does not bring it back.
        if (!isCheck) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // isRunning is set only on a started run that stays alive; it is not set in onCreate.
        isRunning = true;
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on every destroy, including the case where the service stopped itself in
        // onStartCommand.
        isRunning = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
