/*
 * Robolectric tests of what MainActivity does once it is started. With the intent that a sign-in
 * hands on, it asks the stub server for an accounting summary, stays open, starts no other screen
 * and leaves no progress dialog showing. With an empty intent it finishes and starts
 * WelcomeActivity.
 */
package com.jalnonix.core.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.activities.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** hideProgress: a signed-in user stays on the screen once its load ends; a signed-out one goes to Welcome. */
@RunWith(RobolectricTestRunner.class)
public class HideProgressTest {

    @Test
    public void signedInUserStaysOnTheHomeScreenOnceItsSummaryHasLoaded() throws Exception {
        StubServer server = Host.pastFirstRun();
        server.addUser("luz@example.com", "Secreta1", "Luz SL");
        // MainActivity is started with the intent that the sign-in screen starts next, so it
        // carries whatever that sign-in produced.
        Intent main = Host.next(Host.signIn("luz@example.com", "Secreta1"));

        MainActivity screen = Host.start(MainActivity.class, main);
        // Any call whose text matches the pattern will do, so the test does not depend on the id
        // in the summary path.
        assertTrue(server.calls().stream().anyMatch(c -> c.matches("GET /api/accounting/.*/summary")));
        assertFalse(screen.isFinishing());
        assertNull(Host.next(screen));
        Dialog progress = ShadowDialog.getLatestDialog();
        // If no dialog was ever shown, the latest is null. Either that or a dismissed dialog
        // passes.
        assertTrue(progress == null || !progress.isShowing());
    }

    @Test
    public void signedOutStartOfTheMainScreenLandsOnWelcome() throws Exception {
        Host.pastFirstRun();
        MainActivity screen = Host.start(MainActivity.class, new Intent());
        // A null from Host.next here would fail with a NullPointerException rather than an
        // assertion message.
        assertEquals(WelcomeActivity.class.getName(), Host.next(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
