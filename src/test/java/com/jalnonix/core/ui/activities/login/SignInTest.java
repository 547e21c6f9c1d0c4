/*
 * Exercises sign-in and the session around it against the stub server: password sign-in, the
 * dynamic shortcuts published after it, a stored session that signs in by itself, token refresh,
 * refusals, password reset, sign-up and log-out. setUp gets a server past the first run, so tests
 * begin at the sign-in or welcome screens. Many tests snapshot server.calls() and compare it
 * afterwards, so they check both where the app navigates and which requests it made or held back.
 * Screens are started by hand from the intent the previous one launched, read through Host.next.
 */
package com.jalnonix.core.ui.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.fragment.app.Fragment;

import com.jalnonix.core.host.Host;
import com.jalnonix.core.service.SessionManager;
import com.jalnonix.core.ui.activities.CompanyConfigurationActivity;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.activities.NoCompaniesActivity;
import com.jalnonix.core.ui.activities.SplashActivity;
import com.jalnonix.core.ui.activities.WelcomeActivity;
import com.jalnonix.core.ui.fragments.LoginFragment;
import com.v2msoft.jalnonix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import stubs.server.StubServer;

/** Sign-in with a stored session or a password, password reset, sign-up, log-out, shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = Host.pastFirstRun();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Class name of the screen that the activity launched next, or null when it launched none.
     */
    static String nextScreen(Activity activity) {
        Intent next = Host.next(activity);
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * True when any fragment of the welcome screen is a LoginFragment; the tests take this to mean
     * the sign-in form is shown.
     */
    static boolean showsSignIn(WelcomeActivity welcome) {
        return welcome.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoginFragment);
    }

    /**
     * The latest dialog Robolectric recorded; the cast fails if that dialog is not an androidx
     * AlertDialog.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Fills the registration form with a fixed password and the given terms choice, then submits
     * and settles. It returns the screen so callers can read what it launched next.
     */
    private RegisterEmailPassActivity signUp(String email, boolean acceptTerms) {
        RegisterEmailPassActivity register = Host.start(RegisterEmailPassActivity.class, new Intent());
        ((EditText) register.findViewById(R.id.et_email)).setText(email);
        ((EditText) register.findViewById(R.id.et_password)).setText("Secreta1");
        ((CheckBox) register.findViewById(R.id.checkTermsAndConditions)).setChecked(acceptTerms);
        register.findViewById(R.id.button_register).performClick();
        Host.settle();
        return register;
    }

    @Test
    public void passwordSignInOpensTheMainScreen() {
        server.addUser("ana@example.com", "Secreta1", "Ana SL");
        LoginEmailPassActivity login = Host.signIn("ana@example.com", "Secreta1");
        Intent main = Host.next(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Exactly one screen is launched: the main screen, with nothing after it.
        assertNull(Host.next(login));

        MainActivity screen = Host.start(MainActivity.class, main);
        assertFalse(screen.isFinishing());
        // The home title "Resumen" among the screen's texts shows that the main screen opened on
        // its summary.
        assertTrue(Host.texts(screen).contains("Resumen"));
    }

    @Test
    public void signInPublishesShortcutsThatLeadThroughTheStartToTheMainScreen() {
        server.addUser("ines@example.com", "Secreta1", "Ines SL");
        Host.signIn("ines@example.com", "Secreta1");
        List<ShortcutInfoCompat> shortcuts = ShortcutManagerCompat.getDynamicShortcuts(context);
        // The intents are sorted by their extra so they can be compared with a fixed list,
        // whatever order they are returned in.
        List<Intent> intents = shortcuts.stream().map(ShortcutInfoCompat::getIntent).sorted(Comparator.comparingInt(
                i -> i.getIntExtra("EXTRA_GOTO_FROM_SHORTCUT", 0))).collect(Collectors.toList());
        assertEquals(List.of(1, 2, 3, 5, 6, 7), intents.stream()
                .map(i -> i.getIntExtra("EXTRA_GOTO_FROM_SHORTCUT", 0)).collect(Collectors.toList()));

        // After sorting, index 3 holds the shortcut with extra 5 (the list is 1, 2, 3, 5, 6, 7).
        // That value must survive the splash and the welcome screen to reach the main screen's
        // intent.
        SplashActivity splash = Host.start(SplashActivity.class, intents.get(3));
        Intent main = Host.next(Host.start(WelcomeActivity.class, Host.next(splash)));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(5, main.getIntExtra("EXTRA_GOTO_FROM_SHORTCUT", 0));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStays() {
        server.addUser("bea@example.com", "Secreta1", "Bea SL");
        LoginEmailPassActivity login = Host.signIn("bea@example.com", "mala");
        assertNull(Host.next(login));
        // The server's message is shown as it is in a toast, and no screen is launched.
        assertEquals("El usuario o la contraseña no son correctos.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyCall() {
        // The call count is unchanged after both attempts, so an empty e-mail and an empty
        // password are both refused on the device.
        int calls = server.calls().size();
        Host.signIn("", "");
        Host.signIn("ana@example.com", "");
        assertEquals(calls, server.calls().size());
    }

    @Test
    public void storedSessionSignsInByItself() {
        server.addUser("carla@example.com", "Secreta1", "Carla SL");
        Host.signIn("carla@example.com", "Secreta1");
        // Calls made by the first sign-in are skipped, leaving only the requests of the welcome
        // screen's automatic sign-in.
        int calls = server.calls().size();

        WelcomeActivity welcome = Host.start(WelcomeActivity.class, new Intent());
        assertEquals(MainActivity.class.getName(), nextScreen(welcome));
        List<String> chain = server.calls().subList(calls, server.calls().size());
        // The stored session is renewed with a token request first; then the user, permissions,
        // companies, company configuration and payment methods are loaded, in exactly this order.
        assertEquals(List.of("POST /api/oauth/token", "GET /api/me", "GET /api/me/permissions",
                "GET /api/me/companies/lightweight", "GET /api/me/company/domain/configuration",
                "GET /api/configuration/paymentMethods"), chain);
    }

    @Test
    public void expiredTokenIsRefreshedBeforeTheNextCall() {
        server.addUser("hana@example.com", "Secreta1", "Hana SL");
        Intent main = Host.next(Host.signIn("hana@example.com", "Secreta1"));
        String token = SessionManager.getSession().getAccessToken();
        // Overwrites only the stored expiration and keeps the tokens. Opening the main screen must
        // then refresh before its first API call and end up with a different access token.
        context.getSharedPreferences("session_preferences", 0).edit().putLong("expiration", 1).commit();
        int calls = server.calls().size();

        MainActivity screen = Host.start(MainActivity.class, main);
        assertFalse(screen.isFinishing());
        assertEquals("POST /api/oauth/token", server.calls().get(calls));
        assertTrue(server.calls().get(calls + 1).startsWith("GET /api/"));
        assertFalse(token.equals(SessionManager.getSession().getAccessToken()));
    }

    @Test
    public void userWithoutCompaniesIsToldSo() {
        server.addUser("dani@example.com", "Secreta1", null);
        LoginEmailPassActivity login = Host.signIn("dani@example.com", "Secreta1");
        assertEquals(NoCompaniesActivity.class.getName(), nextScreen(login));
    }

    @Test
    public void refusedSessionAsksForSignIn() {
        // Stored tokens that the server does not know: the welcome screen tries them, launches
        // nothing and falls back to the sign-in form.
        context.getSharedPreferences("session_preferences", 0).edit().putString("access_token", "gone")
                .putString("refresh_token", "gone").putLong("expiration", 0).commit();
        WelcomeActivity welcome = Host.start(WelcomeActivity.class, new Intent());
        assertNull(Host.next(welcome));
        assertTrue(showsSignIn(welcome));
    }

    @Test
    public void forgottenPasswordSendsTheInstructions() {
        server.addUser("eva@example.com", "Secreta1", "Eva SL");
        LoginEmailPassActivity login = Host.start(LoginEmailPassActivity.class, new Intent());
        login.findViewById(R.id.tv_forgot_password).performClick();
        Host.settle();
        AlertDialog ask = dialog();
        Host.find(ask.getWindow().getDecorView(), EditText.class).setText("eva@example.com");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals(List.of("eva@example.com"), server.passwordResets());
        // The reset is recorded for the typed address, and a new dialog, not the question, is then
        // on screen.
        assertTrue(dialog() != ask && dialog().isShowing());
    }

    @Test
    public void signUpNeedsTheTermsThenConfiguresTheCompany() {
        int calls = server.calls().size();
        // Without the terms accepted, the form is refused locally, with no screen and no server
        // call.
        RegisterEmailPassActivity refused = signUp("fer@example.com", false);
        assertNull(Host.next(refused));
        assertEquals(calls, server.calls().size());

        RegisterEmailPassActivity register = signUp("fer@example.com", true);
        assertEquals(CompanyConfigurationActivity.class.getName(), nextScreen(register));

        // A second sign-up with the same address is refused and reported in a dialog instead of
        // moving on.
        RegisterEmailPassActivity again = signUp("fer@example.com", true);
        assertNull(Host.next(again));
        assertTrue(dialog().isShowing());
    }

    @Test
    public void logOutClearsTheSessionAndTheNextStartAsksForSignIn() {
        server.addUser("gil@example.com", "Secreta1", "Gil SL");
        // The drawer's configuration entry, then its exit entry and the dialog's positive button,
        // is the path to log out.
        MainActivity main = Host.start(MainActivity.class, Host.next(Host.signIn("gil@example.com", "Secreta1")));
        Fragment menu = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SLIDING_MENU");
        menu.getView().findViewById(R.id.configuracion).performClick();
        Host.settle();
        Fragment configuration = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_CONFIGURATION");
        configuration.getView().findViewById(R.id.Salir).performClick();
        Host.settle();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();

        assertTrue(main.isFinishing());
        assertFalse(SessionManager.hasSession());
        // Logging out clears both the session and the shortcuts published at sign-in.
        assertTrue(ShortcutManagerCompat.getDynamicShortcuts(context).isEmpty());
        Intent welcome = Host.next(main);
        int calls = server.calls().size();
        WelcomeActivity screen = Host.start(WelcomeActivity.class, welcome);
        assertTrue(showsSignIn(screen));
        // With no session left, the welcome screen shows the sign-in form without any server call.
        assertEquals(calls, server.calls().size());
    }
}
