/*
 * Robolectric tests of the working-hours register, driven through the main screen and the entry
 * and exit screens its main button opens. The main activity is kept under an ActivityController so
 * that save() can pause and resume it, which is when the register reloads after an entry or exit
 * screen finishes. tearDown pauses that same controller, so every test must call signIn first. The
 * checks read the main button's label, which switches between starting and ending a shift, and
 * today's listed entries and totals.
 */
package com.jalnonix.core.ui.fragments.workingregistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.MainActivity;
import com.v2msoft.jalnonix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** Clocking in and out on the working-hours register, and today's entries and total. */
@RunWith(RobolectricTestRunner.class)
public class WorkingHoursRegistryTest {

    /**
     * Stub server from Host.pastFirstRun; users are added to it before signing in.
     */
    private StubServer server;
    /**
     * Set by signIn and paused by tearDown.
     */
    private ActivityController<MainActivity> mainController;

    @Before
    public void setUp() throws Exception {
        server = Host.pastFirstRun();
    }

    /** Leaves the register, which stops its refresh timer. */
    @After
    public void tearDown() {
        mainController.pause();
    }

    /** Signs in and opens the main screen, kept under a controller so that it can be resumed. */
    private ActivityController<MainActivity> signIn(String email) {
        // setup() takes the activity through create, start and resume, with the intent the sign-in
        // flow goes on to.
        mainController = Robolectric.buildActivity(MainActivity.class, Host.next(Host.signIn(email, "Secreta1"))).setup();
        Host.settle();
        return mainController;
    }

    /** Signs in as the owner of a new company and opens the register from the menu. */
    private ActivityController<MainActivity> openRegisterAsOwner(String email) {
        server.addUser(email, "Secreta1", "Horas SL");
        ActivityController<MainActivity> controller = signIn(email);
        // The drawer menu is found by its fragment tag; its jornada_laboral entry opens the
        // register.
        Fragment menu = controller.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT_SLIDING_MENU");
        menu.getView().findViewById(R.id.jornada_laboral).performClick();
        Host.settle();
        return controller;
    }

    /** Taps the register's main button and opens the entry or exit screen it starts. */
    private static Activity openRegister(MainActivity main) throws ClassNotFoundException {
        main.findViewById(R.id.btn_main).performClick();
        // Host.next reads the intent the click started and Host.start launches that screen.
        return Host.start(Host.next(main));
    }

    /** Saves the entry or exit screen and comes back to the register, which reloads. */
    private static void save(Activity screen, ActivityController<MainActivity> main) {
        screen.findViewById(R.id.btn_register).performClick();
        Host.settle();
        // A saved screen finishes itself; a refused one stays open, as the employee test checks.
        assertTrue(screen.isFinishing());
        // Pausing and resuming the main screen brings it back from the finished screen, and the
        // register reloads on resume.
        main.pause().resume();
        Host.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ownerClocksInAtMidnightAndOutNowAndSeesTodaysEntryAndTotal() throws Exception {
        ActivityController<MainActivity> controller = openRegisterAsOwner("horas1@example.com");
        MainActivity main = controller.get();
        assertEquals("Registrar jornada", text(main, R.id.btn_main));

        Activity entry = openRegister(main);
        entry.findViewById(R.id.layout_hours_in).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The entry is set to midnight, so the shift lasts exactly the exit time of day.
        picker.updateTime(0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("00:00", text(entry, R.id.hourIn));
        ((EditText) entry.findViewById(R.id.description)).setText("Inventario");
        save(entry, controller);
        assertEquals("Finalizar jornada", text(main, R.id.btn_main));
        assertTrue(Host.texts(main).contains("Inventario"));

        Activity exit = openRegister(main);
        // The exit screen fills in the current time as "HH:mm"; for example "09:05" gives hours 9
        // and minutes 5.
        String out = text(exit, R.id.hourOut);
        save(exit, controller);
        int hours = Integer.parseInt(out.substring(0, 2));
        int minutes = Integer.parseInt(out.substring(3));
        assertEquals("Registrar jornada", text(main, R.id.btn_main));
        // With 09:05 the listed total is "9 h 05 min", minutes padded to two digits, while the
        // hours and minutes fields show "9" and "5".
        assertTrue(Host.texts(main).contains(String.format("%d h %02d min", hours, minutes)));
        assertEquals(String.valueOf(hours), text(main, R.id.hoursWorked));
        assertEquals(String.valueOf(minutes), text(main, R.id.minutesWorked));
    }

    @Test
    public void employeeWhoOnlyRegistersHoursStartsOnTheRegister() throws Exception {
        server.addUser("jefa@example.com", "Secreta1", null);
        // This user belongs to another user's company and only registers hours.
        server.addWorkingHoursUser("horas2@example.com", "Secreta1", server.addCompany("jefa@example.com", "Taller SL"));
        ActivityController<MainActivity> controller = signIn("horas2@example.com");
        MainActivity main = controller.get();
        // Such a user lands on the register, and the invoicing block of the menu is hidden.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof WorkingHoursRegistryFragment);
        Fragment menu = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SLIDING_MENU");
        assertEquals(View.GONE, menu.getView().findViewById(R.id.layout_invoicing).getVisibility());

        Activity entry = openRegister(main);
        // A second entry screen is opened from the same intent before the first is saved, so both
        // start with no shift open.
        Activity second = Host.start(entry.getIntent());
        save(entry, controller);
        assertEquals("Finalizar jornada", text(main, R.id.btn_main));

        // Saving the second while a shift is open is refused with an alert, and that screen stays
        // open.
        second.findViewById(R.id.btn_register).performClick();
        Host.settle();
        assertFalse(second.isFinishing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Ya hay una jornada abierta sin salida.", message.getText().toString());
    }

    /** Six closed shifts and an open one: the open one, scrolled down to, shows no exit time. */
    @Test
    public void openEntryScrolledIntoViewShowsNoExitTime() throws Exception {
        ActivityController<MainActivity> controller = openRegisterAsOwner("horas3@example.com");
        MainActivity main = controller.get();
        // Seven entries: shifts 1 to 6 are closed right after their entry, and shift 7 is left
        // open.
        for (int shift = 1; shift <= 7; shift++) {
            Activity entry = openRegister(main);
            ((EditText) entry.findViewById(R.id.description)).setText("Turno " + shift);
            save(entry, controller);
            if (shift < 7) {
                save(openRegister(main), controller);
            }
        }

        RecyclerView list = main.findViewById(R.id.entriesList);
        // Scrolls 40 pixels at a time until the list reaches its end, settling after each step.
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, 40);
            Host.settle();
        }
        // Position 6, counted from zero, is the seventh entry, the open one.
        View open = list.getLayoutManager().findViewByPosition(6);
        assertEquals("Turno 7", ((TextView) open.findViewById(R.id.description)).getText().toString());
        assertEquals("", ((TextView) open.findViewById(R.id.hourOut)).getText().toString());
    }
}
