/*
 * Decides which screen the app opens with. onCreate reads the shortcut code, then asks
 * AppVersionChecker for the latest version: a non-null result opens the update screen under
 * request 1500, while a null result or a failed check moves straight on. proceedToNextScreen shows
 * the privacy policy under request 1501 while it has not been shown yet, then the setup wizard
 * until it is done, and after that the welcome screen, opened at the shortcut's target if there is
 * one. onActivityResult re-enters proceedToNextScreen after either screen, so the checks run again
 * from the top.
 */
package com.jalnonix.core.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.application.ApplicationVersion;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.AppVersionChecker;
import com.jalnonix.core.util.LocaleHelper;
import com.jalnonix.core.util.PrivacyPolicyPrefs;
import com.jalnonix.core.util.WizardPreferences;
import com.v2msoft.jalnonix.R;
import com.v2msoft.jalnonix.debug.UpdateAppActivity;

import logging.log.Logger;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.loadingPB)
    ProgressBar loadingPB;

    /**
     * Shortcut target read from the EXTRA_GOTO_FROM_SHORTCUT extra. The value 0, used when no
     * shortcut started the app, matches no case in proceedToNextScreen and leads to the plain
     * welcome intent.
     */
    private int gotoCode = 0;

    /**
     * Base intent for this activity.
     *
     * @param context the context
     * @return an intent for this activity.
     */
    public static Intent createBaseIntent(Context context) {
        final Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK combined with CLEAR_TASK removes every activity from the existing task, so the
        // splash becomes the only activity in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static Intent createGotoMode7Intent(Context context) {
        return createShortcutIntent(context, 7);
    }

    public static Intent createGotoMode3Intent(Context context) {
        return createShortcutIntent(context, 3);
    }

    public static Intent createGotoMode1Intent(Context context) {
        return createShortcutIntent(context, 1);
    }

    public static Intent createGotoMode5Intent(Context context) {
        return createShortcutIntent(context, 5);
    }

    public static Intent createGotoMode2Intent(Context context) {
        return createShortcutIntent(context, 2);
    }

    public static Intent createGotoMode6Intent(Context context) {
        return createShortcutIntent(context, 6);
    }

    /**
     * Every shortcut factory goes through here, so shortcut launches also clear the task.
     */
    private static Intent createShortcutIntent(Context context, int gotoCode) {
        final Intent intent = createBaseIntent(context);
        intent.putExtra("EXTRA_GOTO_FROM_SHORTCUT", gotoCode);
        return intent;
    }

    /**
     * Always returns true, so the policy check in proceedToNextScreen depends only on
     * PrivacyPolicyPrefs.
     */
    private boolean isPrivacyRequired() {
        return true;
    }

    /**
     * Prefers the saved bundle after recreation and falls back to the launch intent's extras; both
     * use the same key because onSaveInstanceState writes it there. A missing key reads as 0.
     */
    private void restoreGotoCode(Bundle savedInstanceState) {
        if (savedInstanceState == null || savedInstanceState.isEmpty()) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            gotoCode = savedInstanceState.getInt("EXTRA_GOTO_FROM_SHORTCUT");
        }
    }

    private void proceedToNextScreen() {

        Logger.log("----- Proceed()");

        Intent nextIntent = WelcomeActivity.createClearTaskIntent(this);
        // Returns without finishing, so the splash stays open until the policy screen reports
        // back. onActivityResult then calls this method again for 1501 with any result code, and
        // the policy screen opens again if PrivacyPolicyPrefs still reports it as unshown.
        if (isPrivacyRequired() && !PrivacyPolicyPrefs.isPrivacyPolicyShown(this)) {
            final Intent i = PrivacyPoliticActivity.newIntent(this);
            startActivityForResult(i, 1501);
            return;

        }
        // The wizard takes priority over any shortcut target; the shortcut code is used only once
        // the wizard is done.
        if (!WizardPreferences.isWizardDone(this)) {
            nextIntent = WizardActivity.createIntent(this);
        } else {
            // Open the screen requested by the app shortcut, if any
            switch (gotoCode) {
                case 1:
                    nextIntent = WelcomeActivity.createShortcutIntentType1(this);
                    break;
                case 2:
                    nextIntent = WelcomeActivity.createShortcutIntentType2(this);
                    break;
                case 3:
                    nextIntent = WelcomeActivity.createShortcutIntentType3(this);
                    break;
                case 4:
                    nextIntent = WelcomeActivity.createShortcutIntentType4(this);
                    break;
                case 7:
                    nextIntent = WelcomeActivity.createShortcutIntentType7(this);
                    break;
                case 6:
                    nextIntent = WelcomeActivity.createShortcutIntentType6(this);
                    break;
                case 5:
                    nextIntent = WelcomeActivity.createShortcutIntentType5(this);
                    break;
            }
        }
        // finish() removes the splash from the back stack, and the fade animation replaces the
        // default transition.
        startActivity(nextIntent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the saved language before onCreate loads any resources.
        super.attachBaseContext(LocaleHelper.applySavedLanguage(base));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Continue after the update screen returns OK or the privacy policy screen closes
        if ((requestCode == 1500 && resultCode == Activity.RESULT_OK) || requestCode == 1501) {
            // Reached after the update screen returns RESULT_OK, or after the policy screen
            // returns with any result. Any other result for 1500 leaves the splash open without
            // starting another screen.
            proceedToNextScreen();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        restoreGotoCode(savedInstanceState);


        // Both outcomes lead to proceedToNextScreen, either directly or once the update screen
        // returns OK, so a failed version check does not stop startup.
        AppVersionChecker.checkLatestVersion(this, new ApiCallbacks.Callback<ApplicationVersion>() {
            @Override
            public void onSuccess(ApplicationVersion result) {
                if (result == null) {
                    proceedToNextScreen();
                } else {
                    Intent intent = UpdateAppActivity.createIntent(SplashActivity.this, result);
                    startActivityForResult(intent, 1500);
                }
            }

            @Override
            public void onFailure(Throwable t, ApiError error) {
                proceedToNextScreen();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the intent extra's key so that restoreGotoCode can read either bundle the
        // same way.
        outState.putInt("EXTRA_GOTO_FROM_SHORTCUT", gotoCode);
    }
}
