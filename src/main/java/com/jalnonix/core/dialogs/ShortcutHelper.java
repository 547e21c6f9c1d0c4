package com.jalnonix.core.dialogs;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.jalnonix.core.ui.activities.SplashActivity;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the launcher shortcuts in step with the session: once a user is signed in the app publishes
 * one shortcut for each code the splash screen takes (it carries the code through the splash and
 * the welcome screen to the main screen); signing out removes them.
 */
public class ShortcutHelper {

    public static void refreshShortcuts(Context context, boolean enabled) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        if (!enabled) {
            ShortcutManagerCompat.removeAllDynamicShortcuts(app);
            return;
        }
        Intent[] intents = {SplashActivity.createGotoMode1Intent(app), SplashActivity.createGotoMode2Intent(app),
                SplashActivity.createGotoMode3Intent(app), SplashActivity.createGotoMode5Intent(app),
                SplashActivity.createGotoMode6Intent(app), SplashActivity.createGotoMode7Intent(app)};
        List<ShortcutInfoCompat> shortcuts = new ArrayList<>();
        for (Intent intent : intents) {
            int code = intent.getIntExtra("EXTRA_GOTO_FROM_SHORTCUT", 0);
            // A shortcut's intent needs an action.
            intent.setAction(Intent.ACTION_VIEW);
            shortcuts.add(new ShortcutInfoCompat.Builder(app, "goto_" + code)
                    .setShortLabel(app.getString(R.string.Acceso_directo, code))
                    .setIntent(intent)
                    .build());
        }
        ShortcutManagerCompat.setDynamicShortcuts(app, shortcuts);
    }
}
