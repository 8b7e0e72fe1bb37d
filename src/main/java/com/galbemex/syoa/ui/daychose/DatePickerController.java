/*
 * Callback contract for a date picker that reports a single selected day, a selected range of
 * days, or a failed selection with a FailEven reason.
 */
package com.galbemex.syoa.ui.daychose;

import java.util.List;

/**
 * 功能：日期选择控制器
 */

public interface DatePickerController {

    void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay selectedDay);

    void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> days);

    void alertSelectedFail(FailEven failEven);


    public enum FailEven {
        //包含非法选择
        CONTAIN_NO_SELECTED,
        CONTAIN_INVALID,
        //不足最小天数
        NO_REACH_LEAST_DAYS,
        //超过最多天数
        NO_REACH_MOST_DAYS,
        //结束天比开始天小
        END_MT_START
    }
}
