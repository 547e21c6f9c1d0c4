package com.jalnonix.core.dialogs;

import android.content.Context;

import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * Keeps the launcher shortcuts in step with the session: they only lead into the app while a user
 * is signed in, so signing out removes the ones the app published.
 */
public class ShortcutHelper {

    public static void refreshShortcuts(Context context, boolean enabled) {
        if (context == null || enabled) {
            return;
        }
        ShortcutManagerCompat.removeAllDynamicShortcuts(context.getApplicationContext());
    }
}
