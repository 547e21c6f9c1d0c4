/*
 * Robolectric tests that drive the OCR screens of the main activity against the stub server, from
 * queuing requests to opening the document a finished request produced. Before each test, signIn
 * makes a fresh user and company and builds the main activity, setting the fields every helper
 * relies on, so nothing here works before it has run. Requests reach the server through send,
 * which runs the upload service itself, so the list shows them once openOcr is called. Camera,
 * preview and editor screens are not really launched: a test takes the intent the shadow recorded,
 * starts it with Host or answers it with receiveResult, and reads alerts through dialog and
 * message.
 */
package com.jalnonix.core.ui.fragments.ocr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.aeat.AeatAttachment;
import com.jalnonix.core.api.models.aeat.AeatFile;
import com.jalnonix.core.api.models.ocr.OCRItem;
import com.jalnonix.core.api.models.ocr.TypeOCR;
import com.jalnonix.core.data.LabeledRange;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.services.NewUploadFileService;
import com.jalnonix.core.ui.activities.CameraAeatActivity;
import com.jalnonix.core.ui.activities.CameraOcrActivity;
import com.jalnonix.core.ui.activities.ImagePreviewOcrActivity;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.contabilidad.ContabilidadViewExpenseFragment;
import com.jalnonix.core.ui.fragments.contabilidad.ContabilidadViewFacturaFragment;
import com.jalnonix.core.ui.fragments.contabilidad.ExpensesTest;
import com.jalnonix.core.ui.fragments.contabilidad.Invoicing;
import com.jalnonix.core.ui.fragments.contabilidad.ReceivedInvoicesTest;
import com.jalnonix.core.util.IntentFactory;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.server.StubServer;

/** OCR: the requests and their usage, capturing a ticket or an invoice, and following a request up. */
@RunWith(RobolectricTestRunner.class)
public class OcrTest {

    /**
     * The application context: photos are written under its external pictures folder and the
     * upload service is started through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Id of the company made in signIn; the server's OCR requests are read and finished under it.
     */
    private long companyId;
    /**
     * Kept so that the ticket test can pause and resume the main activity around the upload.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * Host.pastFirstRun hands back the stub server, and the nanoTime suffix makes each test's
     * address differ, so addUser and addCompany get a new account every time.
     */
    @Before
    public void signIn() throws Exception {
        server = Host.pastFirstRun();
        String email = "ocr" + System.nanoTime() + "@example.com";
        server.addUser(email, "Secreta1", null);
        companyId = server.addCompany(email, "Papelería Sol SL");
        // The activity is built from the intent that follows sign-in; setup takes it through
        // create, start and resume before settle lets pending work finish.
        controller = Robolectric.buildActivity(MainActivity.class, Host.next(Host.signIn(email, "Secreta1"))).setup();
        Host.settle();
        main = controller.get();
    }

    /**
     * Views of the sliding menu are looked up inside that fragment's own view, found by its tag,
     * not through the activity.
     */
    private View drawer(int id) {
        Fragment menu = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SLIDING_MENU");
        return menu.getView().findViewById(id);
    }

    /**
     * Clicks the drawer's OCR entry; the request list it shows is what list and Host.texts read
     * afterwards.
     */
    private void openOcr() {
        drawer(R.id.buttonIconTintedOCR).performClick();
        Host.settle();
    }

    /**
     * Rows are taken by position with getChildAt, so row 0 is the newest request, as the first
     * test asserts newest first.
     */
    private RecyclerView list() {
        return main.findViewById(R.id.recyclerview);
    }

