package com.jalnonix.core.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Turns a time typed by the user into the value sent to the server: working-hours entries are
 * recorded to the minute.
 */
public class DateConverter {

    /** The same instant with seconds and milliseconds dropped, or null for null. */
    public static Date convert(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
