/*
 * Robolectric tests that drive the virtual disk through the main screen as a signed-in user. They
 * check both what the screen lists and which requests reach the stub server. Before each test,
 * signIn creates a user with a company, turns Wi-Fi on, starts the main screen and notes how long
 * the server's call log already is, so calls() shows only what the disk does. The helpers open the
 * disk, tap speed-dial actions, find rows by name, answer the document picker and find the alert
 * on top, and each user action is followed by Host.settle before the screen is read.
 */
package com.jalnonix.core.ui.fragments.virtualdisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnonix.core.host.Host;
import com.jalnonix.core.service.UploadManager;
import com.jalnonix.core.ui.activities.MainActivity;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubs.server.StubServer;

/** The virtual disk, reached from the drawer by a signed-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h1000dp")
public class DiskFragmentTest {

    /**
     * Stub server that answers the app; its call log holds one string per request, method then
     * path, such as "GET /api/files/folder/Expenses".
     */
    private StubServer server;
    /**
     * Length of the call log once sign-in and start-up are done; calls() skips that many entries.
     */
    private int callsBefore;
    /**
     * Id of the user's company, used to attach files to it on the server and to set its disk
     * quota.
     */
    private long companyId;
    private MainActivity screen;

    @Before
    public void signIn() throws Exception {
        server = Host.pastFirstRun();
        // The nanoTime suffix makes each test sign in as a different user.
        String email = "disco" + System.nanoTime() + "@example.com";
        server.addUser(email, "Secreta1", null);
        companyId = server.addCompany(email, "Luz SL");
        // With Wi-Fi on, picked files upload without the mobile-data consent alert;
        // onMobileDataTheUploadWaitsForTheUsersConsent turns it off.
        Host.onWifi(true);
        screen = Host.start(MainActivity.class, Host.next(Host.signIn(email, "Secreta1")));
        // Taken last, so the sign-in and the main screen's first requests fall before the cut.
        callsBefore = server.calls().size();
    }

    /** The calls made to the server since the user signed in. */
    private List<String> calls() {
        List<String> all = server.calls();
        // The log is read again on every call, so later requests show up; right after sign-in the
        // result is empty.
        return all.subList(callsBefore, all.size());
    }

    @After
    public void releaseUploads() {
        // UploadManager is one shared instance, not part of the activity, so it is released after
        // every test, whatever the test queued.
        UploadManager.getInstance().release();
    }

    private void openDisk() {
        // Taps the disk entry of the drawer; the settle lets the disk open and list its root
        // before callers read the screen.
        screen.findViewById(R.id.disco_virtual).performClick();
        Host.settle();
    }

    private void speedDial(int action) {
        SpeedDialView dial = screen.findViewById(R.id.speed_dial_view);
        // The action items only appear once the main button has expanded the dial, hence this
        // click and settle first.
        dial.getMainFab().performClick();
        Host.settle();
        ((FabWithLabelView) dial.findViewById(action)).getFab().performClick();
        Host.settle();
    }

    /** The row of the disk list that shows that name. */
    private View row(String name) {
        // The id listado is also used by the pending-uploads list, so the search starts from the
        // uploaded-list fragment.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.fragment_uploaded_list).findViewById(R.id.listado);
        // Only rows attached to the RecyclerView are searched, so a name scrolled out of view is
        // not found; the tall screen qualifier leaves room for the rows these tests create.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.nombre);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // With no match, open() fails with a NullPointerException.
        return null;
    }

    private void open(String name) {
        row(name).performClick();
        Host.settle();
    }

    private File file(String name, byte[] content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /** Picks the files in the document picker that the speed dial's "upload document" opens. */
    private void pick(File... files) {
        speedDial(R.id.ddv_subir_documento);
        // Pops the intent the upload action started for a result; the class-name check shows it
        // opened the app's own picker.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.jalnonix.core.ui.activities.CustomFilePickerActivity", picker.getComponent().getClassName());
        // The reply is shaped like a multi-select picker's: EXTRA_ALLOW_MULTIPLE set and one
        // ClipData item per file.
        Intent result = new Intent().putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // The first file goes into the constructor and the rest are added after it, so at least
        // one file must be passed, else files[0] throws.
        ClipData clip = new ClipData("Paths", new String[]{}, new ClipData.Item(Uri.fromFile(files[0])));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        result.setClipData(clip);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, result);
        Host.settle();
    }

    /** The alert on top, the progress spinners aside. */
    private static AlertDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest shown dialog back, skipping ones that are not AlertDialog or no
        // longer showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private List<String> texts() {
        return Host.texts(screen);
    }

    @Test
    public void foldersOpenAndBackGoesUpThenLeaves() throws Exception {
        // Puts a file on the server attached to expense 4, numbered G-1, so it belongs in the
        // expenses folder only.
        server.attachFile(companyId, "Expense", null, 4, "G-1", "ticket.jpg", new byte[]{1, 2, 3});
        openDisk();
        // The root lists the five system folders by their Spanish names and none of the files
        // inside them.
        assertTrue(texts().containsAll(List.of("Facturas", "Gastos", "Presupuestos", "Albaranes", "Contactos")));
        assertFalse(texts().contains("ticket.jpg"));

        open("Gastos");
        assertTrue(calls().contains("GET /api/files/folder/Expenses"));
        assertTrue(texts().contains("ticket.jpg"));
        assertFalse(texts().contains("Facturas"));

        // The first back climbs from the folder to the root while the disk stays open.
        screen.onBackPressed();
        Host.settle();
        assertTrue(texts().contains("Facturas"));
        assertNotNull(screen.findViewById(R.id.fragment_uploaded_list));

        // The second back, at the root, leaves the disk, so its list view is gone.
        screen.onBackPressed();
        Host.settle();
        assertNull(screen.findViewById(R.id.fragment_uploaded_list));
    }

    private void createFolder(String name) {
        speedDial(R.id.ddv_crear_carpeta);
        // The create-folder action shows an alert with a text field; the positive button creates a
        // folder with the typed name.
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    @Test
    public void aFolderIsCreatedUnderTheCurrentFolder() {
        openDisk();
        createFolder("Proyectos");
        assertTrue(texts().contains("Proyectos"));

        open("Proyectos");
        // Created while Proyectos is open, so it belongs there: back at the root only Proyectos is
        // listed.
        createFolder("2024");
        assertTrue(texts().contains("2024"));
        screen.onBackPressed();
        Host.settle();
        assertTrue(texts().contains("Proyectos"));
        assertFalse(texts().contains("2024"));
    }

    @Test
    public void noFolderIsCreatedInASystemFolder() {
        openDisk();
        open("Facturas");
        // In a system folder such as Facturas the action shows an error alert instead of the name
        // prompt, and no folder request is sent.
        speedDial(R.id.ddv_crear_carpeta);
        assertEquals(screen.getString(R.string.Crear_carpeta_error_sistema), message(dialog()));
        assertFalse(calls().contains("POST /api/files/folder"));
    }

    @Test
    public void pickedFilesUploadToTheCurrentFolderWithProgressNotices() throws Exception {
        openDisk();
        createFolder("Facturas 2024");
        open("Facturas 2024");
        // Both files are picked at once; marzo.pdf holds 14 bytes of UTF-8: "%PDF-1.4" 8, a space
        // 1, "marzo" 5.
        pick(file("marzo.pdf", "%PDF-1.4 marzo".getBytes(StandardCharsets.UTF_8)), file("ticket.jpg", new byte[]{1, 2, 3, 4, 5}));
        Host.runServices();

        // One upload request per file, each to the open folder's upload path with its numeric id.
        assertEquals(2, calls().stream().filter(c -> c.matches("POST /api/files/folder/\\d+/upload")).count());
        assertTrue(texts().containsAll(List.of("marzo.pdf", "ticket.jpg")));
        // 14 bytes show as "14,00 B", with a decimal comma, at the start of a row's detail text.
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("14,00 B - ")));
        NotificationManager notifications = screen.getSystemService(NotificationManager.class);
        // The first notification the manager holds must carry the upload-finished title.
        Notification last = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(screen.getString(R.string.Subida_finalizada), last.extras.getString(Notification.EXTRA_TITLE));

        // Starting the main screen with the intent saved in that notice's content intent shows the
        // disk opened on the folder the files went to.
        MainActivity fromNotice = Host.start(MainActivity.class, shadowOf(last.contentIntent).getSavedIntent());
        assertTrue(Host.texts(fromNotice).containsAll(List.of("Disco virtual", "Facturas 2024")));
    }

    @Test
    public void aPhotoFromTheCameraIsUploaded() throws Exception {
        // A camera activity is registered that answers ACTION_IMAGE_CAPTURE in the default
        // category, so the app can resolve a camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter captures = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captures.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(camera, captures);
        openDisk();
        speedDial(R.id.ddv_subir_foto);
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // The pictures directory must already hold the photo's file; the test writes bytes into
        // the first file listed there as a camera would.
        File[] taken = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        Files.write(taken[0].toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 7});
        // The capture result carries no data intent; the photo is read from the file.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        Host.settle();
        Host.runServices();
        // No folder is open, so the photo goes to the root upload path, and its row shows the
        // file's own name.
        assertTrue(calls().contains("POST /api/files/upload"));
        assertTrue(texts().contains(taken[0].getName()));
    }

    @Test
    public void aFileWhoseNameHasALetterBeyondAsciiIsUploadedUnderItsName() throws Exception {
        openDisk();
        // "ß" lies outside ASCII; the row must show the name exactly as picked.
        pick(file("Straße.pdf", "%PDF-1.4 plano".getBytes(StandardCharsets.UTF_8)));
        Host.runServices();

        assertTrue(calls().contains("POST /api/files/upload"));
        assertNotNull(row("Straße.pdf"));
    }

    @Test
    public void onMobileDataTheUploadWaitsForTheUsersConsent() throws Exception {
        Host.onWifi(false);
        openDisk();
        File file = file("nomina.pdf", "%PDF nomina".getBytes(StandardCharsets.UTF_8));
        pick(file);
        assertEquals(screen.getString(R.string.Subida_sin_wifi), message(dialog()));
        // Declining drops the upload: even after the services run no upload request appears.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle();
        Host.runServices();
        assertFalse(calls().contains("POST /api/files/upload"));

        pick(file);
        // The same file picked again, this time with consent, uploads and is listed.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        Host.runServices();
        assertTrue(calls().contains("POST /api/files/upload"));
        assertTrue(texts().contains("nomina.pdf"));
    }

    @Test
    public void thePendingListShowsQueuedUploadsAndCancellingStopsOne() throws Exception {
        openDisk();
        // Services are not run here, so both files stay queued.
        pick(file("uno.pdf", new byte[]{1}), file("dos.pdf", new byte[]{2, 2}));
        // Opening the disk again shows each queued file with its size, 1 and 2 bytes.
        openDisk();
        assertTrue(texts().containsAll(List.of("uno.pdf", "1,00 B", "dos.pdf", "2,00 B")));

        ListView rows = screen.findViewById(R.id.fragment_pending_list).findViewById(R.id.listado);
        // Row 1 is the second queued file, dos.pdf; its cancel button takes it out of the queue.
        rows.getChildAt(1).findViewById(R.id.cancel_item).performClick();
        Host.settle();
        assertFalse(texts().contains("dos.pdf"));
        Host.runServices();

        assertEquals(1, calls().stream().filter(c -> c.equals("POST /api/files/upload")).count());
        assertTrue(texts().contains("uno.pdf"));
        assertFalse(texts().contains("dos.pdf"));
    }

    @Test
    public void queuedUploadsOutliveTheUploadManager() throws Exception {
        openDisk();
        pick(file("tres.pdf", new byte[]{3}), file("cuatro.pdf", new byte[]{4}));
        // The manager is released while both files are still queued; the reopened disk must still
        // list them.
        UploadManager.getInstance().release();

        openDisk();
        assertTrue(texts().containsAll(List.of("tres.pdf", "cuatro.pdf")));
    }

    @Test
    public void aFullDiskOffersToContractMoreSpace() throws Exception {
        // The quota is 10 and the file 11 bytes, one over, so it does not fit.
        server.setDiskQuota(companyId, 10);
        openDisk();
        pick(file("grande.pdf", new byte[11]));
        Host.runServices();

        AlertDialog dialog = dialog();
        assertEquals(screen.getString(R.string.message_need_more_space_contract_more), message(dialog));
        // Accepting opens a browser view of the product selection page, and the file that did not
        // fit is not listed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().contains("/Modulos/Pasarela/SeleccionProductos.aspx"));
        assertFalse(texts().contains("grande.pdf"));
    }

    @Test
    public void aTappedFileIsSavedWithItsUploadedBytesAndOpensInAViewer() throws Exception {
        // The pdf mapping gives the viewer intent its type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(screen.getPackageManager()).installPackage(downloads);
        // "ñ" takes two bytes in UTF-8, so the saved copy is compared on bytes beyond ASCII.
        byte[] content = "%PDF-1.4 contrato \u00f1".getBytes(StandardCharsets.UTF_8);
        openDisk();
        pick(file("contrato.pdf", content));
        Host.runServices();

        row("contrato.pdf").findViewById(R.id.download_item).performClick();
        Host.settle();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The saved file's path is read from the first default preference whose key starts with
        // PHOTO.
        String saved = PreferenceManager.getDefaultSharedPreferences(screen).getAll().entrySet().stream()
                .filter(e -> e.getKey().startsWith("PHOTO")).findFirst().get().getValue().toString();
        assertArrayEquals(content, Files.readAllBytes(new File(saved).toPath()));
        // The viewer receives the saved file through the app's FileProvider authority, not as a
        // file Uri.
        assertEquals(FileProvider.getUriForFile(screen, "com.v2msoft.jalnonix.provider", new File(saved)), viewer.getData());
    }

    @Test
    public void aConfirmedDeleteRemovesTheFolderFromTheServerAndTheList() {
        openDisk();
        createFolder("Borrador");
        row("Borrador").findViewById(R.id.delete_item).performClick();
        Host.settle();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        // The delete request carries the folder's numeric id.
        assertTrue(calls().stream().anyMatch(c -> c.matches("DELETE /api/files/\\d+")));
        assertFalse(texts().contains("Borrador"));

        // Reopening from the drawer reloads the disk, and the folder stays gone.
        screen.findViewById(R.id.disco_virtual).performClick();
        Host.settle();
        assertFalse(texts().contains("Borrador"));
    }

    @Test
    public void aFileOfADocumentOpensItsDocument() throws Exception {
        // An issued invoice, id 31 and numbered F-2024-007, has a file attached, which is listed
        // under Facturas.
        server.attachFile(companyId, "Invoice", "Issued", 31, "F-2024-007", "factura.pdf", new byte[]{1});
        openDisk();
        open("Facturas");
        TextView link = row("factura.pdf").findViewById(R.id.textViewDocuAsociado);
        assertTrue(link.getText().toString().contains("F-2024-007"));

        link.performClick();
        Host.settle();
        // Tapping the row's document link loads that invoice by its id.
        assertTrue(calls().contains("GET /api/accounting/invoices/31"));
    }
}
