/*
 * Callback through which an activity passes each raw touch event to a listener, as
 * MySponsoredActivity does in dispatchTouchEvent.
 */
package com.galbemex.syoa.activity.approval;

import android.view.MotionEvent;

/**
 * 触摸坐标监听器
 */
public interface OnActivityTouchListener {
    void getTouchCoordinates(MotionEvent ev);

}
