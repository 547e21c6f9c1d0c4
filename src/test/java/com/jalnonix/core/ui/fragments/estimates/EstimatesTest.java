/*
 * Robolectric tests of estimates against a stub server. They cover the list, the estimate's screen
 * and status, PDF download and mail, the create and edit form with series and retention, and
 * conversion to an invoice or a delivery note. setUp signs in a new user and adds the customer
 * "Bar García". Estimates are seeded with Quoting.document and opened from the Presupuestos list.
 * Results are checked on screen and in what the server stored. Expected numbers come from
 * number("P", n) for estimates and number("A", n) for delivery notes.
 */
package com.jalnonix.core.ui.fragments.estimates;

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

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.CreateEditDeliveryNoteActivity;
import com.jalnonix.core.ui.activities.CreateEditEstimateActivity;
import com.jalnonix.core.ui.activities.EditInvoiceActivity;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.activities.ViewDeliveryNoteActivity;
import com.jalnonix.core.ui.activities.ViewEstimateActivity;
import com.jalnonix.core.ui.activities.ViewInvoiceActivity;
import com.jalnonix.core.ui.fragments.BaseListFragment;
import com.jalnonix.core.ui.fragments.contabilidad.Invoicing;
import com.jalnonix.core.ui.fragments.entities.ContactsTest;
import com.v2msoft.jalnonix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.server.StubServer;

/** The estimates, from the list to the estimate's screen, its editor and its conversions. */
@RunWith(RobolectricTestRunner.class)
public class EstimatesTest {

    /**
     * Formats expected amounts the same way the screens do.
     */
    private final JalnonixApplication app = JalnonixApplication.getInstance();
    private StubServer server;
    private MainActivity main;
    private long bar;

