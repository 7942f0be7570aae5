/*
 * Shows a dialog of NumberPicker wheels for choosing a day between a start and an end time, with
 * optional hour and minute wheels, and reports the choice to the listener as text in the caller's
 * pattern. The constructor parses both bounds once. show() builds one wheel entry per calendar day
 * in that range, preselects the day of the initial time, and on confirm rebuilds a full time and
 * clamps it into the range. The setters only change fields, so they take effect on the next
 * show().
 */
package com.valravan.guanjiapo.date;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期时间选择对话框：日期、时、分滚轮，可选范围为开始时间到结束时间
 */
public class CustomDatePicker {
    private Context context;
    private DateSelectListener listener;
    private SimpleDateFormat format;
    private Calendar start = Calendar.getInstance();
    private Calendar end = Calendar.getInstance();
    private boolean showTime = false;   // 是否显示时和分
    private boolean scrollLoop = false; // 滚轮是否循环
    private boolean cancelable = true;

    public CustomDatePicker(Context context, DateSelectListener listener, String startDate, String endDate, String pattern) {
        this.context = context;
        this.listener = listener;
        this.format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            // If parsing fails, that bound and any bound after it keep the time at construction,
            // since both Calendars start from Calendar.getInstance().
            start.setTime(format.parse(startDate));
            end.setTime(format.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void showSpecificTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setScrollLoop(boolean scrollLoop) {
        this.scrollLoop = scrollLoop;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * 显示对话框，time 为初始选中的时间
     */
    public void show(String time) {
        final Calendar selected = Calendar.getInstance();
        try {
            selected.setTime(format.parse(time));
        } catch (ParseException e) {
            // An initial time that cannot be parsed falls back to the start bound.
            selected.setTime(start.getTime());
        }
        // 开始到结束之间的每一天
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        final List<Calendar> days = new ArrayList<>();
        List<String> dayNames = new ArrayList<>();
        Calendar day = (Calendar) start.clone();
        // The loop starts at midnight of the start day, so stepping one day at a time visits each
        // date once, up to and including the end's day. For example, a start of 10 Mar 15:00 and
        // an end of 12 Mar 09:00 give three entries: 10, 11 and 12 Mar.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        int dayIndex = 0;
        // The do-while always adds the start day, even when end comes before start, so the wheel
        // never has zero entries.
        do {
            // Days are compared as yyyy-MM-dd text; if the initial day is outside the range,
            // dayIndex stays 0 and the wheel opens on the first day.
            if (dayFormat.format(day.getTime()).equals(dayFormat.format(selected.getTime()))) {
                dayIndex = days.size();
            }
            days.add((Calendar) day.clone());
            dayNames.add(dayFormat.format(day.getTime()));
            day.add(Calendar.DATE, 1);
        } while (!day.after(end));

        final NumberPicker dayPicker = createPicker(0, days.size() - 1, dayIndex);
        // The wheel's values are indices into days, and the displayed strings serve only as
        // labels.
        dayPicker.setDisplayedValues(dayNames.toArray(new String[0]));
        dayPicker.setWrapSelectorWheel(scrollLoop);
        final NumberPicker hourPicker = createPicker(0, 23, selected.get(Calendar.HOUR_OF_DAY));
        final NumberPicker minutePicker = createPicker(0, 59, selected.get(Calendar.MINUTE));
        LinearLayout layout = new LinearLayout(context);
        layout.addView(dayPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        if (showTime) {
            layout.addView(hourPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(minutePicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        new AlertDialog.Builder(context)
                .setView(layout)
                .setCancelable(cancelable)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar result = (Calendar) days.get(dayPicker.getValue()).clone();
                        // With the time wheels hidden, the hour and minute of the initial time are
                        // kept; seconds stay 0 from the midnight copy.
                        result.set(Calendar.HOUR_OF_DAY, showTime ? hourPicker.getValue() : selected.get(Calendar.HOUR_OF_DAY));
                        result.set(Calendar.MINUTE, showTime ? minutePicker.getValue() : selected.get(Calendar.MINUTE));
                        // 超出范围时取最近的边界
                        if (result.before(start)) {
                            result = start;
                        } else if (result.after(end)) {
                            result = end;
                        }
                        listener.onDateSelected(format.format(result.getTime()));
                    }
                })
                .show();
    }

    private NumberPicker createPicker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(scrollLoop);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    public interface DateSelectListener {
        void onDateSelected(String time);
    }
}
