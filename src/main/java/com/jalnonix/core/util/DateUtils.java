package com.jalnonix.core.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Day arithmetic on Dates, in the device's time zone unless stated otherwise.
 */
public class DateUtils {

    private static final long MILLIS_PER_MINUTE = 60 * 1000L;

    /** Midnight at the start of the date's day, or null for null. */
    public static Date startOfDay(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** False when either date is null. */
    public static boolean isSameDay(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Whole minutes from start to end; negative when end comes first. */
    public static long minutesBetween(Date end, Date start) {
        return (end.getTime() - start.getTime()) / MILLIS_PER_MINUTE;
    }

    /** Whole minutes elapsed since the start of the date's day. */
    public static long minutesOfDay(Date date) {
        return minutesBetween(date, startOfDay(date));
    }

    /** Midnight UTC of the given day; month is zero-based, as in Calendar. */
    public static Date createUtcDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month, day, 0, 0, 0);
        return calendar.getTime();
    }
}
