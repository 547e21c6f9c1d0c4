/*
 * Robolectric tests of delivery notes against a stub server. They cover the list, the note's
 * screen, the create and edit form, and turning notes into invoices. setUp signs in a new user and
 * adds the customer "Bar García". Each test seeds notes with Quoting.document and walks the
 * screens with the Host, Quoting and Invoicing helpers. Results are checked both on screen and in
 * what the server stored. Expected numbers come from number("A", n), and money is formatted by the
 * app itself.
 */
package com.jalnonix.core.ui.fragments.deliverynotes;

import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.act;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.line;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.pickInDialog;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.rows;
import static com.jalnonix.core.ui.fragments.estimates.Quoting.document;
import static com.jalnonix.core.ui.fragments.estimates.Quoting.number;
import static com.jalnonix.core.ui.fragments.estimates.Quoting.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.CreateEditDeliveryNoteActivity;
import com.jalnonix.core.ui.activities.EditInvoiceActivity;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.activities.ViewDeliveryNoteActivity;
import com.jalnonix.core.ui.activities.ViewInvoiceActivity;
import com.jalnonix.core.ui.fragments.contabilidad.Invoicing;
import com.jalnonix.core.ui.fragments.entities.ContactsTest;
import com.jalnonix.core.ui.fragments.estimates.Quoting;
import com.v2msoft.jalnonix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubs.server.StubServer;

