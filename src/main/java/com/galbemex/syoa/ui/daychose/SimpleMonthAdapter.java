/*
 * Renders one month per item, counting from the model's start month, and manages a date range
 * picked with two clicks. onBindViewHolder lays each month's days onto a fixed 7 x 6 grid and
 * attaches a click handler to each real day. onDayClick keeps the selection in first and last,
 * checks busy days and the allowed length, and reports the result or the failure to the
 * controller. After each accepted click the whole list is redrawn so every month shows the new
 * highlight.
 */
package com.galbemex.syoa.ui.daychose;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbemex.syoa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 每月一项：月份标题、星期行和六行日期。第一次点选开始日，第二次点选结束日，
 * 合规的一段日期（按先后排好）交给 DatePickerController.onDateRangeSelected
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.ViewHolder> {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private Context context;
    private DayPickerView.DataModel model;
    private DatePickerController controller;
    /**
     * Start of the selection; while last is null, the next click is read as the end.
     */
    private CalendarDay first;
    /**
     * Set only when a full range passes every check.
     */
    private CalendarDay last;

    public SimpleMonthAdapter(Context context, DayPickerView.DataModel model, DatePickerController controller) {
        this.context = context;
        this.model = model;
        this.controller = controller;
    }

    /**
     * 一天；month 从 0 起，同 Calendar。toString 为 {"year":..,"month":..,"day":..}
     */
    public static class CalendarDay {
        public int year;
        public int month;
        public int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * Sortable day number: Y*10000 + 1131 for the last day of a year is below (Y+1)*10000 + 1
         * for the next day, since month and day each stay under 100.
         */
        int key() {
            return year * 10000 + month * 100 + day;
        }

        @Override
        public boolean equals(Object o) {
            // Equality by key lets a freshly built day match an entry in busyDays.
            return o instanceof CalendarDay && ((CalendarDay) o).key() == key();
        }

        @Override
        public int hashCode() {
            return key();
        }

        @Override
        public String toString() {
            return "{\"year\":" + year + ",\"month\":" + month + ",\"day\":" + day + "}";
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        /**
         * Six weeks of seven cells, enough for any month's days plus its leading blanks.
         */
        TextView[] days = new TextView[42];

        ViewHolder(LinearLayout month) {
            super(month);
            title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 16, 0, 16);
            month.addView(title);
            month.addView(row(WEEK, null));
            for (int w = 0; w < 6; w++) {
                // Week row w fills day cells starting at index w * 7.
                month.addView(row(new String[7], days, w * 7));
            }
        }

        /**
         * offset is read only when cells is given, so the weekday row can pass none.
         */
        private LinearLayout row(String[] texts, TextView[] cells, int... offset) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < 7; i++) {
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, 12, 0, 12);
                tv.setText(texts[i]);
                // Weight 1 with zero width splits the row into seven equal columns.
                row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                if (cells != null) {
                    cells[offset[0] + i] = tv;
                }
            }
            return row;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout month = new LinearLayout(context);
        month.setOrientation(LinearLayout.VERTICAL);
        month.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(month);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Calendar c = Calendar.getInstance();
        // Cleared so that no time fields from the current moment remain.
        c.clear();
        // Calendar rolls an overflowing month forward: start month 10 plus item 3 gives month 1 of
        // the next year.
        c.set(model.yearStart, model.monthStart + position, 1);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        holder.title.setText(year + "年" + (month + 1) + "月");
        // DAY_OF_WEEK counts Sunday as 1, matching the WEEK header that starts on Sunday; a month
        // that starts on Wednesday gets 3 blanks.
        int blank = c.get(Calendar.DAY_OF_WEEK) - 1;
        int count = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < holder.days.length; i++) {
            TextView tv = holder.days[i];
            // Cell i shows day i - blank + 1: with 3 blanks, cell 3 is day 1.
            int d = i - blank + 1;
            // Holders are recycled, so empty cells must also lose any text, colour and listener
            // left over from another month.
            if (d < 1 || d > count) {
                tv.setText("");
                tv.setBackgroundColor(Color.TRANSPARENT);
                tv.setOnClickListener(null);
                continue;
            }
            final CalendarDay day = new CalendarDay(year, month, d);
            // Highlights the days from first through last, or only first while no end has been
            // picked.
            boolean selected = first != null && day.key() >= first.key()
                    && day.key() <= (last == null ? first : last).key();
            tv.setText(model.defTag == null || model.defTag.isEmpty() ? d + "" : d + "\n" + model.defTag);
            tv.setBackgroundColor(selected ? ContextCompat.getColor(context, R.color.colorPrimary) : Color.TRANSPARENT);
            // Busy days still get a click listener; onDayClick rejects them.
            tv.setTextColor(selected ? Color.WHITE : isBusy(day) ? Color.LTGRAY : Color.DKGRAY);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClick(day);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return model.monthCount;
    }

    private boolean isBusy(CalendarDay day) {
        return model.busyDays != null && model.busyDays.contains(day);
    }

    private void onDayClick(CalendarDay day) {
        // A busy day can be neither start nor end, and clicking one leaves the selection
        // unchanged.
        if (isBusy(day)) {
            controller.alertSelectedFail(DatePickerController.FailEven.CONTAIN_INVALID);
        } else if (first == null || last != null) {
            first = day;
            last = null;
            notifyDataSetChanged();
            controller.onDayOfMonthSelected(day);
        } else if (day.key() < first.key()) {
            controller.alertSelectedFail(DatePickerController.FailEven.END_MT_START);
        } else {
            List<CalendarDay> range = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(first.year, first.month, first.day);
            // Steps one day at a time through Calendar so month and year boundaries come out
            // right: month 0 day 31 is followed by month 1 day 1.
            for (CalendarDay d = first; d.key() <= day.key(); c.add(Calendar.DAY_OF_MONTH, 1),
                    d = new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))) {
                // A single busy day inside the span fails the whole range.
                if (isBusy(d)) {
                    controller.alertSelectedFail(DatePickerController.FailEven.CONTAIN_INVALID);
                    return;
                }
                range.add(d);
            }
            // Both ends count: a start on day 5 and an end on day 7 give 3 days, and clicking the
            // start day again gives 1.
            if (range.size() < model.leastDaysNum) {
                controller.alertSelectedFail(DatePickerController.FailEven.NO_REACH_LEAST_DAYS);
            } else if (range.size() > model.mostDaysNum) {
                controller.alertSelectedFail(DatePickerController.FailEven.NO_REACH_MOST_DAYS);
            } else {
                // The end is stored only for a range that passed, so a failed end leaves the start
                // waiting for another try.
                last = day;
                notifyDataSetChanged();
                controller.onDateRangeSelected(range);
            }
        }
    }
}
