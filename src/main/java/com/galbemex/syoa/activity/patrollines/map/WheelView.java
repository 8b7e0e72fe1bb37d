/*
 * Draws nothing of its own and only forwards both constructors to View, so it can be created in
 * code or inflated from XML.
 */
package com.galbemex.syoa.activity.patrollines.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择控件，OnWheelChangedListener、OnWheelScrollListener 回调时带上它；程序里没有用到滚轮
 */
public class WheelView extends View {

    /**
     * Used when the view is created in code.
     */
    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
