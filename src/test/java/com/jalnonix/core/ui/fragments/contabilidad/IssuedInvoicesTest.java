/*
 * Drives the issued-invoice screens end to end against a stub server, with a freshly signed-in
 * user and one customer made before each test. Invoices are mostly seeded straight on the server
 * and then reached through the invoicing list, the speed dial actions and the editor, or started
 * as separate activities from an estimate. Helpers walk the customer picker and the line editor as
 * child activities and hand their results back to the main screen. Each test checks what the
 * server numbered and totalled, or what it refused, by reading the views the screens show.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.act;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.confirm;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.current;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.customer;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.dialogMessage;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.invoice;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.line;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.openInvoicing;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.pickInDialog;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.EditInvoiceActivity;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.activities.SelectEntityActivity;
import com.jalnonix.core.ui.activities.ViewInvoiceActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/** The issued invoices, from the list to the editor and the invoice's screen. */
@RunWith(RobolectricTestRunner.class)
public class IssuedInvoicesTest {

    /**
     * Taken once per test, so expected numbers such as year + "/0001" agree with the dates the
     * seeded invoices carry.
     */
    private final LocalDate today = LocalDate.now();
    private final String year = String.valueOf(today.getYear());
    private StubServer server;
    private MainActivity main;
    private long bar;

    @Before
    public void setUp() throws Exception {
        server = Host.pastFirstRun();
        main = ContactsTest.signIn(server, "eva" + System.nanoTime() + "@facturas.example.com");
        bar = customer(server, "Bar García", "B11111111");
    }

