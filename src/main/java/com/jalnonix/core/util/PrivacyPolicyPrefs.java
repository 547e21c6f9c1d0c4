/*
 * Records in default SharedPreferences whether the privacy policy has been shown; the flag is
 * false until setPrivacyPolicyShown sets it, and the only way this class changes it is to true.
 */
package com.jalnonix.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrivacyPolicyPrefs {

    private static final String KEY_PRIVACY_POLITIC_SHOW = "KEY_PRIVACY_POLITIC_SHOW";

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isPrivacyPolicyShown(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(KEY_PRIVACY_POLITIC_SHOW, false);
    }

    public static void setPrivacyPolicyShown(Context context) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putBoolean(KEY_PRIVACY_POLITIC_SHOW, true).apply();
    }

}
