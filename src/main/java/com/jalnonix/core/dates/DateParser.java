package com.jalnonix.core.dates;

import com.jalnonix.core.util.LocaleHelper;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes the dates the API exchanges as text. Dates are sent as
 * "yyyy-MM-dd'T'HH:mm:ss" in the device's time zone; on input, ISO-8601 with optional
 * milliseconds and zone, or a plain date, is accepted.
 */
public class DateParser {

    public static final String API_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    // Longest first: each pattern must consume the whole text (once the zone has been taken off).
    private static final String[] INPUT_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm",
            "yyyy-MM-dd"
    };

    // A trailing zone: "Z", "+01:00" or "+0100".
    private static final Pattern ZONE = Pattern.compile("(Z|[+-]\\d{2}:?\\d{2})$");
    // Fractions of a second beyond milliseconds, e.g. ".1234567".
    private static final Pattern LONG_FRACTION = Pattern.compile("(\\.\\d{3})\\d+");
    // Fractions of a second shorter than milliseconds, e.g. ".5".
    private static final Pattern SHORT_FRACTION = Pattern.compile("\\.\\d{1,2}$");

    public static class DateParseException extends Exception {
        public DateParseException(String message) {
            super(message);
        }
    }

    public static Date parse(String text) throws DateParseException {
        if (text == null) {
            throw new DateParseException("No date to parse");
        }
        String value = text.trim();
        TimeZone zone = TimeZone.getDefault();
        Matcher zoneMatcher = ZONE.matcher(value);
        if (value.contains("T") && zoneMatcher.find()) {
            String offset = zoneMatcher.group(1);
            zone = TimeZone.getTimeZone("Z".equals(offset) ? "UTC" : "GMT" + offset);
            value = value.substring(0, zoneMatcher.start());
        }
        value = LONG_FRACTION.matcher(value).replaceFirst("$1");
        if (SHORT_FRACTION.matcher(value).find()) {
            value = (value + "00").substring(0, value.lastIndexOf('.') + 4);
        }
        for (String pattern : INPUT_FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            format.setTimeZone(zone);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(value, position);
            if (date != null && position.getIndex() == value.length()) {
                return date;
            }
        }
        throw new DateParseException("Unparseable date: \"" + text + "\"");
    }

    public static Date parseDate(String text) throws DateParseException {
        return parse(text);
    }

    /**
     * The date in the API's text form, or null for null.
     */
    public static String format(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(API_FORMAT, Locale.US).format(date);
    }

    /** The date as shown to the user. */
    public static String formatDate(Date date) {
        return LocaleHelper.formatDate(date);
    }

    /** The time of day as shown to the user. */
    public static String formatTime(Date date) {
        return LocaleHelper.formatTime(date);
    }
}