    /**
     * Takes the first child fragment of the invoicing screen as the issued list and reads its
     * RecyclerView. The current fragment must be an InvoicingFragment, or the cast throws.
     */
    private RecyclerView issuedList() {
        InvoicingFragment invoicing = (InvoicingFragment) current(main);
        return ((InvoiceListFragment) invoicing.getChildFragmentManager().getFragments().get(0)).recyclerView;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private List<String> texts() {
        return Host.texts(main);
    }

    /** Picks the customer of the editor in the customer picker. */
    private void pickCustomer() throws Exception {
        main.findViewById(R.id.et_client).performClick();
        Host.settle();
        // The picker that the client field asked for is brought up, its first row (the only
        // customer) is tapped, and its result is handed back to main.
        Activity picker = Host.startForResult(main);
        assertTrue(picker instanceof SelectEntityActivity);
        ((RecyclerView) picker.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        Host.settle();
        Host.returnResult(main, picker);
    }

    /** Adds a line through the line editor: quantity, unit price and the first VAT type (21%). */
    private void addLine(String concept, String quantity, String price) throws Exception {
        main.findViewById(R.id.button_add_concept).performClick();
        Host.settle();
        // The line editor runs as its own activity. Its fields are filled, a VAT type is picked
        // from its list dialog, and the saved line goes back to main as a result.
        Activity editor = Host.startForResult(main);
        ((EditText) editor.findViewById(R.id.et_concept)).setText(concept);
        ((EditText) editor.findViewById(R.id.et_cantidad)).setText(quantity);
        ((EditText) editor.findViewById(R.id.et_base_imponible)).setText(price);
        editor.findViewById(R.id.et_vat).performClick();
        Host.settle();
        pickInDialog(0);
        editor.findViewById(R.id.btn_save).performClick();
        Host.settle();
        Host.returnResult(main, editor);
    }

    /** The intent as the started screen gets it on a device: through a parcel, so that it shares no object with the screen that started it. */
    private static Intent delivered(Intent intent) {
        // The intent is written to the parcel, the parcel is rewound to position 0 so that reading
        // starts at the top, and a new Intent is built from it. The finally block recycles the
        // parcel even when reading throws.
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void listsTheIssuedInvoicesOfThePeriodPicked() {
        // Two invoices this year become 0001 and 0002; the third, a year back, is numbered in its
        // own year and belongs to another period.
        invoice(server, bar, today, line(1, 100, 21));
        invoice(server, bar, today, line(1, 200, 21));
        invoice(server, bar, today.minusYears(1), line(1, 300, 21));
        openInvoicing(main);
        // The list starts on the current period and shows the newest invoice first.
        assertEquals(Arrays.asList(year + "/0002", year + "/0001"), rows(issuedList(), R.id.invoice_title));

        // The same quarter a year earlier, so only last year's invoice, numbered 0001 in that
        // year, is left.
        Invoicing.pickPeriod(main, Invoicing.quarter(today.minusYears(1)));
        assertEquals(Collections.singletonList((today.getYear() - 1) + "/0001"), rows(issuedList(), R.id.invoice_title));
    }

    @Test
    public void createsAnIssuedInvoiceNumberedAndTotalledByTheServer() throws Exception {
        invoice(server, bar, today, line(1, 100, 21));
        // One invoice already exists this year, so the editor offers the next number, 0002.
        act(main, R.id.nueva_factura_emitida);
        assertTrue(current(main) instanceof EditInvoiceFragment);
        assertEquals(year + "/0002", text(R.id.et_invoice_number));

        pickCustomer();
        // 3 × 120 gives a base of 360, plus 21% VAT of 75.60, for the 435.60 total checked below.
        addLine("Reparación", "3", "120");
        assertEquals("Bar García", text(R.id.et_client));
        main.findViewById(R.id.btn_save).performClick();
        Host.settle();

        assertTrue(current(main) instanceof ContabilidadViewFacturaFragment);
        List<String> shown = texts();
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(year + "/0002", "Bar García", "Reparación",
                JalnonixApplication.getInstance().formatCurrency(435.60))));
        // The save must reach the server as a POST on the current quarter's issued invoices.
        assertTrue(server.calls().contains("POST /api/accounting/" + Invoicing.quarter(today) + "/invoices/issued"));
    }

    @Test
    public void editsAnInvoiceWithARetentionAndANewFooter() {
        invoice(server, bar, today, line(1, 100, 21));
        openInvoicing(main);
        issuedList().getChildAt(0).performClick();
        Host.settle();
        act(main, R.id.edit_button);
        main.findViewById(R.id.et_retencion).performClick();
        Host.settle();
        // Row 1 of the retention list, the second option. With base 100 and VAT 21, the totals
        // below show it withholds 15: 100 + 21 − 15 = 106.
        pickInDialog(1);
        main.findViewById(R.id.iv_invoice_create_footer).performClick();
        Host.settle();
        Dialog footer = ShadowDialog.getLatestDialog();
        ((EditText) footer.findViewById(R.id.et_footer_title)).setText("Pago");
        ((EditText) footer.findViewById(R.id.et_footer_content)).setText("Transferencia a ES00 0000");
        // Accepts the footer dialog; its content must then appear in the editor's footer field.
        confirm();
        assertEquals("Transferencia a ES00 0000", text(R.id.et_invoice_footer_content));
        main.findViewById(R.id.btn_save).performClick();
        Host.settle();

        assertTrue(current(main) instanceof ContabilidadViewFacturaFragment);
        JalnonixApplication app = JalnonixApplication.getInstance();
        assertEquals("- " + app.formatCurrency(15), text(R.id.total_retencion));
        assertEquals(app.formatCurrency(106), text(R.id.total_total));
    }

    @Test
    public void refusesAnInvoiceWithoutCustomerOrWithoutLines() throws Exception {
        // Counts the calls made so far, so that the check at the end looks only at calls made
        // during this test.
        int calls = server.calls().size();
        act(main, R.id.nueva_factura_emitida);
        main.findViewById(R.id.btn_save).performClick();
        Host.settle();
        // With no customer, saving stops at the customer error first; once a customer is picked,
        // it stops at the missing lines.
        assertEquals(main.getString(R.string.error_debes_seleccionar_un_cliente), dialogMessage());

        pickCustomer();
        main.findViewById(R.id.btn_save).performClick();
        Host.settle();
        assertEquals(main.getString(R.string.error_debes_introducir_un_concepto_como_minimo), dialogMessage());
        // Neither refused save may have posted anything to the accounting API.
        assertFalse(server.calls().subList(calls, server.calls().size()).stream().anyMatch(call -> call.startsWith("POST /api/accounting/")));
    }

    @Test
    @Config(qualifiers = "+h1000dp")
    public void opensAnInvoiceFromTheListWithItsLinesTotalsCustomerAndAttachments() {
        // 2 × 50 at 21% plus 1 × 40 at 10% gives a subtotal of 140 and VAT of 21 + 4 = 25, so the
        // total is 165.
        long id = invoice(server, bar, today, line(2, 50, 21), line(1, 40, 10));
        // Attaches a small file to this invoice so that its name must show among the screen's
        // texts.
        server.attachFile(ContactsTest.company(), "Invoice", "Issued", id, year + "/0001", "albaran.pdf", "%PDF-1.4".getBytes());
        openInvoicing(main);
        issuedList().getChildAt(0).performClick();
        Host.settle();

        assertTrue(current(main) instanceof ContabilidadViewFacturaFragment);
        JalnonixApplication app = JalnonixApplication.getInstance();
        assertEquals(year + "/0001", text(R.id.numero));
        assertEquals("Bar García", text(R.id.nombre_entidad));
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recyclerview_invoice_lines)).getAdapter().getItemCount());
        assertEquals(app.formatCurrency(140), text(R.id.total_subtotal));
        assertEquals(app.formatCurrency(25), text(R.id.total_iva));
        assertEquals(app.formatCurrency(165), text(R.id.total_total));
        assertTrue(texts().contains("albaran.pdf"));
    }

    @Test
    public void copiesAnInvoiceAsANewOne() {
        invoice(server, bar, today, line(1, 100, 21));
        openInvoicing(main);
        issuedList().getChildAt(0).performClick();
        Host.settle();
        // The copy opens in the editor with the next free number rather than the original's.
        act(main, R.id.create_by_copy_button);
        assertEquals(year + "/0002", text(R.id.et_invoice_number));

        main.findViewById(R.id.btn_save).performClick();
        Host.settle();
        // Saving the copy adds it on top of the list, newest first.
        assertEquals(Arrays.asList(year + "/0002", year + "/0001"), rows(issuedList(), R.id.invoice_title));
    }

    @Test
    public void savesAnInvoiceWithoutSeriesAgainAfterTheServerRefusedIt() {
        // Built by hand with no numberingFormatId, so the invoice belongs to no series.
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("concept", "Servicio");
        line.put("quantity", 1);
        line.put("unitAmount", 100);
        line.put("vatPercentage", 21);
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("date", today + "T00:00:00");
        fields.put("targetEntityId", bar);
        fields.put("lines", Collections.singletonList(line));
        server.addIssuedInvoice(ContactsTest.company(), fields);
        openInvoicing(main);
        issuedList().getChildAt(0).performClick();
        Host.settle();
        act(main, R.id.edit_button);
        assertEquals(main.getString(R.string.Accounting_Sin_serie), text(R.id.serie_name));
        ((EditText) main.findViewById(R.id.et_invoice_private_annotations)).setText("Pagada en efectivo");

        // Only the next server call fails, with a 503, so the first save is refused and the second
        // goes through.
        server.refuseNextCall(503, "Unavailable", "El servicio no está disponible.");
        main.findViewById(R.id.btn_save).performClick();
        Host.settle();
        // After the refused save the editor stays open, with the notes still typed.
        assertTrue(current(main) instanceof EditInvoiceFragment);
        main.findViewById(R.id.btn_save).performClick();
        Host.settle();
        assertTrue(current(main) instanceof ContabilidadViewFacturaFragment);
        // The invoice with no series keeps the bare number 1.
        assertEquals("1", text(R.id.numero));
        assertEquals("Pagada en efectivo", text(R.id.notas));
    }

    /** The screen of an invoice made from a new estimate of one line. */
    private Activity invoiceFromEstimate() throws Exception {
        // Seeds a one-line estimate, opens it from the estimates list, turns it into an invoice,
        // saves the form that opens, and starts the invoice screen that follows.
        Quoting.document(server, "estimates", bar, line(1, 100, 21));
        Activity estimate = Quoting.tap(main, Quoting.open(main, R.id.presupuestos), 0);
        act(estimate, R.id.estimate_to_invoice_button);
        Quoting.save(estimate, Host.startForResult(estimate));
        return Host.start(Host.next(estimate));
    }

    @Test
    public void editsAnInvoiceMadeFromAnEstimateAgainWithTheNotesSavedBefore() throws Exception {
        Activity invoice = invoiceFromEstimate();
        assertTrue(invoice instanceof ViewInvoiceActivity);

        act(invoice, R.id.edit_button);
        // The editor gets a parcelled copy of the intent, as on a device, so it cannot change
        // objects the invoice screen still holds.
        Activity form = Host.start(delivered(Host.next(invoice)));
        ((EditText) form.findViewById(R.id.et_invoice_private_annotations)).setText("Pagada en efectivo");
        form.findViewById(R.id.btn_save).performClick();
        Host.settle();
        // A successful save closes the editor.
        assertTrue(form.isFinishing());

        // Reopening the editor from the same invoice screen shows the notes only if that screen
        // took the saved invoice back.
        act(invoice, R.id.edit_button);
        form = Host.start(delivered(Host.next(invoice)));
        assertEquals("Pagada en efectivo", ((TextView) form.findViewById(R.id.et_invoice_private_annotations)).getText().toString());
    }

    @Test
    public void editsAnInvoiceAfterTurningTheScreenAndHandsTheSavedInvoiceBack() throws Exception {
        Activity invoice = invoiceFromEstimate();

        act(invoice, R.id.edit_button);
        // buildActivity(...).setup() runs the editor through create, start and resume. recreate()
        // then destroys and rebuilds it, as a screen rotation would.
        ActivityController<EditInvoiceActivity> editor = Robolectric.buildActivity(
                EditInvoiceActivity.class, delivered(Host.next(invoice))).setup();
        Host.settle();
        editor.recreate();
        Host.settle();
        EditInvoiceActivity form = editor.get();
        ((EditText) form.findViewById(R.id.et_invoice_private_annotations)).setText("Pagada en efectivo");
        form.findViewById(R.id.btn_save).performClick();
        Host.settle();

        assertTrue(form.isFinishing());
        // The rebuilt editor must still return RESULT_OK with the saved invoice and its notes in
        // the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Pagada en efectivo", EditInvoiceActivity.getInvoiceFromIntent(shadowOf(form).getResultIntent()).getNotes());
    }

    @Test
    public void rectifiesAnInvoicePickedInTheListOfInvoices() throws Exception {
        invoice(server, bar, today, line(1, 100, 21));
        openInvoicing(main);
        ((com.leinardi.android.speeddial.SpeedDialView) main.findViewById(R.id.speed_dial_view)).getMainFab().performClick();
        Host.settle();
        main.findViewById(R.id.serie).performClick();
        Host.settle();
        // Row 1 of the series list gives numbers with an R prefix, starting at 0001 this year.
        pickInDialog(1);
        assertEquals("R" + year + "/0001", text(R.id.et_invoice_number));

        main.findViewById(R.id.et_rectifies_invoice).performClick();
        Host.settle();
        // The invoice picker opens as its own activity; its first row is the only invoice,
        // year/0001, and picking it asks for a confirmation.
        Activity list = Host.startForResult(main);
        ((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        Host.settle();
        Host.returnResult(main, list);
        confirm();
        main.findViewById(R.id.btn_save).performClick();
        Host.settle();

        JalnonixApplication app = JalnonixApplication.getInstance();
        assertEquals("R" + year + "/0001", text(R.id.numero));
        // The rectifying invoice reverses the original: 100 + 21 VAT becomes −121.
        assertEquals(app.formatCurrency(-121), text(R.id.total_total));
        // The notes name the invoice that was rectified.
        assertEquals(main.getString(R.string.Accounting_rectify_invoice_notes, year + "/0001"), text(R.id.notas));
    }

    @Test
    public void deletesAnInvoiceFromItsScreen() {
        invoice(server, bar, today, line(1, 100, 21));
        invoice(server, bar, today, line(1, 200, 21));
        openInvoicing(main);
        // Row 0 is year/0002, since the list shows the newest first, so deleting it leaves only
        // 0001.
        issuedList().getChildAt(0).performClick();
        Host.settle();

        // Delete is a toolbar menu item, not a speed dial action. It asks for confirmation and
        // then returns to the list.
        main.getToolbar().getMenu().performIdentifierAction(R.id.delete_action, 0);
        Host.settle();
        confirm();
        assertTrue(current(main) instanceof InvoicingFragment);
        assertEquals(Collections.singletonList(year + "/0001"), rows(issuedList(), R.id.invoice_title));
    }

    @Test
    public void opensFacturacionFromTheDrawerAfterGoingBackFromAnInvoice() {
        invoice(server, bar, today, line(1, 100, 21));
        openInvoicing(main);
        // The old list's transition is begun as the screen draws its frames, which settle lets
        // come; a few rounds, since whether it throws depends on their timing.
        for (int round = 0; round < 5; round++) {
            issuedList().getChildAt(0).performClick();
            Host.settle();
            main.onBackPressed();
            Host.settle();
            openInvoicing(main);
            // Each round must find the list rebuilt with the one invoice after going back and
            // reopening.
            assertEquals(Collections.singletonList(year + "/0001"), rows(issuedList(), R.id.invoice_title));
        }
    }
}