/** The delivery notes, from the list to the note's screen, its editor and its invoicing. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryNotesTest {

    /**
     * Amounts are formatted with the app's own formatCurrency, so the expected strings match the
     * screens whatever the formatting rules are.
     */
    private final JalnonixApplication app = JalnonixApplication.getInstance();
    private StubServer server;
    private MainActivity main;
    private long bar;

    @Before
    public void setUp() throws Exception {
        server = Host.pastFirstRun();
        main = ContactsTest.signIn(server, "toni" + System.nanoTime() + "@albaranes.example.com");
        bar = Invoicing.customer(server, "Bar García", "B11111111");
    }

    /**
     * Reads a TextView's text by id. It throws if the activity has no such view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private DeliveryNotesFragment openList() {
        return (DeliveryNotesFragment) Quoting.open(main, R.id.albaranes);
    }

    @Test
    public void listsTheDeliveryNotesNewestFirstAndOpensTheOneTapped() throws Exception {
        // Two lines at 21% give 2 × 50 = 100 + 21 = 121. This note becomes A-1. The second note,
        // 80 at 10%, becomes A-2.
        document(server, "deliveryNotes", bar, line(2, 50, 21));
        document(server, "deliveryNotes", bar, line(1, 80, 10));
        DeliveryNotesFragment list = openList();
        // Newest first, so A-2 is row 0 and A-1 is row 1.
        assertEquals(Arrays.asList(number("A", 2), number("A", 1)), rows(list.recyclerView, R.id.delivery_note_title));

        // Row 1 is A-1, whose screen must show the 121 total.
        Activity note = Quoting.tap(main, list, 1);
        assertTrue(note instanceof ViewDeliveryNoteActivity);
        assertEquals(number("A", 1), text(note, R.id.numero));
        assertEquals("Bar García", text(note, R.id.nombre_entidad));
        assertEquals(app.formatCurrency(121), text(note, R.id.total_total));
    }

    @Test
    public void aDeliveryNoteThatArrivesAfterTheScreenWasTurnedOpensNothing() throws Exception {
        long id = document(server, "deliveryNotes", bar, line(2, 50, 21));
        DeliveryNotesFragment list = openList();
        // The screen is turned as the row is tapped: it is rebuilt before the note comes.
        main.recreate();
        list.recyclerView.getChildAt(0).performClick();
        Host.settle();
        // The note is still requested, but since the fragment is no longer added, no screen is
        // started for it.
        assertTrue(server.calls().contains("GET /api/accounting/deliveryNotes/" + id));
        assertFalse(list.isAdded());
        assertNull(Host.next(main));
    }

    @Test
    @Config(qualifiers = "+h1000dp")
    public void changesTheStatusOfADeliveryNoteShowsItsFilesAndDeletesIt() throws Exception {
        long id = document(server, "deliveryNotes", bar, line(2, 50, 21));
        // The file is attached before the note is opened, so the note's screen loads it and lists
        // "firma.jpg".
        server.attachFile(ContactsTest.company(), "DeliveryNote", null, id, number("A", 1), "firma.jpg", new byte[]{1, 2, 3});
        Activity note = Quoting.tap(main, openList(), 0);
        assertTrue(Host.texts(note).contains("firma.jpg"));

        act(note, R.id.status_button);
        // Entry 1 of the status dialog is stored as "Enviado" and shown with the matching label.
        pickInDialog(1);
        assertEquals("Enviado", stored(server, "deliveryNotes", id).get("status"));
        assertEquals(note.getString(R.string.Estado_albaran_Enviado), text(note, R.id.status));

        shadowOf(note).clickMenuItem(R.id.delete_action);
        // Confirms the delete dialog. The screen then finishes and the server no longer returns
        // the note.
        Invoicing.confirm();
        assertTrue(note.isFinishing());
        assertNull(stored(server, "deliveryNotes", id));
    }

    @Test
    public void createsADeliveryNoteOnlyWithACustomerAndLinesAndOpensIt() throws Exception {
        // An existing estimate does not move the delivery-note counter: the form still proposes
        // A-1.
        document(server, "estimates", bar, line(1, 10, 21));
        openList().extendedFAB.performClick();
        Host.settle();
        Activity form = Host.start(Host.next(main));
        assertEquals(number("A", 1), text(form, R.id.et_delivery_note_number));
        form.findViewById(R.id.btn_save).performClick();
        Host.settle();
        // Saving without a customer is refused first. Saving without a line is refused after that.
        // Neither attempt posts to the server.
        assertEquals(form.getString(R.string.error_debes_seleccionar_un_cliente), Invoicing.dialogMessage());
        Quoting.pickCustomer(form);
        form.findViewById(R.id.btn_save).performClick();
        Host.settle();
        assertEquals(form.getString(R.string.error_debes_introducir_un_concepto_como_minimo), Invoicing.dialogMessage());
        assertFalse(server.calls().contains("POST /api/accounting/deliveryNotes"));

        // 3 × 120 = 360 taxable. The expected 435.60 is 360 plus 21%.
        Quoting.addLine(form, "Reparación", "3", "120");
        form.findViewById(R.id.btn_save).performClick();
        Host.settle();
        // A saved new note opens its own screen from the form.
        Activity note = Host.start(Host.next(form));
        assertTrue(note instanceof ViewDeliveryNoteActivity);
        assertEquals(number("A", 1), text(note, R.id.numero));
        assertTrue(Host.texts(note).containsAll(Arrays.asList("Bar García", "Reparación", app.formatCurrency(435.60))));
    }

    @Test
    public void editsADeliveryNoteAndCopiesItWithTheNextNumber() throws Exception {
        long id = document(server, "deliveryNotes", bar, line(2, 50, 21));
        Activity note = Quoting.tap(main, openList(), 0);
        act(note, R.id.edit_button);
        Activity form = Host.startForResult(note);
        ((EditText) form.findViewById(R.id.et_delivery_note_private_annotations)).setText("Entregar por la tarde");
        // Quoting.save gets both the screen that started the form and the form itself. Afterwards
        // the note's screen and the stored note both show the new notes.
        Quoting.save(note, form);
        assertEquals("Entregar por la tarde", text(note, R.id.notas));
        assertEquals("Entregar por la tarde", stored(server, "deliveryNotes", id).get("notes"));

        // A copy proposes the next number, A-2. Saving it finishes the source's screen.
        act(note, R.id.create_by_copy_button);
        form = Host.startForResult(note);
        assertEquals(number("A", 2), text(form, R.id.et_delivery_note_number));
        Quoting.save(note, form);
        assertTrue(note.isFinishing());
        // The check at id + 1 relies on the stub server giving the copy the next id. The copy
        // keeps the source's 121 total.
        assertEquals(121.0, stored(server, "deliveryNotes", id + 1).get("totalAmount"));
    }

    @Test
    public void copiesADeliveryNoteAfterTurningTheScreenAndLeavesTheSourceAsItWas() throws Exception {
        long id = document(server, "deliveryNotes", bar, line(2, 50, 21));
        Activity note = Quoting.tap(main, openList(), 0);
        act(note, R.id.create_by_copy_button);
        // Builds the copy form from the intent the note screen started, so the test can recreate
        // it as a turned screen would.
        ActivityController<CreateEditDeliveryNoteActivity> copy = Robolectric.buildActivity(
                CreateEditDeliveryNoteActivity.class, shadowOf(note).getNextStartedActivityForResult().intent).setup();
        Host.settle();
        copy.recreate();
        Host.settle();
        CreateEditDeliveryNoteActivity form = copy.get();
        // After recreation the form must still be in create mode, titled as a new note, and keep
        // the proposed A-2.
        assertEquals(form.getString(R.string.Crear_albaran), form.getSupportActionBar().getTitle().toString());
        assertEquals(number("A", 2), text(form, R.id.et_delivery_note_number));
        ((EditText) form.findViewById(R.id.et_delivery_note_private_annotations)).setText("Copia para el almacén");
        Quoting.save(note, form);

        assertEquals(number("A", 2), stored(server, "deliveryNotes", id + 1).get("number"));
        assertEquals("Copia para el almacén", stored(server, "deliveryNotes", id + 1).get("notes"));
        // The source keeps its number and has no notes, so the copy's edits never reached it.
        assertEquals(number("A", 1), stored(server, "deliveryNotes", id).get("number"));
        assertNull(stored(server, "deliveryNotes", id).get("notes"));
    }

    @Test
    public void invoicesTheSelectedDeliveryNotesAndMarksThemInvoiced() throws Exception {
        long first = document(server, "deliveryNotes", bar, line(2, 50, 21));
        long second = document(server, "deliveryNotes", bar, line(1, 30, 10));
        long third = document(server, "deliveryNotes", bar, line(1, 7, 21));
        DeliveryNotesFragment list = openList();
        // Turns on multiple selection through the toolbar menu, so taps select rows instead of
        // opening them.
        main.getToolbar().getMenu().performIdentifierAction(R.id.multiple_selection_action, 0);
        // Rows are newest first: row 1 is the second note and row 2 is the first. The third note
        // stays unselected.
        list.recyclerView.getChildAt(1).performClick();
        list.recyclerView.getChildAt(2).performClick();
        Host.settle();
        list.extendedFAB.performClick();
        Host.settle();

        Activity invoice = Host.startForResult(main);
        assertTrue(invoice instanceof EditInvoiceActivity);
        // One invoice line per selected note. The total is 121 + 33 (30 plus 10%) = 154.
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) invoice.findViewById(R.id.recyclerview_invoice_lines)).getAdapter().getItemCount());
        assertTrue(Host.texts(invoice).contains(app.formatCurrency(154)));
        Quoting.save(main, invoice);

        assertEquals("Facturado", stored(server, "deliveryNotes", first).get("status"));
        assertEquals("Facturado", stored(server, "deliveryNotes", second).get("status"));
        assertEquals("Creado", stored(server, "deliveryNotes", third).get("status"));
        // After the invoice is saved, the list shows the third note as created and the other two
        // as invoiced.
        assertEquals(Arrays.asList(app.getString(R.string.Estado_albaran_Creado), app.getString(R.string.Estado_albaran_Facturado),
                app.getString(R.string.Estado_albaran_Facturado)), rows(list.recyclerView, R.id.delivery_note_status));
    }

    @Test
    public void invoicesPartOfADeliveryNoteFromItsScreenAndMarksItPartlyInvoiced() throws Exception {
        // Two lines: 121 for the first and 36.30 for the second (30 plus 21%).
        long id = document(server, "deliveryNotes", bar, line(2, 50, 21), line(1, 30, 21));
        Activity note = Quoting.tap(main, openList(), 0);
        act(note, R.id.delivery_note_to_invoice_button);
        Activity invoice = Host.startForResult(note);
        assertEquals("Bar García", text(invoice, R.id.et_client));
        // Removing the first line leaves only the 30 line. Invoicing part of the note stores it as
        // "Parcial", and the invoice totals 36.30.
        Quoting.removeLine(invoice, R.id.recyclerview_invoice_lines, 0);
        Quoting.save(note, invoice);

        assertEquals("Parcial", stored(server, "deliveryNotes", id).get("status"));
        // Once the invoice is saved, the note's screen starts the invoice's view.
        Activity shown = Host.start(Host.next(note));
        assertTrue(shown instanceof ViewInvoiceActivity);
        assertTrue(Host.texts(shown).contains(app.formatCurrency(36.30)));
    }
}
