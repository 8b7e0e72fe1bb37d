/*
 * A LinearLayoutManager with the default vertical orientation and unchanged behaviour; only the
 * one-argument constructor is offered.
 */
package com.galbemex.syoa.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 竖向列表布局；RecyclerView 高度为 wrap_content 时按全部行的高度测量（LinearLayoutManager 的自动测量）
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
