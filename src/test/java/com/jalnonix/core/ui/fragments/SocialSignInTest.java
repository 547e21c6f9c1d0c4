/*
 * Tests the welcome screen's Google, Facebook and Apple sign-in options. choose taps an option,
 * ticks or clears the terms checkbox in the dialog it raises and confirms it. Google then goes
 * through a picker started for a result, which the test runs by hand and feeds back. Facebook
 * completes within the tap. Apple loads a WebView page and finishes when the page's client is
 * handed a redirect with a token. Success means the next started activity is MainActivity.
 */
package com.jalnonix.core.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;


import com.google.android.gms.auth.api.signin.StandInSignInActivity;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.WelcomeActivity;
import com.v2msoft.jalnonix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.server.StubServer;

/** Sign-in with Google, Facebook and Apple from the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    /**
     * Both fields are created anew in setUp before each test, so no state carries over between
     * tests.
     */
    private StubServer server;
    private WelcomeActivity welcome;

    @Before
    public void setUp() throws Exception {
        server = Host.pastFirstRun();
        welcome = Host.start(WelcomeActivity.class, new Intent());
    }

    /**
     * Each settle lets the posted work run. The first makes the terms dialog appear, and the
     * second runs the option once the dialog is confirmed. The latest dialog is taken to be that
     * terms AlertDialog.
     */
    private void choose(int option, boolean acceptTerms) {
        welcome.findViewById(option).performClick();
        Host.settle();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) terms.findViewById(R.id.checkTermsAndConditions)).setChecked(acceptTerms);
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    private String lastTokenGrant() {
        return server.calls().get(server.calls().size() - 1);
    }

    @Test
    public void googleAccountSignsIn() {
        server.addUser("usuario@example.com", "Secreta1", "Usuario SL");
        choose(R.id.layout_register_with_google, true);
        // Robolectric records the activity started for a result instead of launching it, so the
        // test has to start the picker itself.
        ShadowActivity.IntentForResult chooser = shadowOf(welcome).getNextStartedActivityForResult();
        // The picker gets the same intent the welcome screen sent. Its only button is pressed, and
        // its result code and data are handed back to welcome as if the picker had returned.
        StandInSignInActivity picker = Host.start(StandInSignInActivity.class, chooser.intent);
        Host.find(picker.getWindow().getDecorView(), Button.class).performClick();
        shadowOf(welcome).receiveResult(chooser.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Host.settle();
        assertEquals("com.jalnonix.core.ui.activities.MainActivity", Host.next(welcome).getComponent().getClassName());
    }

    @Test
    public void googleIsNotAskedUntilTheTermsAreAccepted() {
        choose(R.id.layout_register_with_google, false);
        // With the terms unticked, confirming the dialog starts no activity for a result.
        assertNull(shadowOf(welcome).getNextStartedActivityForResult());
    }

    @Test
    public void facebookAccountSignsIn() {
        server.addUser("usuario@example.com", "Secreta1", "Usuario SL");
        choose(R.id.layout_register_with_facebook, true);
        // There is no intermediate screen here, so the sign-in is already done when choose
        // returns.
        assertEquals("com.jalnonix.core.ui.activities.MainActivity", Host.next(welcome).getComponent().getClassName());
    }

    @Test
    public void appleRedirectSignsIn() {
        server.addUser("apple@example.com", "Secreta1", "Apple SL");
        choose(R.id.layout_register_with_apple, true);
        // Advances the main looper by 100 ms so that work delayed after the option is chosen, such
        // as the page load, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        WebView web = welcome.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("Apple/Connect"));
        // The vendor's page ends the sign-in by redirecting to its callback with a token.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://www.vendor.example/appledSignedInProperly?token=apple-token:apple@example.com");
        // Lets the work started by the redirect finish before the next activity is read.
        Host.settle();
        assertEquals("com.jalnonix.core.ui.activities.MainActivity", Host.next(welcome).getComponent().getClassName());
    }
}
