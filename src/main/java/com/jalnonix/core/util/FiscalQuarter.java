package com.jalnonix.core.util;

import java.util.Calendar;

/**
 * Helper to get the current fiscal quarter.
 */
public class FiscalQuarter {

    public static String getCurrentQuarterLabel() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        String quarter = getCurrentQuarter();
        // "2020-2T"
        return String.format("%d-%s", year, quarter);
    }

    public static String getCurrentQuarter() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so the named constants are compared, not numbers.
        // January to March fall through and keep "1T".
        int month = calendar.get(Calendar.MONTH);
        String quarter =  "1T";  // January, February and March
        switch (month) {
            case Calendar.APRIL:
            case Calendar.MAY:
            case Calendar.JUNE:
                quarter = "2T";
                break;
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.SEPTEMBER:
                quarter = "3T";
                break;
            case Calendar.OCTOBER:
            case Calendar.NOVEMBER:
            case Calendar.DECEMBER:
                quarter = "4T";
                break;
        }
        return quarter;
    }

    // Get the number of months covered by this fiscal period
    public static int getPeriodMonths(String period) {
        // A year period - example: "2020"
        if (period.length() == 4) {
            return 12;
        }
        // Periods containing "%" also cover a whole year
        if (period.contains("%")) {
            return 12;
        }
        // Everything else, e.g. "2020-2T", counts as a single quarter. A null period throws.
        return 3;
    }
}
