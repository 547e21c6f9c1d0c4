/*
 * Drives the signed-in app against the server and checks what the user sees when a call is refused
 * or the account changes: expired or overwritten sessions, deactivated or deleted users, lost
 * company access and pending payments. Each test registers its own user, signs in through the
 * e-mail screen, and sets up the server's next refusal or state. It then taps a drawer entry so
 * that the main screen makes a call and reacts. Host.settle lets the call and its callbacks finish
 * before the assertions, and Host.next reads which activity the reaction started.
 */
package com.jalnonix.core.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.service.SessionManager;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.activities.NoCompaniesActivity;
import com.jalnonix.core.ui.activities.WelcomeActivity;
import com.jalnonix.core.ui.fragments.ConfigurationFragment;
import com.jalnonix.core.ui.fragments.DomainDisabledFragment;
import com.jalnonix.core.ui.fragments.PendingPaymentsFragment;
import com.v2msoft.jalnonix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** The session and suspended-account notices that server errors and the drawer lead to. */
@RunWith(RobolectricTestRunner.class)
public class AccountNoticesTest {

    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Reuses the server kept for the whole run, publishes a current version and marks the
        // first-run screens done, so that sign-in lands on the main screen.
        server = Host.pastFirstRun();
        context = RuntimeEnvironment.getApplication();
    }

    /** Signs in with the password and opens the main screen. */
    private MainActivity signIn(String email) {
        // The password matches the one every test registers with addUser. The login screen must
        // start MainActivity for the test to go on.
        Intent main = Host.next(Host.signIn(email, "Secreta1"));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Host.start(MainActivity.class, main);
    }

    /** Taps a drawer entry and lets the calls it makes run. */
    private static void tap(MainActivity main, int entry) {
        // The drawer lives in a fragment found by its tag. Clicking the entry's view and settling
        // lets the section's server call and its answer run.
        Fragment menu = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SLIDING_MENU");
        menu.getView().findViewById(entry).performClick();
        Host.settle();
    }

    private static long currentCompanyId() {
        return JalnonixApplication.getInstance().getMeUser().getCompany().getId();
    }

    private static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private static String dialogText() {
        // Reads the message of the most recent dialog, which must be an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void expiredSessionGoesToWelcomeWithAMessage() {
        server.addUser("ana@avisos.example.com", "Secreta1", "Ana SL");
        MainActivity main = signIn("ana@avisos.example.com");
        // The 401 answers the call that the tapped section makes.
        server.refuseNextCall(401, "Api_Unauthorized", "La sesión no es válida o ha caducado.");
        tap(main, R.id.inicio);

        assertEquals(context.getString(R.string.error_session_expired), ShadowToast.getTextOfLatestToast());
        assertEquals(WelcomeActivity.class.getName(), Host.next(main).getComponent().getClassName());
        // Signing out clears both the stored session and the cached user.
        assertFalse(SessionManager.hasSession());
        assertNull(JalnonixApplication.getInstance().getMeUser());
    }

    @Test
    public void overwrittenSessionShowsTheServersMessageOnWelcome() throws Exception {
        server.addUser("bea@avisos.example.com", "Secreta1", "Bea SL");
        MainActivity main = signIn("bea@avisos.example.com");
        server.refuseNextCall(403, "Api_Session_Overwritten", "Has iniciado sesión en otro dispositivo.");
        tap(main, R.id.inicio);

        // The main screen finishes itself. The next activity is then started so that its dialog
        // can be read; the dialog shows the server's own text rather than a resource string.
        assertTrue(main.isFinishing());
        assertFalse(SessionManager.hasSession());
        Host.start(Host.next(main));
        assertEquals("Has iniciado sesión en otro dispositivo.", dialogText());
    }

    private void assertRefusedUserIsToldAndSignedOut(String email, boolean delete, int notice) {
        server.addUser(email, "Secreta1", "Refused SL");
        MainActivity main = signIn(email);
        // Either change on the server makes the section's next call be refused for this user.
        if (delete) {
            server.deleteUser(email);
        } else {
            server.deactivateUser(email);
        }
        tap(main, R.id.inicio);

        assertEquals(context.getString(notice), dialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertFalse(SessionManager.hasSession());
        assertEquals(WelcomeActivity.class.getName(), Host.next(main).getComponent().getClassName());
    }

    @Test
    public void deactivatedUserIsToldAndSignedOut() {
        assertRefusedUserIsToldAndSignedOut("carla@avisos.example.com", false, R.string.Tu_usuario_ha_sido_desactivado);
    }

    @Test
    public void deletedUserIsToldAndSignedOut() {
        assertRefusedUserIsToldAndSignedOut("dani@avisos.example.com", true, R.string.Tu_usuario_ha_sido_eliminado);
    }

    @Test
    public void removedAccessOpensAnotherCompany() {
        server.addUser("eva@avisos.example.com", "Secreta1", "Eva SL");
        // A second company gives the app somewhere to go when access to the current one is
        // removed.
        server.addCompany("eva@avisos.example.com", "Eva Dos SL");
        MainActivity main = signIn("eva@avisos.example.com");
        server.removeAccess("eva@avisos.example.com", currentCompanyId());
        tap(main, R.id.inicio);

        assertEquals(MainActivity.class.getName(), Host.next(main).getComponent().getClassName());
        // The restarted main screen now works in the remaining company.
        assertEquals("Eva Dos SL", JalnonixApplication.getInstance().getMeUser().getCompany().getName());
    }

    @Test
    public void removedAccessToTheOnlyCompanySaysThereIsNone() {
        server.addUser("hugo@avisos.example.com", "Secreta1", "Hugo SL");
        MainActivity main = signIn("hugo@avisos.example.com");
        server.removeAccess("hugo@avisos.example.com", currentCompanyId());
        tap(main, R.id.inicio);

        // With no company left, the app starts NoCompaniesActivity instead of the main screen.
        assertEquals(NoCompaniesActivity.class.getName(), Host.next(main).getComponent().getClassName());
    }

    @Test
    public void companyPendingPaymentShowsTheNoticeInsteadOfTheSection() throws Exception {
        server.addUser("fer@avisos.example.com", "Secreta1", "Fer SL");
        MainActivity main = signIn("fer@avisos.example.com");
        server.setCompanyDisabledByPendingPayment(currentCompanyId(), true);
        server.refuseNextCall(403, "Api_Session_Company_Disabled_By_Pending_Payment", "Hay un recibo pendiente.");
        tap(main, R.id.inicio);

        // The refusal restarts the main screen. In the new one, the billing entry shows the
        // pending-payment notice, whose text is both the bar title and the first text view.
        MainActivity again = (MainActivity) Host.start(Host.next(main));
        tap(again, R.id.facturacion);
        assertTrue(content(again) instanceof PendingPaymentsFragment);
        assertEquals(context.getString(R.string.Aviso_de_recibo_pendiente), again.getSupportActionBar().getTitle());
        assertEquals(context.getString(R.string.Aviso_de_recibo_pendiente), Host.find(content(again).getView(), TextView.class).getText().toString());
    }

    @Test
    public void domainPendingPaymentShowsTheNoticeInsteadOfTheSection() throws Exception {
        server.addUser("gil@avisos.example.com", "Secreta1", "Gil SL");
        MainActivity main = signIn("gil@avisos.example.com");
        server.setDomainDisabledByPendingPayment(true);
        // The domain flag holds for the whole server, and that server is shared by every test in
        // the run, so finally clears it for the tests that follow.
        try {
            server.refuseNextCall(403, "Api_Session_Domain_Disabled_By_Pending_Payment_Manager", "El dominio está desactivado.");
            tap(main, R.id.inicio);

            MainActivity again = (MainActivity) Host.start(Host.next(main));
            tap(again, R.id.facturacion);
            assertTrue(content(again) instanceof DomainDisabledFragment);
            assertEquals(context.getString(R.string.Aviso_de_empresa_desactivada), again.getSupportActionBar().getTitle());
            assertEquals(context.getString(R.string.Aviso_de_empresa_desactivada), Host.find(content(again).getView(), TextView.class).getText().toString());
        } finally {
            server.setDomainDisabledByPendingPayment(false);
        }
    }

    @Test
    public void domainPendingPaymentOnTheConfigurationScreenOnlyStopsItsLoading() {
        server.addUser("ines@avisos.example.com", "Secreta1", "Ines SL");
        MainActivity main = signIn("ines@avisos.example.com");
        server.refuseNextCall(403, "Api_Session_Domain_Disabled_By_Pending_Payment_User", "El dominio está desactivado.");
        // The dialog from before the tap is kept, so that the check can tell a new progress dialog
        // from an old one.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(main, R.id.configuracion);

        // This refusal starts no activity and leaves the configuration screen in place. The
        // loading dialog it opened was created and then dismissed.
        assertNull(Host.next(main));
        assertTrue(content(main) instanceof ConfigurationFragment);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading != before && loading instanceof ProgressDialog && !loading.isShowing());
    }
}