    /**
     * Each photo gets its own bytes, so the download test can compare the copies in the Downloads
     * folder byte for byte with what was sent.
     */
    private File photo(String name, byte[] content) throws Exception {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /** Queues a request with these photos as the preview screen does: through the upload service's mode 4. */
    private void send(TypeOCR type, File... photos) throws Exception {
        // The type is set both as the enum's name and as the enum itself.
        OCRItem item = new OCRItem();
        item.setType(type.name());
        item.setTypeOCR(type);
        List<AeatFile> files = new ArrayList<>();
        for (File photo : photos) {
            // File ids are numbered from the list size before adding, so three photos become
            // file-1, file-2 and file-3.
            files.add(new AeatFile("file-" + (files.size() + 1), photo.getName(), "image/jpeg", photo, -1));
        }
        context.startService(new Intent(context, NewUploadFileService.class)
                .putExtra("aeat_attachment", new AeatAttachment(item, files)).putExtra("mode", 4));
        // Running the services here makes the request reach the server before send returns, so the
        // next step can count or list it.
        Host.runServices();
    }

    /** The alert on top, the progress spinners aside. */
    private static AlertDialog dialog() {
        // Walks from the last shown dialog back, skipping progress dialogs and ones already
        // dismissed; null when no alert is up, which tests assert to prove a long press asked
        // nothing.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /**
     * Reads the standard message view of the alert.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The camera's answer: the photo it took, as CameraOcrActivity hands it back. */
    private static Intent taken(File photo) {
        // The path is wrapped in a LabeledRange, the same shape the preview intent in
        // thePreviewTakesFivePhotosAtMost is built from.
        return new Intent().putExtra("extra:imagepath", new LabeledRange(photo.getPath(), 60, 80));
    }

    @Test
    public void theDrawerListsTheRequestsNewestFirstAndTheInfoMenuCountsThem() throws Exception {
        // The expense is queued first and the invoice second, so the invoice's "Foto de la
        // factura" must come before "Foto del gasto" in the list.
        send(TypeOCR.Expense, photo("ticket.jpg", new byte[]{1}));
        send(TypeOCR.ReceivedInvoice, photo("factura.jpg", new byte[]{2}));
        assertEquals(View.VISIBLE, drawer(R.id.layout_OCR).getVisibility());
        openOcr();

        List<String> texts = Host.texts(main);
        assertTrue(texts.indexOf("Foto de la factura") < texts.indexOf("Foto del gasto"));
        assertEquals(2, texts.stream().filter("Pendiente"::equals).count());

        // With both requests made this month, the info menu reports 2 in total and 2 this month.
        shadowOf(main).clickMenuItem(R.id.info_ocr);
        Host.settle();
        assertEquals("Has digitalizado 2 documentos en total y 2 este mes.", message(dialog()));
    }

    @Test
    public void anEmployeeWhoOnlyClocksInHasNoOcrEntry() {
        // A working-hours user of the same company signs in to a new main activity, and the drawer
        // hides the OCR entry for them.
        String email = "fichaje" + System.nanoTime() + "@example.com";
        server.addWorkingHoursUser(email, "Secreta1", companyId);
        main = Host.start(MainActivity.class, Host.next(Host.signIn(email, "Secreta1")));
        assertEquals(View.GONE, drawer(R.id.layout_OCR).getVisibility());
    }

    @Test
    public void aTicketIsPhotographedCompletedAndQueued() throws Exception {
        // Opens the speed dial with its main button, then takes its new-ticket action.
        openOcr();
        SpeedDialView dial = main.findViewById(R.id.speed_dial_view);
        dial.getMainFab().performClick();
        Host.settle();
        ((FabWithLabelView) dial.findViewById(R.id.ocr_new_ticket)).getFab().performClick();
        Host.settle();
        // The tutorial shows because "hints:ocr_tutorial_shown" is still unset; its start button
        // then asks for the camera.
        assertTrue(Host.texts(main).contains("Cómo digitalizar"));
        main.findViewById(R.id.buttonEmpezarOcr).performClick();
        Host.settle();

        IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CameraOcrActivity.class.getName(), camera.intent.getComponent().getClassName());
        // Answering the camera with one photo makes the main activity start the preview for a
        // result.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, taken(photo("uno.jpg", new byte[]{1, 1})));
        Host.settle();
        IntentForResult preview = shadowOf(main).getNextStartedActivityForResult();
        ImagePreviewOcrActivity photos = (ImagePreviewOcrActivity) Host.start(preview.intent);
        assertTrue(Host.texts(photos).contains("Vista previa Foto del gasto"));

        // Attaching a second photo first asks for confirmation; its positive button leads to
        // CameraAeatActivity, not the OCR camera.
        photos.findViewById(R.id.attach_button).performClick();
        Host.settle();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        IntentForResult another = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals(CameraAeatActivity.class.getName(), another.intent.getComponent().getClassName());
        shadowOf(photos).receiveResult(another.intent, Activity.RESULT_OK, taken(photo("dos.jpg", new byte[]{2, 2, 2})));
        Host.settle();

        // Continue starts the fields form for a result, which opens with "Efectivo" and "Compras
        // de mercaderías" selected.
        photos.findViewById(R.id.continue_button).performClick();
        Host.settle();
        IntentForResult fields = shadowOf(photos).getNextStartedActivityForResult();
        Activity form = Host.start(fields.intent);
        assertEquals("Efectivo", ((TextView) ((Spinner) form.findViewById(R.id.spinner_payment_method)).getSelectedView()).getText().toString());
        assertEquals("Compras de mercaderías", ((TextView) ((Spinner) form.findViewById(R.id.spinnerTipoGasto)).getSelectedView()).getText().toString());
        ((Spinner) form.findViewById(R.id.spinnerTipoGasto)).setSelection(3);
        ((Spinner) form.findViewById(R.id.spinnerPeriod)).setSelection(1);
        ((EditText) form.findViewById(R.id.et_anotaciones_privadas)).setText("Gasolina del viaje");
        // The expense type is set to position 3, the period to position 1 and a private note;
        // settle lets the spinners' selection handlers run before saving.
        Host.settle();
        form.findViewById(R.id.btn_save).performClick();
        Host.settle();
        // Saving with every field set ends the form with RESULT_OK and its fields in the result
        // intent.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Main is paused as it would be while the preview covers it, and then the form's result is
        // handed to the preview.
        controller.pause();
        shadowOf(photos).receiveResult(fields.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // The upload service is started asynchronously, so the test waits up to 5 seconds, in 20
        // ms steps, for it to be queued before running it.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Host.runServices();
        // After the upload the preview finishes, and the tutorial hint is now stored as shown.
        assertTrue(photos.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hints:ocr_tutorial_shown", false));

        // Traced on the request: expense type at position 3 arrives as class "628", period
        // position 1 as "<year>-1T", with two files and the note as comments.
        Map<String, Object> request = server.ocrRequests(companyId).get(0);
        assertEquals("Expense", request.get("type"));
        assertEquals(2, request.get("numberOfFiles"));
        Map<?, ?> sent = (Map<?, ?>) request.get("fields");
        assertEquals("628", sent.get("class"));
        assertEquals(LocalDate.now().getYear() + "-1T", sent.get("period"));
        assertEquals("Gasolina del viaje", sent.get("comments"));
        assertTrue(sent.get("paymentMethodId").toString().matches("\\d+"));

        // The preview's result goes back to main, which on resume lists the new expense request as
        // pending.
        shadowOf(main).receiveResult(preview.intent, Activity.RESULT_OK, null);
        controller.resume();
        Host.settle();
        assertTrue(Host.texts(main).containsAll(List.of("Foto del gasto", "Pendiente")));
    }

    @Test
    public void theFieldsScreenRefusesARequestWithoutAClass() throws Exception {
        // The form opens with a bare expense item and no class chosen.
        OCRItem item = new OCRItem();
        item.setType(TypeOCR.Expense.name());
        item.setTypeOCR(TypeOCR.Expense);
        // The next server call, the chart-of-accounts load, fails with 503, so no expense type can
        // be picked; saving then shows the missing-type alert and the form stays open.
        server.refuseNextCall(503, "Unavailable", "El plan de cuentas no está disponible.");
        Activity form = Host.start(IntentFactory.createOcrMandatoryFieldsIntent(context, item));
        form.findViewById(R.id.btn_save).performClick();
        Host.settle();
        assertEquals("Debes seleccionar un tipo de gasto", message(dialog()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void thePreviewTakesFivePhotosAtMost() throws Exception {
        OCRItem item = new OCRItem();
        item.setType(TypeOCR.ReceivedInvoice.name());
        item.setTypeOCR(TypeOCR.ReceivedInvoice);
        LabeledRange first = new LabeledRange(photo("hoja1.jpg", new byte[]{1}).getPath(), 60, 80);
        // The preview opens with one photo and the loop adds pages 2 to 5, four more for five in
        // all.
        Activity photos = Host.start(IntentFactory.createOcrImagePreviewIntent(context, first, item));
        for (int page = 2; page <= 5; page++) {
            photos.findViewById(R.id.attach_button).performClick();
            Host.settle();
            // Only the first extra photo asks for confirmation; later attaches go straight to the
            // camera.
            if (page == 2) {
                dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                Host.settle();
            }
            IntentForResult camera = shadowOf(photos).getNextStartedActivityForResult();
            shadowOf(photos).receiveResult(camera.intent, Activity.RESULT_OK, taken(photo("hoja" + page + ".jpg", new byte[]{(byte) page})));
            Host.settle();
        }
        // A sixth attach shows the five-photo limit, and draining every intent started for a
        // result finds no camera among them.
        photos.findViewById(R.id.attach_button).performClick();
        Host.settle();
        assertEquals("No puedes añadir más de 5 fotos", message(dialog()));
        for (IntentForResult next; (next = shadowOf(photos).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(CameraAeatActivity.class.getName(), next.intent.getComponent().getClassName());
        }
    }

    @Test
    public void aLongPressCancelsAWaitingRequestOnce() throws Exception {
        send(TypeOCR.Expense, photo("ticket.jpg", new byte[]{1}));
        openOcr();
        // The first cancel call is refused with 400 "Ocr_CannotBeCancelled"; the app shows its own
        // message naming the request's date, and the request stays pending.
        server.refuseNextCall(400, "Ocr_CannotBeCancelled", "La petición ya no se puede cancelar.");
        list().getChildAt(0).performLongClick();
        Host.settle();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(message(dialog()).matches("La petición del .+ ya no se puede cancelar\\."));
        dialog().dismiss();
        assertTrue(Host.texts(main).contains("Pendiente"));

        // The second long press asks again, and accepting it cancels the request both on screen
        // and on the server.
        list().getChildAt(0).performLongClick();
        Host.settle();
        assertTrue(message(dialog()).startsWith("¿Quieres cancelar la petición del "));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(Host.texts(main).contains("Cancelada"));
        assertEquals("Cancelled", server.ocrRequests(companyId).get(0).get("status"));
        // A cancelled request offers no cancel dialog, and the info counts fall to 0, so cancelled
        // requests are not counted.
        list().getChildAt(0).performLongClick();
        Host.settle();
        assertNull(dialog());

        shadowOf(main).clickMenuItem(R.id.info_ocr);
        Host.settle();
        assertEquals("Has digitalizado 0 documentos en total y 0 este mes.", message(dialog()));
    }

    @Test
    public void aRequestsPhotosAreDownloadedAndOpened() throws Exception {
        // Storage permission is granted and the downloads provider package installed for the
        // download path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(main.getPackageManager()).installPackage(downloads);
        // On a device the public Downloads folder lies in external storage, where the app's file provider shares it.
        File downloadsFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // External storage is pointed at the Downloads folder's parent, so that folder lies within
        // it.
        ShadowEnvironment.setExternalStorageDirectory(downloadsFolder.getParentFile().toPath());
        send(TypeOCR.ReceivedInvoice, photo("hoja1.jpg", new byte[]{1, 2}), photo("hoja2.jpg", new byte[]{3}));
        send(TypeOCR.Expense, photo("solo.jpg", new byte[]{4, 5, 6}));
        openOcr();

        // Row 0 is the newest request, the one-photo expense: its photo is copied to Downloads and
        // opened directly as image/jpeg.
        list().getChildAt(0).findViewById(R.id.linearLayoutFotos).performClick();
        Host.settle();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/jpeg", viewer.getType());
        assertArrayEquals(new byte[]{4, 5, 6}, Files.readAllBytes(new File(downloadsFolder, "solo.jpg").toPath()));

        // Row 1, the invoice with two photos, copies both and opens the Downloads view instead;
        // that intent is started asynchronously, so it is polled for up to 5 seconds.
        list().getChildAt(1).findViewById(R.id.linearLayoutFotos).performClick();
        Intent shown = null;
        for (long end = System.currentTimeMillis() + 5000; shown == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shown.getAction());
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(new File(downloadsFolder, "hoja1.jpg").toPath()));
        assertArrayEquals(new byte[]{3}, Files.readAllBytes(new File(downloadsFolder, "hoja2.jpg").toPath()));
        Host.settle();
    }

    @Test
    public void theInvoicingSpeedDialPhotographsAReceivedInvoice() throws Exception {
        // With the tutorial hint already set, the speed dial's OCR action goes straight to the
        // camera.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("hints:ocr_tutorial_shown", true).commit();
        Invoicing.openInvoicing(main);
        // Page 1 of the invoicing pager is selected before the action; the preview title then
        // names a received invoice.
        Host.find(main.getWindow().getDecorView(), ViewPager.class).setCurrentItem(1);
        Host.settle();
        Invoicing.act(main, R.id.ocr_new);

        IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CameraOcrActivity.class.getName(), camera.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, taken(photo("factura.jpg", new byte[]{7})));
        Host.settle();
        Activity photos = Host.start(shadowOf(main).getNextStartedActivityForResult().intent);
        assertTrue(Host.texts(photos).contains("Vista previa Foto de la factura recibida"));
    }

    @Test
    public void aDoneRequestOpensItsExpenseOrReceivedInvoiceReadOnly() throws Exception {
        // One supplier gets an expense of 42.5 and a received invoice of base 100, which the list
        // shows as 121.0.
        long supplier = ExpensesTest.supplier(server, "Gasolinera Sur SL", "B33333333");
        long expense = ExpensesTest.expense(server, supplier, "T-0045", 42.5);
        long invoice = ReceivedInvoicesTest.receivedInvoice(server, supplier, "FR-2024-17", 100);
        send(TypeOCR.Expense, photo("ticket.jpg", new byte[]{1}));
        send(TypeOCR.ReceivedInvoice, photo("factura.jpg", new byte[]{2}));
        List<Map<String, Object>> requests = server.ocrRequests(companyId);
        // Each request is finished with the id of a document: the first, the expense, with the
        // expense, the second with the invoice.
        server.finishOcrRequest(companyId, (Integer) requests.get(0).get("id"), expense);
        server.finishOcrRequest(companyId, (Integer) requests.get(1).get("id"), invoice);
        openOcr();
        JalnonixApplication app = JalnonixApplication.getInstance();
        // Texts containing ':' are filtered out, leaving titles, numbers, amounts and statuses,
        // newest request first.
        assertEquals(List.of("Digitalización", "Ver factura", "FR-2024-17", app.formatCurrency(121.0), "Procesada",
                "Ver gasto", "T-0045", app.formatCurrency(42.5), "Procesada"),
                Host.texts(main).stream().filter(t -> !t.contains(":")).collect(Collectors.toList()));
        // A finished request offers no cancel dialog on long press.
        list().getChildAt(1).performLongClick();
        Host.settle();
        assertNull(dialog());

        // The expense row's document link opens the read-only expense view, with the speed dial
        // hidden.
        list().getChildAt(1).findViewById(R.id.linearLayoutDocumento).performClick();
        Host.settle();
        assertTrue(Invoicing.current(main) instanceof ContabilidadViewExpenseFragment);
        assertTrue(Host.texts(main).containsAll(List.of("T-0045", "Gasolinera Sur SL", "Material de oficina")));
        assertFalse(((SpeedDialView) main.findViewById(R.id.speed_dial_view)).isShown());

        // Back returns to the list, where row 0's link opens the received invoice the same way.
        main.onBackPressed();
        Host.settle();
        list().getChildAt(0).findViewById(R.id.linearLayoutDocumento).performClick();
        Host.settle();
        assertTrue(Invoicing.current(main) instanceof ContabilidadViewFacturaFragment);
        assertTrue(Host.texts(main).containsAll(List.of("FR-2024-17", "Gasolinera Sur SL", "Papel")));
        assertFalse(((SpeedDialView) main.findViewById(R.id.speed_dial_view)).isShown());
    }
}
