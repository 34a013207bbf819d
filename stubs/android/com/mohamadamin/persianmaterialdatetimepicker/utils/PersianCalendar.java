// Stand-in for persianmaterialdatetimepicker's utils.PersianCalendar (com.mohamadamin:persianmaterialdatetimepicker),
// which no public registry serves. Today's Solar Hijri date, from android.icu's Persian calendar.
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

public class PersianCalendar {

    static final ULocale PERSIAN = new ULocale("fa_IR@calendar=persian");

    private final Calendar calendar = Calendar.getInstance(PERSIAN);

    // now, by the same clock as java.util.Date
    public PersianCalendar() {
        calendar.setTimeInMillis(System.currentTimeMillis());
    }

    public int getPersianYear() {
        return calendar.get(Calendar.YEAR);
    }

    // 0-based: Farvardin = 0
    public int getPersianMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getPersianDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    // Days in a Persian month (29 or 30 for Esfand, by leap year)
    public static int daysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance(PERSIAN);
        c.clear();
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
