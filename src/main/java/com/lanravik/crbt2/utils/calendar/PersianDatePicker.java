/*
 * Builds three NumberPickers of equal width in a row, starts them at today's Persian date, and
 * keeps the day wheel's maximum matched to the chosen year and month through one shared listener.
 * getDisplayPersianDate reads the three wheels back as a PersianCalendar.
 */
package com.lanravik.crbt2.utils.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * A Persian (Jalali) date picker: year, month and day wheels side by side, starting at today.
 */
public class PersianDatePicker extends LinearLayout {
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    public PersianDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        PersianCalendar today = PersianCalendar.today();
        // Years run from 1300 up to the current Persian year, so no later year can be chosen.
        yearPicker = addPicker(context, 1300, today.getPersianYear(), today.getPersianYear());
        monthPicker = addPicker(context, 1, 12, today.getPersianMonth());
        dayPicker = addPicker(context, 1, 31, today.getPersianDay());
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                // Only year and month matter here, so the day maximum is recomputed whichever of
                // them changed; NumberPicker lowers a day above the new maximum, so day 30 becomes
                // 29 when month 12 moves to a year such as 1398 that is not leap.
                dayPicker.setMaxValue(PersianCalendar.daysInMonth(yearPicker.getValue(), monthPicker.getValue()));
            }
        };
        yearPicker.setOnValueChangedListener(monthLength);
        monthPicker.setOnValueChangedListener(monthLength);
        // Called directly once so that today's month already limits the day wheel before any
        // change; the arguments are ignored.
        monthLength.onValueChange(monthPicker, 0, 0);
    }

    private NumberPicker addPicker(Context context, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** The date shown on the wheels. */
    public PersianCalendar getDisplayPersianDate() {
        return new PersianCalendar(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
    }
}
