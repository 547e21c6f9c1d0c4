/*
 * Tests the update banner on the home screen. Before each test the stub server publishes version 2
 * ("2.0"), and the splash screen is started so its version check runs. Signing in then shows the
 * banner, and tapping it opens the store app link, or the store web page when only a browser can
 * handle it. tearDown publishes version 1 again after each test, undoing setUp's change.
 */
package com.jalnonix.core.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.activities.SplashActivity;
import com.v2msoft.jalnonix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** A newer version found at the start shows the home screen's banner, which opens the store. */
@RunWith(RobolectricTestRunner.class)
public class UpdateBannerTest {

    private StubServer server;
    private View banner;

    @Before
    public void setUp() throws Exception {
        server = Host.pastFirstRun();
        server.publishVersion(2, "2.0");
        // The splash screen leads to the update screen, which is fetched but never driven. This
        // stands for the user leaving it, and the banner later depends on this check having run.
        Host.next(Host.start(SplashActivity.class, new Intent())); // the update screen, which the user leaves
    }

    @After
    public void tearDown() {
        server.publishVersion(1, "1.0");
    }

    /**
     * Adds the user, signs in and starts MainActivity with the intent that the sign-in produced.
     * It keeps the banner in the field and checks that the banner is visible before any test taps
     * it.
     */
    private MainActivity home(String email) {
        server.addUser(email, "Secreta1", "Nueva SL");
        MainActivity main = Host.start(MainActivity.class, Host.next(Host.signIn(email, "Secreta1")));
        banner = main.findViewById(R.id.updateAppLinearLayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        return main;
    }

    @Test
    public void bannerOpensTheStoreApp() {
        MainActivity main = home("banner1@example.com");
        banner.performClick();
        Host.settle();
        // With nothing registered to resolve intents, the first intent started is the market:
        // link.
        assertEquals("market://details?id=com.v2msoft.jalnonix", Host.next(main).getDataString());
    }

    @Test
    public void withoutAStoreAppTheBannerOpensTheStoreWebPage() {
        MainActivity main = home("banner2@example.com");
        String page = "https://play.google.com/store/apps/details?id=com.v2msoft.jalnonix";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the https page intent is registered as resolvable. With checkActivities on,
        // Robolectric throws ActivityNotFoundException for any intent nothing resolves, so the
        // market: link fails and the banner has to fall back to the page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        banner.performClick();
        Host.settle();
        assertEquals(page, Host.next(main).getDataString());
    }
}
