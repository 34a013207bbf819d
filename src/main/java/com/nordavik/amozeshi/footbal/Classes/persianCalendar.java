/*
 * Reads Persian-calendar fields from a Date through ICU, using a locale whose calendar keyword
 * selects the Persian calendar. Each call builds a fresh Calendar, so the helpers hold no shared
 * state.
 */
package com.nordavik.amozeshi.footbal.Classes;

import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;
import android.icu.util.ULocale;

import java.util.Date;

public class persianCalendar {

    private static final ULocale PERSIAN = new ULocale("fa_IR@calendar=persian");

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance(PERSIAN);
        calendar.setTime(date);
        return calendar;
    }

    public static int getPersianYear(Date date) {
        return calendar(date).get(Calendar.YEAR);
    }

    // 1 = Farvardin
    public static int getPersianMonth(Date date) {
        return calendar(date).get(Calendar.MONTH) + 1;
    }

    public static int getPersianDayOfMonth(Date date) {
        return calendar(date).get(Calendar.DAY_OF_MONTH);
    }

    public static String getDayOfWeek(Date date) {
        // Formats the full weekday name in the fa_IR locale, so the result is Persian text.
        return new SimpleDateFormat("EEEE", PERSIAN).format(date);
    }
}
