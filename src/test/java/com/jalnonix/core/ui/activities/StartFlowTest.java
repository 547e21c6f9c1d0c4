/*
 * Follows the start of the program from the splash screen on Robolectric, with the stub server
 * answering the version check. setUp publishes version 1 as the baseline, so a test that publishes
 * a higher one sees an update offered, while the other tests pass straight through. Each test
 * starts screens itself, reads the intent a screen launched next and feeds results back with
 * receiveResult. This checks the order version check, privacy policy, wizard and welcome screen
 * one step at a time, along with the stored preferences that let later starts skip the steps
 * already done.
 */
package com.jalnonix.core.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.fragments.LoginFragment;
import com.jalnonix.core.util.PrivacyPolicyPrefs;
import com.jalnonix.core.util.WizardPreferences;
import com.v2msoft.jalnonix.R;
import com.v2msoft.jalnonix.debug.UpdateAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The version check, the privacy policy and the wizard: the start of the program, from the splash. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        server.publishVersion(1, "1.0");
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Class name of the screen that the activity launched next, or null when it launched none.
     */
    private static String nextScreen(Activity activity) {
        Intent next = Host.next(activity);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void newerVersionOpensTheUpdateScreenAndOkGoesOn() {
        server.publishVersion(2, "2.0");
        SplashActivity splash = Host.start(SplashActivity.class, new Intent());
        assertEquals(UpdateAppActivity.class.getName(), nextScreen(splash));

        // An OK result from the update screen lets the splash go on to the privacy policy.
        shadowOf(splash).receiveResult(new Intent(splash, UpdateAppActivity.class), Activity.RESULT_OK, null);
        assertEquals(PrivacyPoliticActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void versionIsCheckedOnceAProcess() {
        SplashActivity splash = Host.start(SplashActivity.class, new Intent());
        // Server calls are counted after the first splash so that starting the wizard can be shown
        // to make none: the version is not checked again in the same process.
        int calls = server.calls().size();
        Host.start(WizardActivity.class, new Intent());
        assertEquals(PrivacyPoliticActivity.class.getName(), nextScreen(splash));
        assertEquals(calls, server.calls().size());
    }

    @Test
    public void acceptedPrivacyPolicyIsStoredAndTheSplashGoesOn() {
        SplashActivity splash = Host.start(SplashActivity.class, new Intent());
        Intent policy = Host.next(splash);
        PrivacyPoliticActivity privacy = (PrivacyPoliticActivity) Host.start(PrivacyPoliticActivity.class, policy);
        privacy.findViewById(R.id.button_aceptar).performClick();
        assertTrue(privacy.isFinishing());
        assertTrue(PrivacyPolicyPrefs.isPrivacyPolicyShown(context));

        // The splash is handed a cancelled result and still moves on to the wizard, so the stored
        // acceptance, not the result code, lets it continue.
        shadowOf(splash).receiveResult(policy, Activity.RESULT_CANCELED, null);
        assertEquals(WizardActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void wizardShowsItsPagesThenSignInAndIsNotShownAgain() {
        PrivacyPolicyPrefs.setPrivacyPolicyShown(context);
        WizardActivity wizard = Host.start(WizardActivity.class, new Intent());
        ViewPager pager = wizard.findViewById(R.id.viewpager);
        // The wizard has five pages, and merely opening it already records the wizard as done.
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(WizardPreferences.isWizardDone(context));

        SplashActivity splash = Host.start(SplashActivity.class, new Intent());
        // With the policy shown and the wizard done, the splash goes straight to the welcome
        // screen, which shows the sign-in fragment.
        Intent welcome = Host.next(splash);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        WelcomeActivity screen = Host.start(WelcomeActivity.class, welcome);
        assertTrue(screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoginFragment));
    }

    @Test
    public void shortcutIsHonouredOnlyOnceTheWizardIsDone() {
        PrivacyPolicyPrefs.setPrivacyPolicyShown(context);
        // Before the wizard is done, the shortcut intent is set aside and the wizard comes first.
        SplashActivity first = Host.start(SplashActivity.class, SplashActivity.createGotoMode3Intent(context));
        assertEquals(WizardActivity.class.getName(), nextScreen(first));

        WizardPreferences.markWizardDone(context);
        SplashActivity splash = Host.start(SplashActivity.class, SplashActivity.createGotoMode3Intent(context));
        Intent next = Host.next(splash);
        // Once the wizard is done, the next intent carries the shortcut's extra of 3, and nothing
        // else is launched after it.
        assertEquals(3, next.getIntExtra("EXTRA_GOTO_FROM_SHORTCUT", 0));
        assertNull(Host.next(splash));
    }
}
