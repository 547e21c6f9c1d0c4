/*
 * Records which one-off hints the user has seen, as one boolean per hint in a single private
 * SharedPreferences file. Every public method is a thin pair around the two private helpers: a
 * check that reads the hint's key (false until marked) and a mark that writes true. The class
 * offers no way to clear a key, so once marked a hint stays hidden until the app's data is
 * cleared.
 */
package com.jalnonix.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which one-off hints the user has already seen.
 */
public class HintPreferences {

    /**
     * Renaming this file or any key below makes the stored flags unreachable, so every affected
     * hint would show again.
     */
    private static final String PREFERENCES_NAME = "hint_preferences";

    private static final String KEY_PERIOD = "hint_period";
    private static final String KEY_VIEW_DELIVERY_NOTE = "hint_view_delivery_note";
    private static final String KEY_VIEW_ESTIMATE = "hint_view_estimate";
    private static final String KEY_INVOICES_VIEW = "hint_invoices_view";
    private static final String KEY_INVOICE_OPTIONS = "hint_invoice_options";
    private static final String KEY_NEW_INVOICE = "hint_new_invoice";
    private static final String KEY_DELIVERY_NOTES = "hint_delivery_notes";
    private static final String KEY_NEW_ESTIMATE = "hint_new_estimate";

    private static SharedPreferences getPreferences(Context context) {
        // Uses the application context, so callers may pass any context and always reach the same
        // file.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static boolean isShown(Context context, String key) {
        // Defaults to false, so on a fresh install every hint counts as not yet shown.
        return getPreferences(context).getBoolean(key, false);
    }

    private static void markShown(Context context, String key) {
        // apply writes to disk in the background without blocking the caller, while the in-memory
        // value changes at once, so an isShown right after returns true.
        getPreferences(context).edit().putBoolean(key, true).apply();
    }

    public static boolean hasPeriodBeenShown(Context context) {
        return isShown(context, KEY_PERIOD);
    }

    public static void markPeriodShown(Context context) {
        markShown(context, KEY_PERIOD);
    }

    public static boolean hasViewDeliveryNoteBeenShown(Context context) {
        return isShown(context, KEY_VIEW_DELIVERY_NOTE);
    }

    public static void markViewDeliveryNoteShown(Context context) {
        markShown(context, KEY_VIEW_DELIVERY_NOTE);
    }

    public static boolean hasViewEstimateBeenShown(Context context) {
        return isShown(context, KEY_VIEW_ESTIMATE);
    }

    public static void markViewEstimateShown(Context context) {
        markShown(context, KEY_VIEW_ESTIMATE);
    }

    /**
     * The invoices hints use is/set names, unlike the has/mark names of the others, but they read
     * and write the same way.
     */
    public static boolean isInvoicesViewHintShown(Context context) {
        return isShown(context, KEY_INVOICES_VIEW);
    }

    public static void setInvoicesViewHintShown(Context context) {
        markShown(context, KEY_INVOICES_VIEW);
    }

    public static boolean isInvoiceOptionsHintShown(Context context) {
        return isShown(context, KEY_INVOICE_OPTIONS);
    }

    public static void setInvoiceOptionsHintShown(Context context) {
        markShown(context, KEY_INVOICE_OPTIONS);
    }

    public static boolean hasNewInvoiceBeenShown(Context context) {
        return isShown(context, KEY_NEW_INVOICE);
    }

    public static void markNewInvoiceShown(Context context) {
        markShown(context, KEY_NEW_INVOICE);
    }

    public static boolean isDeliveryNotesHintShown(Context context) {
        return isShown(context, KEY_DELIVERY_NOTES);
    }

    public static void setDeliveryNotesHintShown(Context context) {
        markShown(context, KEY_DELIVERY_NOTES);
    }

    public static boolean hasNewEstimateBeenShown(Context context) {
        return isShown(context, KEY_NEW_ESTIMATE);
    }

    /**
     * Marking is one-way, like all the other mark and set methods.
     */
    public static void markNewEstimateShown(Context context) {
        markShown(context, KEY_NEW_ESTIMATE);
    }
}
