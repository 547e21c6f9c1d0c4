/*
 * Robolectric tests that attach files to an expense, an issued invoice, an estimate and a supplier
 * from each one's own screen. They check the upload request and the attachment list shown there.
 * setUp takes the stub server, turns Wi-Fi on and grants camera and storage permissions, and the
 * upload manager is released after each test. attach taps the attach action and one of its two
 * choices and returns the intent started for a result; pick answers that intent with a file and
 * runs the services; attachments reads the file names off the attach fragment's list.
 */
package com.jalnonix.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnonix.core.host.Host;
import com.jalnonix.core.service.UploadManager;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.contabilidad.ExpensesTest;
import com.jalnonix.core.ui.fragments.contabilidad.InvoiceListFragment;
import com.jalnonix.core.ui.fragments.contabilidad.Invoicing;
import com.jalnonix.core.ui.fragments.contabilidad.InvoicingFragment;
import com.jalnonix.core.ui.fragments.entities.ContactsTest;
import com.jalnonix.core.ui.fragments.estimates.Quoting;
import com.v2msoft.jalnonix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;

/** Files attached to a document (expense, invoice, estimate, contact) from its screen, by the camera or the file picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h1000dp")
public class AttachmentUploaderTest {

    /**
     * Stub server from Host.pastFirstRun; each test adds its data to it through the other test
     * classes' helpers.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pastFirstRun();
        // Wi-Fi on, so uploads do not stop for mobile-data consent.
        Host.onWifi(true);
        // Camera for the photo choice, storage for saving a downloaded attachment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void releaseUploads() {
        // The upload manager is a shared instance, so it is released after every test.
        UploadManager.getInstance().release();
    }

    /** Taps the document screen's attach action and one of its choices: a photo (0) or a document (1). */
    private static Intent attach(FragmentActivity main, int choice) {
        Invoicing.act(main, R.id.attach_document_button);
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The click is performed with the view the list's adapter builds for that position.
        options.performItemClick(options.getAdapter().getView(choice, null, options), choice, choice);
        Host.settle();
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** Picks the file in the file picker that attach ›document opened, and lets the upload run. */
    public static void pick(FragmentActivity main, String name, byte[] content) throws Exception {
        Intent picker = attach(main, 1);
        assertEquals("com.jalnonix.core.ui.activities.CustomFilePickerActivity", picker.getComponent().getClassName());
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Files.write(file.toPath(), content);
        // Single-file reply: the file's Uri goes in the intent's data, not in ClipData.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Host.settle();
        // Running the services lets the upload finish before pick returns, so the list can be read
        // right away.
        Host.runServices();
    }

    /** The rows of the screen's attachment list: each one's file name. */
    public static List<String> attachments(FragmentActivity main) {
        Fragment list = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_VIRTUAL_DISK_ATTACH");
        RecyclerView rows = list.getView().findViewById(R.id.listado);
        List<String> names = new ArrayList<>();
        // Only attached rows are read, in screen order, top first.
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.nombre)).getText().toString());
        }
        return names;
    }

    @Test
    public void aPhotoAndADocumentAttachedToAnExpenseAreListedAndDownloadWithTheirBytes() throws Exception {
        MainActivity main = ContactsTest.signIn(server, "olga@adjuntos.example.com");
        long id = ExpensesTest.expense(server, ExpensesTest.supplier(server, "Imprenta Este SL", "B55555555"), "I-9", 60);
        ExpensesTest.open(main, ExpensesTest.openExpenses(main), 0);
        // Before any attachment the attachments card is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.cardViewFicherosAdjuntos).getVisibility());

        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter captures = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captures.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(camera, captures);
        Intent capture = attach(main, 0);
        // The app hands the camera a content Uri to write to, in MediaStore.EXTRA_OUTPUT.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes its picture to the content link that it was handed.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 7};
        shadowOf(main.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(photo));
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        Host.settle();
        // Services run so the photo uploads before the document is picked.
        Host.runServices();
        byte[] pdf = "%PDF-1.4 albarán".getBytes(StandardCharsets.UTF_8);
        pick(main, "albaran.pdf", pdf);

        // Expense attachments go to a path under the quarter and the expense's id.
        assertTrue(server.calls().contains("POST /api/accounting/" + ExpensesTest.QUARTER + "/expenses/" + id + "/attachments"));
        // The photo is listed under the last segment of the Uri it was written to.
        String photoName = output.getLastPathSegment();
        // The document picked last is listed first, above the photo.
        assertEquals(Arrays.asList("albaran.pdf", photoName), attachments(main));
        assertTrue(Host.texts(main).contains("Gasto I-9"));

        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(main.getPackageManager()).installPackage(downloads);
        RecyclerView rows = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_VIRTUAL_DISK_ATTACH").getView().findViewById(R.id.listado);
        // Row 0 is albaran.pdf; its download button saves it and starts a viewer.
        rows.getChildAt(0).findViewById(R.id.download_item).performClick();
        Host.settle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // The saved path is read from the first preference key starting with PHOTO, and that file
        // must hold the PDF's bytes.
        String saved = PreferenceManager.getDefaultSharedPreferences(main).getAll().entrySet().stream()
                .filter(e -> e.getKey().startsWith("PHOTO")).findFirst().get().getValue().toString();
        assertArrayEquals(pdf, Files.readAllBytes(new File(saved).toPath()));
    }

    @Test
    public void anExpenseThatHasAnAttachmentListsItWhenOpenedAndThenTheOneAttachedToo() throws Exception {
        MainActivity main = ContactsTest.signIn(server, "paco@adjuntos.example.com");
        long id = ExpensesTest.expense(server, ExpensesTest.supplier(server, "Taller Sur SL", "B44444444"), "TK-0417", 35);
        // A file already on the server for this expense before its screen opens.
        server.attachFile(ContactsTest.company(), "Expense", null, id, "TK-0417", "ticket.jpg", new byte[]{1, 2, 3});
        ExpensesTest.open(main, ExpensesTest.openExpenses(main), 0);
        assertEquals(Arrays.asList("ticket.jpg"), attachments(main));

        pick(main, "recibo.pdf", "%PDF-1.4 recibo".getBytes(StandardCharsets.UTF_8));

        // The new file goes above the one that was there.
        assertEquals(Arrays.asList("recibo.pdf", "ticket.jpg"), attachments(main));
    }

    @Test
    public void aDocumentAttachedToAnIssuedInvoiceIsListedOnItsScreen() throws Exception {
        MainActivity main = ContactsTest.signIn(server, "quique@adjuntos.example.com");
        long id = Invoicing.invoice(server, Invoicing.customer(server, "Bar García", "B11111111"), LocalDate.now(), Invoicing.line(1, 100, 21));
        Invoicing.openInvoicing(main);
        ((InvoiceListFragment) ((InvoicingFragment) Invoicing.current(main)).getChildFragmentManager().getFragments().get(0)).recyclerView
                .getChildAt(0).performClick();
        Host.settle();

        pick(main, "pedido.pdf", "%PDF-1.4 pedido".getBytes(StandardCharsets.UTF_8));

        // Issued invoices have their own attachment path under the quarter.
        assertTrue(server.calls().contains("POST /api/accounting/" + ExpensesTest.QUARTER + "/invoices/issued/" + id + "/attachments"));
        assertEquals(Arrays.asList("pedido.pdf"), attachments(main));
    }

    @Test
    public void aDocumentAttachedToAnEstimateIsListedOnItsScreen() throws Exception {
        MainActivity main = ContactsTest.signIn(server, "ruth@adjuntos.example.com");
        long id = Quoting.document(server, "estimates", Invoicing.customer(server, "Bar García", "B11111111"), Invoicing.line(1, 100, 21));
        // The estimate opens in its own activity, so pick and attachments run on that one, not on
        // main.
        FragmentActivity estimate = (FragmentActivity) Quoting.tap(main, Quoting.open(main, R.id.presupuestos), 0);

        pick(estimate, "boceto.pdf", "%PDF-1.4 boceto".getBytes(StandardCharsets.UTF_8));

        // The estimates' attachment path has no quarter.
        assertTrue(server.calls().contains("POST /api/accounting/estimates/" + id + "/attachments"));
        assertEquals(Arrays.asList("boceto.pdf"), attachments(estimate));
    }

    @Test
    public void aSupplierListsTheFileItHasAndTheOneAttachedFromItsScreen() throws Exception {
        MainActivity main = ContactsTest.signIn(server, "pilar@adjuntos.example.com");
        long id = ExpensesTest.supplier(server, "Maderas Norte SL", "B66666666");
        // A file already on the server, attached to the supplier as an Issuer entity.
        server.attachFile(ContactsTest.company(), "Entity", "Issuer", id, "Maderas Norte SL", "escritura.pdf", "%PDF-1.4".getBytes());
        // Tab 1 of contacts lists suppliers; tapping its first row opens this one.
        RecyclerView suppliers = ContactsTest.tab(ContactsTest.openContacts(main), 1);
        suppliers.getChildAt(0).performClick();
        Host.settle();
        assertEquals(Arrays.asList("escritura.pdf"), attachments(main));

        pick(main, "contrato.pdf", "%PDF-1.4 contrato".getBytes(StandardCharsets.UTF_8));

        assertTrue(server.calls().contains("POST /api/entities/" + id + "/attachments"));
        // Once a file is attached the card is visible, and the new file is listed first.
        assertEquals(View.VISIBLE, main.findViewById(R.id.cardViewFicherosAdjuntos).getVisibility());
        assertEquals(Arrays.asList("contrato.pdf", "escritura.pdf"), attachments(main));
    }
}
