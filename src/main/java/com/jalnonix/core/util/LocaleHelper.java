/*
 * Formats money, dates and times in the locale of the app's current configuration, and switches
 * the app language while keeping the choice in default SharedPreferences under one key.
 * setLanguage is the single writer: it changes the process default locale, builds or updates the
 * configuration and stores the code. applySavedLanguage and reapplySavedLanguage read the stored
 * code back and pass it to setLanguage, and resetLanguage swaps it for the system language. The
 * formatting helpers take their context from the application instance, so they follow whatever
 * configuration that context currently has.
 */
package com.jalnonix.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import com.jalnonix.core.JalnonixApplication;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocaleHelper {

    /**
     * Null gives an empty string. With a currency string the locale's currency pattern is kept and
     * only the symbol text is replaced by it; any exception, including a format that is not a
     * DecimalFormat, falls back to the raw number text.
     */
    public static String formatCurrency(Double amount, String currency) {
        try {
            if (amount == null) {
                return "";
            }
            Context context = JalnonixApplication.getInstance();
            Locale locale = getLocale(context);
            if (currency != null && !currency.isEmpty()) {
                DecimalFormat format = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
                DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
                symbols.setCurrencySymbol(currency);
                format.setDecimalFormatSymbols(symbols);
                return format.format(amount);
            } else {
                return NumberFormat.getCurrencyInstance(locale).format(amount);
            }
        } catch (Exception e) {
            return amount.toString();
        }
    }

    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        DateFormat dateFormat = getDateFormat();
        return dateFormat.format(date);
    }

    /**
     * Uses the same medium date format as formatDate.
     */
    public static String formatDisplayDate(Date date) {
        if (date == null) {
            return "";
        }
        DateFormat dateFormat = getDateFormat();
        return dateFormat.format(date);
    }

    public static String formatTime(Date date) {
        if (date == null) {
            return "";
        }
        Context context = JalnonixApplication.getInstance();
        Locale locale = getLocale(context);
        // Uses the locale's SHORT time style.
        java.text.DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
        return timeFormat.format(date);
    }

    public static Date parseDateTime(String dateTime) {
        // Parsed with the JVM default locale and time zone; unparseable text returns the current
        // date and time instead of failing.
        String dateFormat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        try {
            return simpleDateFormat.parse(dateTime);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * setLanguage stores the language again. After this call the key therefore holds the system
     * locale's language instead of being absent.
     */
    public static void resetLanguage(Context context) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().remove(PREFERENCES_KEY_LANGUAGE).apply();
        Configuration systemConfiguration = Resources.getSystem().getConfiguration();
        // Reads the device-wide configuration from Resources.getSystem(), not the app's, so a
        // language set earlier by the app is not picked up.
        String language = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? systemConfiguration.getLocales().get(0)
                : systemConfiguration.locale).getLanguage();
        LocaleHelper.setLanguage(context, language);
    }

    public static String getLanguageCode(Context context) {
        Locale locale = getLocale(context);
        String lang = locale.getLanguage();
        // Only Spanish and Catalan map to their own codes; every other language returns "en_US".
        if ("es".equalsIgnoreCase(lang)) {
            return "es_ES";
        } else if ("ca".equalsIgnoreCase(lang)) {
            return "ca_ES";
        }
        return "en_US";
    }

    public static DateFormat getDateFormat() {
        Context context = JalnonixApplication.getInstance();
        Locale locale = getLocale(context);
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
    }

    /**
     * From API 24 the first locale of the configuration's list is used, before that the single
     * locale field.
     */
    public static Locale getLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? configuration.getLocales().get(0)
                : configuration.locale;
    }

    private static final String PREFERENCES_KEY_LANGUAGE = "KEY_LANGUAGE";

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Locale getSavedLocale(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String lang = preferences.getString(PREFERENCES_KEY_LANGUAGE, null);
        // With no stored language this is Locale.getDefault(), which setLanguage itself
        // overwrites.
        return lang != null ? new Locale(lang) : Locale.getDefault();
    }

    public static Context applySavedLanguage(Context context) {
        Locale locale = getSavedLocale(context);
        return setLanguage(context, locale.getLanguage());
    }

    public static void reapplySavedLanguage(Context context) {
        String newLang = getPreferences(context).getString(PREFERENCES_KEY_LANGUAGE, null);
        // Does nothing when no language is stored. On API 17 and later the returned context is
        // dropped, so the effect is the new process default locale and the rewritten preference.
        if (newLang != null) {
            LocaleHelper.setLanguage(context, newLang);
        }
    }

    public static Context setLanguage(Context context, String lang) {
        Resources resources = context.getResources();
        Locale locale = new Locale(lang);
        // Changes the default locale for the whole process, not just this context.
        Locale.setDefault(locale);

        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            // From API 17 the caller's context is left unchanged and a new one carrying the locale
            // is returned; earlier versions update the resources in place.
            context = context.createConfigurationContext(configuration);
        } else {
            context.getResources().updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        // commit writes synchronously, so the stored language is on disk before this returns.
        getPreferences(context).edit().putString(LocaleHelper.PREFERENCES_KEY_LANGUAGE, lang).commit();
        return context;
    }
}
