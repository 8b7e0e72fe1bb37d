/*
 * Acquires or releases the static wake lock held by AddPipeMapActivity as the screen turns off and
 * on.
 */
package com.galbemex.syoa.activity.patrollines.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galbemex.syoa.activity.patrollines.maneger.AddPipeMapActivity;

/**
 * 采集管网轨迹时注册：熄屏时持有唤醒锁，让轨迹在熄屏后照常采集上传；亮屏时放开
 */
public class TrackReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null lock means no track is being recorded, so both screen events are ignored.
        if (AddPipeMapActivity.wakeLock == null) {
            return;
        }
        // The isHeld checks keep acquire and release paired, so repeated screen events never take
        // the lock twice or release one that is not held.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && !AddPipeMapActivity.wakeLock.isHeld()) {
            AddPipeMapActivity.wakeLock.acquire();
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && AddPipeMapActivity.wakeLock.isHeld()) {
            AddPipeMapActivity.wakeLock.release();
        }
    }
}
