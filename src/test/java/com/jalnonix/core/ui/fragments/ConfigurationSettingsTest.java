/*
 * Covers the settings reached from the main screen's drawer: the plan dialogs, password change,
 * language, user and company time zones, the information page, open-source licences, and the
 * reduced settings of a user without companies. Helpers sign in a user on the stub server, tap a
 * drawer entry and return the view of the fragment now in the main content, or tap a row of the
 * configuration screen. Results of started screens are handed back by hand. A language change
 * makes the app end its process, so chooseLanguage refuses that exit with a temporary security
 * manager and then follows the started screens from the splash to a new main screen.
 */
package com.jalnonix.core.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.timezone.Timezone;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.ChangePasswordActivity;
import com.jalnonix.core.ui.activities.ConfigurationActivity;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.activities.SelectTimezoneActivity;
import com.jalnonix.core.ui.activities.SplashActivity;
import com.jalnonix.core.util.LocaleHelper;
import com.v2msoft.jalnonix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.List;

import stubs.server.StubServer;

/** The plan, password, language, time zones, information and licences. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationSettingsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pastFirstRun();
    }

    /**
     * Every user gets the same password and the company "Ajustes SL", and the main screen is
     * started from the intent that the sign-in launched.
     */
    private MainActivity signIn(String email) {
        server.addUser(email, "Secreta1", "Ajustes SL");
        return Host.start(MainActivity.class, Host.next(Host.signIn(email, "Secreta1")));
    }

    /**
     * Taps a drawer entry and returns the view of the fragment that then fills the main content,
     * so callers can look inside the screen that entry opened.
     */
    private static View drawer(MainActivity main, int entry) {
        main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SLIDING_MENU").getView().findViewById(entry).performClick();
        Host.settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
    }

    /** Taps a row of the configuration screen, opened from the drawer. */
    private static View configuration(MainActivity main, int row) {
        View screen = drawer(main, R.id.configuracion);
        screen.findViewById(row).performClick();
        Host.settle();
        return screen;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void planDialogsShowTheBasicPlanAndOpenThePlansPage() {
        MainActivity main = signIn("ana@plan.example.com");
        drawer(main, R.id.logo);
        // The logo opens a dialog naming the basic plan with the website filled in; its negative
        // button launches a view intent for the plans page.
        assertEquals(main.getString(R.string.Estas_disfrutando_plan_basico_XXX, main.getString(R.string.app_website)), message());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle();
        Intent web = Host.next(main);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().endsWith("/Modulos/Planes.aspx"));

        configuration(main, R.id.UpdatePlanType);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle();
        // From the configuration row the same page is opened signed in: its query carries a token
        // and the id of the current company.
        String signedIn = Host.next(main).getDataString();
        long company = JalnonixApplication.getInstance().getMeUser().getCompany().getId();
        // The token part must be at least 20 word characters or hyphens, and the company id must
        // follow action_cmpSet unchanged; the URL is the failure message if the match fails.
        assertTrue(signedIn, signedIn.matches(".*/Modulos/Planes\\.aspx\\?token=[\\w-]{20,}&action_cmpSet=" + company));
    }

    /**
     * Opens the change screen from the configuration row, types both passwords and saves,
     * returning the screen so callers can check whether it closed.
     */
    private ChangePasswordActivity changePassword(MainActivity main, String old, String chosen) throws Exception {
        configuration(main, R.id.CambiarPassword);
        ChangePasswordActivity screen = (ChangePasswordActivity) Host.start(Host.next(main));
        ((EditText) screen.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(chosen);
        screen.findViewById(R.id.btn_save).performClick();
        Host.settle();
        return screen;
    }

    @Test
    public void newPasswordIsTheOneThatSignsInNext() throws Exception {
        MainActivity main = signIn("bea@clave.example.com");
        ChangePasswordActivity screen = changePassword(main, "Secreta1", "Nueva2clave");

        assertTrue(screen.isFinishing());
        assertEquals(main.getString(R.string.Contrasena_modificada_correctamente), ShadowToast.getTextOfLatestToast());
        // After the change the old password launches no screen and the new one reaches the main
        // screen, so the change reached the server.
        assertNull(Host.next(Host.signIn("bea@clave.example.com", "Secreta1")));
        assertEquals(MainActivity.class.getName(), Host.next(Host.signIn("bea@clave.example.com", "Nueva2clave")).getComponent().getClassName());
    }

    @Test
    public void emptyOrWrongCurrentPasswordIsReported() throws Exception {
        MainActivity main = signIn("cris@clave.example.com");
        ChangePasswordActivity empty = changePassword(main, "", "Nueva2clave");
        // An empty current password is caught on the form and shown as the field's error.
        assertEquals(main.getString(R.string.error_contranya_antigua_no_vacia), ((TextInputLayout) empty.findViewById(R.id.til_old_password)).getError());

        ChangePasswordActivity wrong = changePassword(main, "Otra", "Nueva2clave");
        // A wrong current password is reported in a dialog; the screen stays open and the old
        // password still signs in.
        assertEquals(main.getString(R.string.error_contranya_antigua_invalida), message());
        assertFalse(wrong.isFinishing());
        assertEquals(MainActivity.class.getName(), Host.next(Host.signIn("cris@clave.example.com", "Secreta1")).getComponent().getClassName());
    }

    /** Lets the app ask the process to end without ending the test's. */
    private static final class ExitRefused extends SecurityException {
    }

    /**
     * Chooses a language on the configuration screen and follows the restart that it asks for,
     * from the splash screen to the main screen.
     */
    @SuppressWarnings("removal")
    private static MainActivity chooseLanguage(MainActivity main, int language) throws Exception {
        configuration(main, R.id.CambiarIdioma);
        // The current manager is kept so the finally block can put it back and later tests run
        // without this one.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission check lets the app go on and lets the finally block call
            // setSecurityManager, which the default check could refuse.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // System.exit asks checkExit before ending the JVM, so throwing here unwinds out
                // of the click instead of ending the test process.
                throw new ExitRefused();
            }
        });
        try {
            main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView().findViewById(language).performClick();
            // Reaching this line means the click returned without asking to exit, which fails the
            // test; fail's AssertionError is not caught below.
            fail("The app goes on after the language change");
        } catch (ExitRefused restart) {
            // The app restarts: it has started the screens that the next process opens.
        } finally {
            System.setSecurityManager(before);
        }

        assertEquals(main.getString(R.string.Idioma_modificado_correctamente), ShadowToast.getTextOfLatestToast());
        // The restart launched two screens, read back in order: the splash first, then the main
        // screen.
        Intent splash = Host.next(main);
        assertEquals(MainActivity.class.getName(), Host.next(main).getComponent().getClassName());
        Activity screen = Host.start(splash);
        assertTrue(screen instanceof SplashActivity);
        // Starts each screen launched next, beginning at the splash, until one is the main screen.
        while (!(screen instanceof MainActivity)) {
            screen = Host.start(Host.next(screen));
        }
        return (MainActivity) screen;
    }

    /** The label of an entry of the main screen's drawer. */
    private static String drawerLabel(MainActivity main, int entry) {
        return ((TextView) main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SLIDING_MENU").getView().findViewById(entry)).getText().toString();
    }

    /** The home screen's title as the application of the next process reads it. */
    private static String titleInTheNextProcess() {
        Context base = JalnonixApplication.getInstance().getBaseContext();
        return new JalnonixApplication() {
            {
                // The instance initializer attaches the running app's base context to a fresh
                // application object. getString then goes through that object's attach step, as in
                // a new process, not through the resources already loaded.
                attachBaseContext(base);
            }
        }.getString(R.string.Resumen);
    }

    @Test
    public void chosenLanguageIsStoredAndTheRestartedAppShowsAndSendsIt() throws Exception {
        MainActivity main = signIn("dani@idioma.example.com");
        // Spanish drawer labels before any change serve as the baseline.
        assertEquals(List.of("Facturas", "Configuración"), List.of(drawerLabel(main, R.id.facturacion), drawerLabel(main, R.id.configuracion)));

        MainActivity catalan = chooseLanguage(main, R.id.catalan);
        // The choice is stored on the device as "ca" and sent to the server as the user's culture
        // "ca-ES".
        assertEquals("ca", LocaleHelper.getSavedLocale(main).getLanguage());
        assertEquals("ca-ES", JalnonixApplication.getInstance().getMeUser().getUser().getUiCulture());
        assertEquals(List.of("Factures", "Configuració"), List.of(drawerLabel(catalan, R.id.facturacion), drawerLabel(catalan, R.id.configuracion)));
        assertEquals(catalan.getString(R.string.Catalan), ((TextView) drawer(catalan, R.id.configuracion).findViewById(R.id.language)).getText().toString());
        WebView page = (WebView) drawer(catalan, R.id.informacion).findViewById(R.id.web_view);
        // The information page follows the language and loads the asset with the _ca suffix.
        assertEquals("file:///android_asset/web_informacion/index_ca.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("Resum", titleInTheNextProcess());

        // A second change, from Catalan to English, checks that the language switches again and
        // not only from the first one.
        MainActivity english = chooseLanguage(catalan, R.id.english);
        assertEquals("en-US", JalnonixApplication.getInstance().getMeUser().getUser().getUiCulture());
        assertEquals(List.of("Invoices", "Settings"), List.of(drawerLabel(english, R.id.facturacion), drawerLabel(english, R.id.configuracion)));
        assertEquals("Summary", titleInTheNextProcess());
    }

    /** Picks the zone with that id in the time-zone list that the row opens, and hands the choice back. */
    private static void pickTimeZone(MainActivity main, int row, String id) throws Exception {
        configuration(main, row);
        Intent request = Host.next(main);
        SelectTimezoneActivity picker = (SelectTimezoneActivity) Host.start(request);
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        @SuppressWarnings("unchecked")
        ListAdapter<Timezone, ?> zones = (ListAdapter<Timezone, ?>) list.getAdapter();
        // Linear search over the adapter's current list; an id that is not in the list runs past
        // its end and throws.
        int position = 0;
        while (!id.equals(zones.getCurrentList().get(position).getId())) {
            position++;
        }
        // A row off screen has no view holder, so the list scrolls and settles before the holder
        // at that position is looked up.
        list.scrollToPosition(position);
        Host.settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.settle();
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent to the main screen as a finished activity
        // would, so the configuration screen can save the choice.
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Host.settle();
    }

    @Test
    public void userAndCompanyTimeZonesAreSavedOnTheServer() throws Exception {
        MainActivity main = signIn("eva@zona.example.com");
        pickTimeZone(main, R.id.changeUserTimezone, "Atlantic/Canary");
        pickTimeZone(main, R.id.changeCompanyTimezone, "Europe/Madrid");

        assertEquals("Atlantic/Canary", JalnonixApplication.getInstance().getMeUser().getUser().getTimezone());
        assertEquals("Europe/Madrid", JalnonixApplication.getInstance().getMeUser().getCompany().getTimezone());
        Fragment screen = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_CONFIGURATION");
        assertTrue(((TextView) screen.getView().findViewById(R.id.userTimeZone)).getText().toString().endsWith("Atlantic/Canary"));
        assertTrue(((TextView) screen.getView().findViewById(R.id.companyTimeZone)).getText().toString().endsWith("Europe/Madrid"));

        // Reopening the configuration after both picks must not fetch the time-zone list again.
        int calls = server.calls().size();
        drawer(main, R.id.configuracion);
        assertFalse(server.calls().subList(calls, server.calls().size()).contains("GET /api/timezone"));
    }

    @Test
    public void informationShowsItsLocalPage() throws Exception {
        MainActivity main = signIn("fede@info.example.com");
        WebView page = (WebView) drawer(main, R.id.informacion).findViewById(R.id.web_view);

        assertEquals(main.getString(R.string.Informacion), main.getSupportActionBar().getTitle());
        // Before any language change the page loaded is the _es one, and opening the asset checks
        // that the file is packaged.
        assertEquals("file:///android_asset/web_informacion/index_es.html", shadowOf(page).getLastLoadedUrl());
        assertNotNull(main.getAssets().open("web_informacion/index_es.html"));
    }

    @Test
    public void licencesListTheLibrariesAndOpenTheirText() {
        MainActivity main = signIn("gema@licencias.example.com");
        configuration(main, R.id.linearLayoutLicenciasOpenSource);
        assertTrue(Host.texts(main).contains("Retrofit"));
        RecyclerView rows = Host.find(main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView(), RecyclerView.class);
        // The fifth row on screen is expected to be Retrofit, whose title and licence text open in
        // the detail.
        rows.getChildAt(4).performClick();
        Host.settle();

        assertEquals("Retrofit", main.getSupportActionBar().getTitle());
        TextView text = main.findViewById(R.id.textViewDetailLicencia);
        assertTrue(text.getText().toString().contains("Apache License, Version 2.0"));
    }

    @Test
    public void userWithoutCompaniesKeepsTheAccountSettingsButNotTheCompanys() throws Exception {
        server.addUser("hugo@ajustes.example.com", "Secreta1", null);
        // A user without companies lands on the screen for that case, whose settings button opens
        // ConfigurationActivity.
        Activity none = Host.start(Host.next(Host.signIn("hugo@ajustes.example.com", "Secreta1")));
        none.findViewById(R.id.config_btn).performClick();
        ConfigurationActivity settings = (ConfigurationActivity) Host.start(Host.next(none));

        assertTrue(Host.texts(settings).containsAll(List.of("hugo@ajustes.example.com", settings.getString(R.string.lbl_idioma),
                settings.getString(R.string.lbl_cambiar_la_contrasena), settings.getString(R.string.lbl_licencias_de_codigo_abierto))));
        // Account settings are shown but billing data is not, and the language row still opens its
        // fragment inside that activity.
        assertFalse(Host.texts(settings).contains(settings.getString(R.string.lbl_datos_de_facturacion)));
        settings.findViewById(R.id.CambiarIdioma).performClick();
        Host.settle();
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.activity_content) instanceof ChangeLanguageFragment);
    }
}
