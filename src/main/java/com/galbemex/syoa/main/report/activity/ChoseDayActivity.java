/*
 * Shows a calendar that starts at the current month of last year and runs through the current
 * month. The days after today are marked busy. When a range is picked, its text form goes back to
 * the caller with result code 98. Single-day picks and failed picks do nothing.
 */
package com.galbemex.syoa.main.report.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.ui.daychose.DatePickerController;
import com.galbemex.syoa.ui.daychose.DayPickerView;
import com.galbemex.syoa.ui.daychose.SimpleMonthAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChoseDayActivity extends BaseActivity {
    DayPickerView dayPickerView;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_day);

        context = this;
        dayPickerView = (DayPickerView) findViewById(R.id.dpv_calendar);
        DayPickerView.DataModel dataModel = new DayPickerView.DataModel();
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, and it is passed unchanged to DataModel and CalendarDay.
        int mouth = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);

        dataModel.yearStart = year - 1;
        dataModel.monthStart = mouth;
        // 13 months starting from this month a year ago end with the current month. For example, a
        // start of May last year runs through May of this year.
        dataModel.monthCount = 13;
        dataModel.defTag = "";
        dataModel.leastDaysNum = 0;
        dataModel.mostDaysNum = 365;
        List<SimpleMonthAdapter.CalendarDay> invalidDays = new ArrayList<>();

        // For example, on the 20th of a 31-day month, days 21 to 31 are marked busy. On the last
        // day of the month the loop adds nothing.
        for (int i = day + 1; i <= days; i++) {
            SimpleMonthAdapter.CalendarDay invalidDay = new SimpleMonthAdapter.CalendarDay(year, mouth, i);
            invalidDays.add(invalidDay);
        }
        dataModel.busyDays = invalidDays;
        dayPickerView.setParameter(dataModel, new DatePickerController() {
            @Override
            public void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay day) {
            }

            @Override
            public void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> days) {
                // The result is the list's toString() text, so the caller must parse that string
                // rather than receive dates.
                doResulte(days.toString());

            }

            @Override
            public void alertSelectedFail(DatePickerController.FailEven failEven) {

            }
        });

    }

    private void doResulte(String toString) {
        Intent i = new Intent();
        i.putExtra("days", toString);

        setResult(98, i);

        finish();
    }

}
