/*
 * Checks the company list in the main screen's drawer header. Each test signs in a user on the
 * stub server, unfolds the list with the header's arrow and taps rows by position, then reads the
 * latest dialog's message or presses its positive button. Row 0 is the current company; with a
 * second company that company is row 1, while with a single company row 1 opens the creation
 * dialog. Outcomes are read from the screen launched next and from the user and companies held by
 * the application object.
 */
package com.jalnonix.core.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.CompanyConfigurationActivity;
import com.jalnonix.core.ui.activities.MainActivity;
import com.v2msoft.jalnonix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** The drawer header's company list switches to another company or creates one. */
@RunWith(RobolectricTestRunner.class)
public class CompanySwitchTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pastFirstRun();
    }

    /** Signs in, opens the main screen and unfolds the drawer header's company list. */
    private static MainActivity openCompanyList(String email) {
        // Signs in with the password every test user is given and starts the main screen from the
        // intent the sign-in launched.
        MainActivity main = Host.start(MainActivity.class, Host.next(Host.signIn(email, "Secreta1")));
        menu(main).findViewById(R.id.arrow_account_switch).performClick();
        Host.settle();
        return main;
    }

    private static View menu(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SLIDING_MENU").getView();
    }

    /**
     * getChildAt counts the rows currently laid out, so row is a position on screen, not an
     * adapter position.
     */
    private static void tapRow(MainActivity main, int row) {
        ((RecyclerView) menu(main).findViewById(R.id.recyclerview_companies)).getChildAt(row).performClick();
        Host.settle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        // Reads the dialog's text through the platform's message view id.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void switchingToAnotherCompanyRestartsTheMainScreenInIt() throws Exception {
        server.addUser("rita@ajustes.example.com", "Secreta1", "Rita SL");
        long other = server.addCompany("rita@ajustes.example.com", "Rita Dos SL");
        MainActivity main = openCompanyList("rita@ajustes.example.com");
        int calls = server.calls().size();
        tapRow(main, 0);
        assertEquals(main.getString(R.string.Ya_estas_en_esta_company), message());
        // Tapping the current company only shows a notice; the unchanged call count shows that
        // nothing was asked of the server.
        assertEquals(calls, server.calls().size());

        tapRow(main, 1);
        assertEquals(main.getString(R.string.Seguro_cambiar_company), message());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();

        // Confirming restarts the main screen. The new instance shows the other company's name in
        // the drawer, and the application's user now points at that company's id.
        MainActivity again = (MainActivity) Host.start(Host.next(main));
        assertEquals(other, JalnonixApplication.getInstance().getMeUser().getCompany().getId());
        assertEquals("Rita Dos SL", ((TextView) menu(again).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void creatingACompanyAsksForItsEmailThenOpensItsConfiguration() throws Exception {
        server.addUser("sara@ajustes.example.com", "Secreta1", "Sara SL");
        MainActivity main = openCompanyList("sara@ajustes.example.com");
        tapRow(main, 1);
        EditText email = Host.find(dialog().getWindow().getDecorView(), EditText.class);
        // The dialog offers the user's own address as the default.
        assertEquals("sara@ajustes.example.com", email.getText().toString());
        email.setText("no es un correo");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals(main.getString(R.string.error_email_invalido), email.getError());
        // An invalid address sets an error on the field and launches nothing, so the dialog stays
        // open for correction.
        assertNull(Host.next(main));

        email.setText("tienda@ajustes.example.com");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();

        // A valid address creates the company, switches to it and opens its configuration; the new
        // company still needs configuring, and the user now has two companies.
        assertTrue(Host.start(Host.next(main)) instanceof CompanyConfigurationActivity);
        Company created = JalnonixApplication.getInstance().getMeUser().getCompany();
        assertTrue(created.requiresConfiguration());
        assertEquals("tienda@ajustes.example.com", created.getEmail());
        assertEquals(2, JalnonixApplication.getInstance().getCompanies().size());
    }
}
