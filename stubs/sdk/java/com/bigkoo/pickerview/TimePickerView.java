// Stand-in for the pickerview library's TimePickerView, which is not served here: show() opens a
// plain dialog with a NumberPicker for each field of the Type (year, month, day and/or hour,
// minute); "确定" hands the chosen Date to the listener, "取消" just closes. Fields the Type does
// not show keep the value from setTime; seconds are 0.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    /**
     * The library's Type also has values such as HOURS_MINS and YEAR_MONTH; this stub has only
     * these two.
     */
    public enum Type {
        ALL, YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final Context context;
    private final Type type;
    private Date time = new Date();
    private boolean cyclic = true;
    private boolean cancelable = true;
    private OnTimeSelectListener listener;
    private AlertDialog dialog;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        this.type = type == null ? Type.ALL : type;
    }

    public void setTime(Date date) {
        time = date == null ? new Date() : date;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        final Calendar c = Calendar.getInstance();
        c.setTime(time);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        final boolean hasClock = type != Type.YEAR_MONTH_DAY;
        int year = Math.max(START_YEAR, Math.min(END_YEAR, c.get(Calendar.YEAR)));
        final NumberPicker yearPicker = add(row, START_YEAR, END_YEAR, year);
        final NumberPicker monthPicker = add(row, 1, 12, c.get(Calendar.MONTH) + 1);
        final NumberPicker dayPicker = add(row, 1, daysIn(year, c.get(Calendar.MONTH) + 1), c.get(Calendar.DAY_OF_MONTH));
        final NumberPicker hourPicker = hasClock ? add(row, 0, 23, c.get(Calendar.HOUR_OF_DAY)) : null;
        final NumberPicker minutePicker = hasClock ? add(row, 0, 59, c.get(Calendar.MINUTE)) : null;
        NumberPicker.OnValueChangeListener fitDays = (p, oldVal, newVal) -> {
            dayPicker.setMaxValue(daysIn(yearPicker.getValue(), monthPicker.getValue()));
            dayPicker.setWrapSelectorWheel(cyclic);
        };
        yearPicker.setOnValueChangedListener(fitDays);
        monthPicker.setOnValueChangedListener(fitDays);
        dialog = new AlertDialog.Builder(context)
                .setView(row)
                .setCancelable(cancelable)
                .setPositiveButton("确定", (d, which) -> {
                    int y = yearPicker.getValue();
                    int m = monthPicker.getValue();
                    c.set(y, m - 1, Math.min(dayPicker.getValue(), daysIn(y, m)));
                    if (hasClock) {
                        c.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
                        c.set(Calendar.MINUTE, minutePicker.getValue());
                    }
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    time = c.getTime();
                    if (listener != null) {
                        listener.onTimeSelect(time);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    private NumberPicker add(LinearLayout row, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(cyclic);
        row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static int daysIn(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
