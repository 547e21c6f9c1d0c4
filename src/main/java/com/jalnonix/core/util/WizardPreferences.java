/*
 * Keeps one flag in the default SharedPreferences; isWizardDone reads false until markWizardDone
 * has stored true.
 */
package com.jalnonix.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class WizardPreferences {
  private static final String PREF_HAS_WIZARD_BEEN_DONE = "has_wizard_been_done";

  private static SharedPreferences getPreferences(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  public static boolean isWizardDone(Context context) {
    return getPreferences(context).getBoolean(PREF_HAS_WIZARD_BEEN_DONE, false);
  }

  public static void markWizardDone(Context context) {
    // apply writes to disk asynchronously, but the in-memory copy changes at once, so reads in the
    // same process see true right away.
    getPreferences(context).edit().putBoolean(PREF_HAS_WIZARD_BEEN_DONE, true).apply();
  }
}
