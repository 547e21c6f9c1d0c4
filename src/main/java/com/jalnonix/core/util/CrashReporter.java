package com.jalnonix.core.util;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.user.MeUser;

/**
 * Tags crash reports with the signed-in user and company, so that reports can be matched to an
 * account. Nothing personal beyond the ids is sent.
 */
public class CrashReporter {

    /**
     * The context is not needed: the application holds the state.
     */
    public static void setCustomKeys(Context context, JalnonixApplication app) {
        if (app == null) {
            return;
        }
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        MeUser meUser = app.getMeUser();
        if (meUser != null && meUser.getUser() != null) {
            crashlytics.setUserId(String.valueOf(meUser.getUser().getId()));
        }
        if (meUser != null && meUser.getCompany() != null) {
            crashlytics.setCustomKey("company_id", String.valueOf(meUser.getCompany().getId()));
        }
        crashlytics.setCustomKey("language", app.getLanguage());
    }
}