    @Before
    public void setUp() throws Exception {
        server = Host.pastFirstRun();
        main = ContactsTest.signIn(server, "pepa" + System.nanoTime() + "@presupuestos.example.com");
        bar = Invoicing.customer(server, "Bar García", "B11111111");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The estimate's screen, opened from the first row of Presupuestos. */
    private Activity openFirst() throws Exception {
        // Row 0 is the newest estimate, which is the only one in the tests that use this.
        return Quoting.tap(main, Quoting.open(main, R.id.presupuestos), 0);
    }

    @Test
    public void listsTheEstimatesNewestFirstAndOpensTheOneTapped() throws Exception {
        document(server, "estimates", bar, line(2, 50, 21));
        document(server, "estimates", bar, line(1, 80, 10));
        BaseListFragment<?> list = Quoting.open(main, R.id.presupuestos);
        // P-1 totals 121 (2 × 50 + 21%) and P-2 totals 88. P-2 is listed first as the newer one.
        assertEquals(Arrays.asList(number("P", 2), number("P", 1)), rows(list.recyclerView, R.id.estimate_title));

        Activity estimate = Quoting.tap(main, list, 1);
        assertTrue(estimate instanceof ViewEstimateActivity);
        assertEquals(number("P", 1), text(estimate, R.id.numero));
        assertEquals("Bar García", text(estimate, R.id.nombre_entidad));
        assertEquals(app.formatCurrency(121), text(estimate, R.id.total_total));
    }

    @Test
    public void anEstimateThatArrivesAfterTheScreenWasTurnedOpensNothing() throws Exception {
        long id = document(server, "estimates", bar, line(2, 50, 21));
        BaseListFragment<?> list = Quoting.open(main, R.id.presupuestos);
        // The screen is turned as the row is tapped: it is rebuilt before the estimate comes.
        main.recreate();
        list.recyclerView.getChildAt(0).performClick();
        Host.settle();
        assertTrue(server.calls().contains("GET /api/accounting/estimates/" + id));
        assertFalse(list.isAdded());
        assertNull(Host.next(main));
    }

    @Test
    @Config(qualifiers = "+h1000dp")
    public void changesTheStatusOfAnEstimateShowsItsFilesAndDeletesIt() throws Exception {
        long id = document(server, "estimates", bar, line(2, 50, 21));
        // The file is attached before the estimate is opened, so its screen lists "plano.pdf".
        server.attachFile(ContactsTest.company(), "Presupuesto", null, id, number("P", 1), "plano.pdf", "%PDF-1.4".getBytes());
        Activity estimate = openFirst();
        assertTrue(Host.texts(estimate).contains("plano.pdf"));

        act(estimate, R.id.status_button);
        // Each status row shows its description under its name.
        View accepted = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildAt(2);
        assertTrue(((TextView) accepted.findViewById(R.id.textViewDescripcion)).getWidth() > 0);
        // Entry 2 is stored as "Aceptado" and shown with the matching label.
        pickInDialog(2);
        assertEquals("Aceptado", stored(server, "estimates", id).get("status"));
        assertEquals(estimate.getString(R.string.Estado_presupuesto_Aceptado), text(estimate, R.id.status));

        shadowOf(estimate).clickMenuItem(R.id.delete_action);
        Invoicing.confirm();
        assertTrue(estimate.isFinishing());
        assertNull(stored(server, "estimates", id));
    }

    @Test
    public void sendsTheEstimateByMailAndSavesItsPdf() throws Exception {
        document(server, "estimates", bar, line(2, 50, 21));
        // Gives the shadow MIME map a type for "pdf", so the saved file can be typed as a PDF.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The shadow package manager only reports installed packages, so the downloads provider
        // package is installed here.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(main.getPackageManager()).installPackage(downloads);
        Activity estimate = openFirst();

        act(estimate, R.id.download_item);
        // A '/' in the number would act as a path separator, so the file name uses '_' in its
        // place.
        File saved = new File(estimate.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Presupuesto " + number("P", 1).replace('/', '_') + ".pdf");
        // ISO-8859-1 maps each byte to one character, so PDF bytes can be searched as text without
        // decoding errors.
        String pdf = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1);
        // PDF text strings sit in parentheses, so the check looks for the title and total as drawn
        // text.
        assertTrue(pdf.contains("(Presupuesto " + number("P", 1)));
        assertTrue(pdf.contains("(Total: 121.00 EUR)"));

        act(estimate, R.id.send_document_button);
        Activity send = Host.start(Host.next(estimate));
        assertEquals("Presupuesto", text(send, R.id.subject));
        ((EditText) send.findViewById(R.id.et_to)).setText("compras@garcia.example.com");
        send.findViewById(R.id.btn_send).performClick();
        Host.settle();
        assertTrue(send.isFinishing());
        // The server must have received a mail request with that address, the estimate's number
        // and the type "Estimate".
        assertTrue(server.sentDocumentMail().stream().anyMatch(m -> "compras@garcia.example.com".equals(m.get("to"))
                && number("P", 1).equals(m.get("number")) && "Estimate".equals(m.get("type"))));
    }

    @Test
    public void createsAnEstimateNumberedByItsSeriesWithARetentionAndOpensIt() throws Exception {
        // With P-1 already stored, the new form proposes P-2.
        document(server, "estimates", bar, line(1, 10, 21));
        act(main, R.id.nuevo_presupuesto);
        Activity form = Host.start(Host.next(main));
        assertTrue(form instanceof CreateEditEstimateActivity);
        assertEquals(number("P", 2), text(form, R.id.et_estimate_number));

        Quoting.pickCustomer(form);
        // 2 × 100 = 200 taxable. The expected 212 is 200 + 42 VAT − 30 retention, and the
        // retention shown is 30, which is 15% of 200.
        Quoting.addLine(form, "Reparación", "2", "100");
        form.findViewById(R.id.et_retencion).performClick();
        Host.settle();
        pickInDialog(1);
        assertTrue(Host.texts(form).contains(app.formatCurrency(212)));
        form.findViewById(R.id.btn_save).performClick();
        Host.settle();

        Activity estimate = Host.start(Host.next(form));
        assertTrue(estimate instanceof ViewEstimateActivity);
        assertEquals(number("P", 2), text(estimate, R.id.numero));
        assertEquals("Bar García", text(estimate, R.id.nombre_entidad));
        assertEquals("- " + app.formatCurrency(30), text(estimate, R.id.total_retencion));
        assertEquals(app.formatCurrency(212), text(estimate, R.id.total_total));
    }

    @Test
    public void refusesAnEstimateWithoutLinesOrNumber() throws Exception {
        act(main, R.id.nuevo_presupuesto);
        Activity form = Host.start(Host.next(main));
        // Remembers how many calls were made so far, so the last check only looks at calls made
        // while saving.
        int calls = server.calls().size();
        form.findViewById(R.id.btn_save).performClick();
        Host.settle();
        assertEquals(form.getString(R.string.error_debes_introducir_un_concepto_como_minimo), Invoicing.dialogMessage());

        Quoting.addLine(form, "Reparación", "1", "100");
        ((EditText) form.findViewById(R.id.et_estimate_number)).setText(" ");
        form.findViewById(R.id.btn_save).performClick();
        Host.settle();
        assertEquals(form.getString(R.string.error_debes_introducir_un_numero),
                ((TextInputLayout) form.findViewById(R.id.til_estimate_number)).getError());
        assertFalse(server.calls().subList(calls, server.calls().size()).contains("POST /api/accounting/estimates"));
    }

    @Test
    public void editsAnEstimateAndCopiesItWithTheNextNumber() throws Exception {
        long id = document(server, "estimates", bar, line(2, 50, 21));
        Activity estimate = openFirst();
        act(estimate, R.id.edit_button);
        Activity form = Host.startForResult(estimate);
        ((EditText) form.findViewById(R.id.et_estimate_private_annotations)).setText("Válido con visita previa");
        Quoting.save(estimate, form);
        assertEquals("Válido con visita previa", text(estimate, R.id.notas));
        assertEquals("Válido con visita previa", stored(server, "estimates", id).get("notes"));

        act(estimate, R.id.create_by_copy_button);
        form = Host.startForResult(estimate);
        // The copy proposes P-2. The check at id + 1 relies on the stub server giving ids in
        // order.
        assertEquals(number("P", 2), text(form, R.id.et_estimate_number));
        Quoting.save(estimate, form);
        assertTrue(estimate.isFinishing());
        assertEquals(number("P", 2), stored(server, "estimates", id + 1).get("number"));
        // The copy keeps the source's 100 taxable (2 × 50).
        assertEquals(100.0, stored(server, "estimates", id + 1).get("totalTaxableAmount"));
    }

    @Test
    public void savesACopyWithoutSeriesAgainAfterTheServerRefusedIt() throws Exception {
        long id = document(server, "estimates", bar, line(2, 50, 21));
        Activity estimate = openFirst();
        act(estimate, R.id.create_by_copy_button);
        Activity form = Host.startForResult(estimate);
        form.findViewById(R.id.serie).performClick();
        Host.settle();
        // Entry 0 is no series. The form then shows the no-series name and restarts the number at
        // "1".
        pickInDialog(0);
        assertEquals(form.getString(R.string.Accounting_Sin_serie), text(form, R.id.serie_name));
        assertEquals("1", text(form, R.id.et_estimate_number));

        // The server refuses the next call with 503, so the first save stores nothing and the form
        // stays open.
        server.refuseNextCall(503, "Unavailable", "El servicio no está disponible.");
        form.findViewById(R.id.btn_save).performClick();
        Host.settle();
        assertNull(stored(server, "estimates", id + 1));
        // The second save goes through. The copy keeps number "1" and is stored with no numbering
        // format.
        Quoting.save(estimate, form);
        assertTrue(estimate.isFinishing());
        assertEquals("1", stored(server, "estimates", id + 1).get("number"));
        assertNull(stored(server, "estimates", id + 1).get("numberingFormatId"));
    }

    @Test
    public void invoicesAnEstimateWhollyAndMarksItInvoiced() throws Exception {
        long id = document(server, "estimates", bar, line(2, 50, 21));
        Activity estimate = openFirst();
        act(estimate, R.id.estimate_to_invoice_button);
        Activity invoice = Host.startForResult(estimate);
        assertTrue(invoice instanceof EditInvoiceActivity);
        assertEquals("Bar García", text(invoice, R.id.et_client));
        // Invoicing the whole estimate stores it as "Facturado" and updates its status label. The
        // estimate's screen then starts the invoice's view, which shows 121.
        Quoting.save(estimate, invoice);

        assertEquals("Facturado", stored(server, "estimates", id).get("status"));
        assertEquals(estimate.getString(R.string.Estado_presupuesto_Facturado), text(estimate, R.id.status));
        Activity shown = Host.start(Host.next(estimate));
        assertTrue(shown instanceof ViewInvoiceActivity);
        assertTrue(Host.texts(shown).contains(app.formatCurrency(121)));
    }

    @Test
    public void deliversPartOfAnEstimateAndMarksItPartlyDelivered() throws Exception {
        // Two lines: 121 for the first and 36.30 for the second (30 plus 21%).
        long id = document(server, "estimates", bar, line(2, 50, 21), line(1, 30, 21));
        Activity estimate = openFirst();
        act(estimate, R.id.estimate_to_delivery_note_button);
        Activity note = Host.startForResult(estimate);
        assertTrue(note instanceof CreateEditDeliveryNoteActivity);
        assertEquals(number("A", 1), text(note, R.id.et_delivery_note_number));
        // The delivery note is the first in its series, A-1. Removing its first line leaves only
        // the 30 line, so the note totals 36.30 and the estimate is stored as "ParcialAlbaranado".
        Quoting.removeLine(note, R.id.recyclerview_delivery_note_lines, 0);
        Quoting.save(estimate, note);

        assertEquals("ParcialAlbaranado", stored(server, "estimates", id).get("status"));
        Activity shown = Host.start(Host.next(estimate));
        assertTrue(shown instanceof ViewDeliveryNoteActivity);
        assertEquals(number("A", 1), text(shown, R.id.numero));
        assertEquals(app.formatCurrency(36.30), text(shown, R.id.total_total));
    }
}
