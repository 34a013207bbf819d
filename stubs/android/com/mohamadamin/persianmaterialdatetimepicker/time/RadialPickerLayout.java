// Stand-in for persianmaterialdatetimepicker's time.RadialPickerLayout (com.mohamadamin:persianmaterialdatetimepicker),
// which no public registry serves. Instead of the clock face: an hour (0-23) and a minute picker.
package com.mohamadamin.persianmaterialdatetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class RadialPickerLayout extends LinearLayout {

    private final NumberPicker mHours;
    private final NumberPicker mMinutes;

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        };
        mHours = new NumberPicker(context);
        mHours.setMinValue(0);
        // Hours always run 0 to 23 with no AM/PM half, unlike the library's clock face, which also
        // offers a 12-hour mode.
        mHours.setMaxValue(23);
        mHours.setFormatter(twoDigits);
        addView(mHours);
        mMinutes = new NumberPicker(context);
        mMinutes.setMinValue(0);
        mMinutes.setMaxValue(59);
        mMinutes.setFormatter(twoDigits);
        addView(mMinutes);
    }

    void setTime(int hourOfDay, int minute) {
        mHours.setValue(hourOfDay);
        mMinutes.setValue(minute);
    }

    public int getHours() {
        return mHours.getValue();
    }

    public int getMinutes() {
        return mMinutes.getValue();
    }
}
