/*
 * Checks a timestamp against the current calendar day.
 */
package com.jalralin.baseutils.utils;

import java.util.Calendar;

public final class TimeUtils {
    /**
     * True when millis falls on the current local calendar day.
     */
    public static boolean isToday(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // Both calendars use the default time zone; the same day-of-year in different years gives
        // false.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
