/*
 * Lists months vertically in a RecyclerView; setParameter hands the settings and the controller to
 * a new SimpleMonthAdapter, which draws the months and handles selection.
 */
package com.galbemex.syoa.ui.daychose;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.List;

/**
 * 功能：按月排列的日期选择，选一段日期后交给 DatePickerController
 */
public class DayPickerView extends RecyclerView {

    /**
     * 从 yearStart 年 monthStart 月（0 起，同 Calendar）起显示 monthCount 个月；busyDays 不能选；
     * 一段日期的天数须在 leastDaysNum 与 mostDaysNum 之间；defTag 显示在每天的日期下面
     */
    public static class DataModel {
        public int yearStart;
        public int monthStart;
        public int monthCount;
        public String defTag;
        public int leastDaysNum;
        public int mostDaysNum;
        public List<SimpleMonthAdapter.CalendarDay> busyDays;
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setParameter(DataModel dataModel, DatePickerController controller) {
        // Creates a new adapter on each call, so any start or end day already picked is dropped.
        setAdapter(new SimpleMonthAdapter(getContext(), dataModel, controller));
    }
}
