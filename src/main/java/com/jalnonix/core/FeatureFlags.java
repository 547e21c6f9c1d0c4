package com.jalnonix.core;

/**
 * Build-time switches for the app's sections and start-up choices.
 */
public final class FeatureFlags {

    public static final boolean CHANGE_PASSWORD_ENABLED = true;
    public static final boolean FALSE_VALUE = false;

    // Sign-in options shown on the login screen.
    public static final boolean APPLE_SIGN_IN_ENABLED = true;
    public static final boolean FACEBOOK_SIGN_IN_ENABLED = true;
    public static final boolean GOOGLE_SIGN_IN_ENABLED = true;
    public static final boolean TRUE_ALIAS_6 = true;
    public static final boolean FALSE_ALIAS_1 = false;

    // Initial state of the sign-up screen.
    public static final boolean START_WITH_YES = true;
    public static final boolean START_WITH_STEP_ONE = true;

    public static final boolean BACK_NAVIGATION_ENABLED = true;
    public static final boolean FORGOT_PASSWORD_ENABLED = true;

    // Document kinds offered on the home screen.
    public static final boolean SPEED_DIAL_INVOICES_ENABLED = true;
    public static final boolean SPEED_DIAL_ESTIMATES_ENABLED = true;
    public static final boolean SPEED_DIAL_DELIVERY_NOTES_ENABLED = true;

    // Sections of the menu.
    public static final boolean INVOICING_ENABLED = true;
    public static final boolean ESTIMATES_ENABLED = true;
    public static final boolean DELIVERY_NOTES_ENABLED = true;
    public static final boolean CONTACTS_ENABLED = true;
    public static final boolean VIRTUAL_DISK_ENABLED = true;
    public static final boolean WORKING_HOURS_ENABLED = true;
    public static final boolean INFORMATION_ENABLED = true;
    public static final boolean CHAT_SUPPORT_ENABLED = true;
    public static final boolean OCR_ENABLED = true;
    public static final boolean OCR_SUPPORTED = true;
    public static final boolean PRODUCTS_ENABLED = true;

    // AEAT certification of received invoices and expenses.
    public static final boolean AEAT_ENABLED = true;
    public static final boolean AEAT_CERTIFICATION_ENABLED = true;

    private FeatureFlags() {
    }
}
