/*
 * Drives the tax agency's certification of ticket photos end to end under Robolectric, against a
 * stub server whose certification switch is turned on before each test and off after it. Each flow
 * signs in and opens an expense or a received invoice, then starts the camera flow from its camera
 * button. The tests pass the intents between screens by hand: the camera screen's result goes to
 * the main screen, which starts a preview screen, and the preview's result is handed back in turn.
 * The helpers fake a back camera with a chosen JPEG size, write a small real JPEG as the photo,
 * and run the upload service once its start is seen. The tests then check the server's recorded
 * calls, the certified marker, and what deleting the documents or the whole expense does.
 */
package com.jalnonix.core.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.preference.PreferenceManager;
import android.view.TextureView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalnonix.core.data.LabeledRange;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.service.UploadManager;
import com.jalnonix.core.ui.fragments.contabilidad.ExpensesTest;
import com.jalnonix.core.ui.fragments.contabilidad.InvoiceListFragment;
import com.jalnonix.core.ui.fragments.contabilidad.Invoicing;
import com.jalnonix.core.ui.fragments.contabilidad.InvoicingFragment;
import com.jalnonix.core.ui.fragments.contabilidad.ReceivedInvoicesTest;
import com.jalnonix.core.ui.fragments.entities.ContactsTest;
import com.jalnonix.core.util.AttachmentUploaderTest;
import com.v2msoft.jalnonix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import stubs.server.StubServer;

/** The tax agency's certification of the photos of an expense or a received invoice, and what removing it does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h1000dp")
public class AeatCertificationTest {

    /**
     * Stub backend returned by Host.pastFirstRun. Its recorded calls are how the tests see the
     * certify and delete requests and the order they came in.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pastFirstRun();
        // Turned back off in tearDown, so the switch holds only while these tests run.
        server.setAeatCertificationEnabled(true);
        Host.onWifi(true);
        // Camera and storage permissions are granted up front, so the camera screen can open the
        // camera and save its picture without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Undoes the switch set in setUp.
        server.setAeatCertificationEnabled(false);
        // Releases the upload manager's single instance, so the next test does not start with
        // whatever this test's uploads left behind.
        UploadManager.getInstance().release();
    }

    /** The device's back camera, taking JPEG photos of that size. */
    private static void backCamera(int width, int height) {
        // Builds one back-facing camera with sensor orientation 0; it is the only camera the
        // camera screen can find.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 0);
        // Formats 0x22 and 0x21: the preview's and the JPEG photos' streams.
        StreamConfiguration[] streams = {new StreamConfiguration(0x22, 1280, 720, false), new StreamConfiguration(0x21, width, height, false)};
        // Only the two stream configurations above are listed. The map's remaining arguments are
        // empty duration tables or null.
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, new StreamConfigurationMap(streams,
                new StreamConfigurationDuration[0], new StreamConfigurationDuration[0],
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, false));
        // Registered under id "0" on the shadowed CameraManager. This must run before the camera
        // screen starts, or that screen finds no camera.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class)).addCamera("0", characteristics);
    }

    /** Starts the camera screen on the device's camera and taps its shutter. */
    private static CameraAeatActivity takePicture(Intent intent) {
        // The intent is the one the main screen started for result; tests that ignore the result
        // pass a bare intent.
        CameraAeatActivity camera = (CameraAeatActivity) Host.start(CameraAeatActivity.class, intent);
        TextureView preview = camera.findViewById(R.id.textureView);
        SurfaceTexture texture = new SurfaceTexture(0);
        // Robolectric creates no real surface, so the preview's listener is called directly with a
        // 720 by 1280 texture, as if the preview surface had just appeared.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 720, 1280);
        Host.settle();
        // The same texture is then attached to the view itself, after the screen has reacted to
        // the listener call.
        preview.setSurfaceTexture(texture);
        // The tests read the shutter's enabled state afterwards. It is disabled once a photo is
        // taken and stays enabled when the camera was refused.
        camera.findViewById(R.id.take_picture_button).performClick();
        Host.settle();
        return camera;
    }

    /** A photo of a ticket, as the camera screen hands it back. */
    private static LabeledRange photo() throws Exception {
        // An 80 by 60 JPEG at quality 90 is written to the app's external files directory, so the
        // preview screen gets a real file it can decode.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "ticket.jpg");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The path goes with 60 and 80, which are the bitmap's height and width in that order.
        return new LabeledRange(file.getPath(), 60, 80);
    }

    /**
     * Hands the camera screen's photo back to the expense screen, and sends it for certification
     * from the preview screen that opens. Returns the preview screen.
     */
    private static Activity certify(MainActivity main, Intent cameraIntent) throws Exception {
        // Delivers the photo to the main screen under the "extra:imagepath" key as a successful
        // camera result. The main screen answers by starting the preview screen for result.
        shadowOf(main).receiveResult(cameraIntent, Activity.RESULT_OK, new Intent().putExtra("extra:imagepath", photo()));
        Host.settle();
        Intent previewIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The preview is started from the intent the main screen just launched, so it receives
        // that screen's extras.
        Activity preview = Host.start(previewIntent);
        // Continue sends the photo on, and the positive button of the dialog that follows confirms
        // it.
        preview.findViewById(R.id.continue_button).performClick();
        Host.settle();
        ExpensesTest.answer(DialogInterface.BUTTON_POSITIVE);
        // The photos are prepared on a thread of their own before the upload service starts.
        for (int i = 0; i < 50 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null; i++) {
            Thread.sleep(100);
            Host.settle();
        }
        // Runs the queued upload service, which is where the certify request reaches the stub
        // server.
        Host.runServices();
        // Forwards the preview's own result code with no data, as the system would. This lets the
        // main screen update the certified marker that the tests assert next.
        shadowOf(main).receiveResult(previewIntent, shadowOf(preview).getResultCode(), null);
        Host.settle();
        return preview;
    }

    private static String dialogMessage() {
        // Reads the message of the most recent dialog. It throws if no dialog has been shown yet.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void anExpensesPhotoIsCertifiedThroughTheTutorialTheCameraAndThePreviewAndItsDocumentsRemoved() throws Exception {
        MainActivity main = ContactsTest.signIn(server, "nuria@aeat.example.com");
        long id = ExpensesTest.expense(server, ExpensesTest.supplier(server, "Bar Centro SL", "B77777777"), "B-12", 18.4);
        InvoicingFragment invoicing = ExpensesTest.openExpenses(main);
        ExpensesTest.open(main, invoicing, 0);
        // Before any photo is taken, the certified marker is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.aeat_certified_view).getVisibility());

        // The tutorial has not been marked as shown, so the camera button opens the tutorial
        // screen first.
        Invoicing.act(main, R.id.aeat_camera_button);
        Intent tutorialIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        AeatTutorialActivity tutorial = (AeatTutorialActivity) Host.start(tutorialIntent);
        // The bottom button on the first page is tapped first; the pager is then jumped straight
        // to index 5.
        tutorial.findViewById(R.id.bottom_button).performClick();
        ViewPager pages = tutorial.findViewById(R.id.viewpager);
        pages.setCurrentItem(5);
        Host.settle();
        // Page fragments are found by the tag the pager adapter gives each page:
        // "android:switcher:", the pager's id, a colon and the position.
        tutorial.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pages.getId() + ":5").getView()
                .findViewById(R.id.bottom_button).performClick();
        // Finishing the tutorial and handing its result to the main screen makes that screen start
        // the camera screen for result.
        shadowOf(main).receiveResult(tutorialIntent, shadowOf(tutorial).getResultCode(), null);
        Host.settle();

        Intent cameraIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // A 2592 by 1944 JPEG size is accepted, while the refusal test below uses 1920 by 1080.
        backCamera(2592, 1944);
        CameraAeatActivity camera = takePicture(cameraIntent);
        assertFalse(camera.findViewById(R.id.take_picture_button).isEnabled());
        Activity preview = certify(main, cameraIntent);
        // The preview screen labels the document with the word for expense followed by its number.
        assertTrue(Host.texts(preview).contains(preview.getString(R.string.Gasto) + " B-12"));
        assertEquals(preview.getString(R.string.Documento_correctamente_validado), ShadowToast.getTextOfLatestToast());

        // The certify call is addressed by the quarter and by the id of the expense created above.
        assertTrue(server.calls().contains("POST /api/accounting/" + ExpensesTest.QUARTER + "/expenses/" + id + "/certify"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.aeat_certified_view).getVisibility());
        // The certified photo shows up as the expense's one attachment.
        assertEquals(1, AttachmentUploaderTest.attachments(main).size());

        // Delete documents is picked from the certification menu by calling the popup's listener
        // directly, then confirmed with the positive button.
        main.findViewById(R.id.menu_documents_aeat).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_documents_action));
        ExpensesTest.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.AEAT_documentos_eliminados_correctamente), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.aeat_certified_view).getVisibility());
        // Removing the documents hides the attachments card as well as the certified marker.
        assertEquals(View.GONE, main.findViewById(R.id.cardViewFicherosAdjuntos).getVisibility());
    }

    @Test
    public void aReceivedInvoicesPhotoIsCertifiedAndItsDocumentsRemoved() throws Exception {
        MainActivity main = ContactsTest.signIn(server, "raul@aeat.example.com");
        long id = ReceivedInvoicesTest.receivedInvoice(server, ExpensesTest.supplier(server, "Luz Norte SA", "A99999999"), "L-1", 60);
        ReceivedInvoicesTest.receivedTab(main);
        // The received invoices list is the second child fragment of the invoicing screen. Its
        // first row is the invoice just created.
        RecyclerView received = ((InvoiceListFragment) ((InvoicingFragment) Invoicing.current(main)).getChildFragmentManager().getFragments().get(1)).recyclerView;
        received.getChildAt(0).performClick();
        Host.settle();
        // Marking the tutorial as shown makes the camera button open the camera screen directly,
        // and that intent is what certify answers.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("hints:aeat_tutorial_shown", true).commit();
        Invoicing.act(main, R.id.aeat_camera_button);
        // No camera is faked here, because certify only needs the camera intent to send its result
        // to.
        certify(main, shadowOf(main).getNextStartedActivityForResult().intent);

        // Received invoices are certified under invoices/received rather than under expenses.
        assertTrue(server.calls().contains("POST /api/accounting/" + ExpensesTest.QUARTER + "/invoices/received/" + id + "/certify"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.aeat_certified_view).getVisibility());
        main.findViewById(R.id.menu_documents_aeat).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_documents_action));
        ExpensesTest.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, main.findViewById(R.id.aeat_certified_view).getVisibility());
        // Removing the documents sends a DELETE to the same certify address.
        assertTrue(server.calls().contains("DELETE /api/accounting/" + ExpensesTest.QUARTER + "/invoices/received/" + id + "/certify"));
    }

    @Test
    public void aCameraBelowTheAgencysResolutionIsRefused() {
        ContactsTest.signIn(server, "oscar@aeat.example.com");
        // 1920 by 1080 is below the size the camera screen accepts, so it shows an error dialog
        // instead.
        backCamera(1920, 1080);
        // A bare intent is enough, since this test reads no result.
        CameraAeatActivity camera = takePicture(new Intent());

        assertEquals(camera.getString(R.string.message_error_dont_found_size_camera_aeat), dialogMessage());
        // The shutter stays enabled because no picture was taken.
        assertTrue(camera.findViewById(R.id.take_picture_button).isEnabled());
    }

    @Test
    public void deletingACertifiedExpenseRemovesItsCertificationFirst() throws Exception {
        MainActivity main = ContactsTest.signIn(server, "paula@aeat.example.com");
        long id = ExpensesTest.expense(server, ExpensesTest.supplier(server, "Taxi Sur SL", "B88888888"), "X-4", 12);
        InvoicingFragment invoicing = ExpensesTest.openExpenses(main);
        ExpensesTest.open(main, invoicing, 0);
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("hints:aeat_tutorial_shown", true).commit();
        Invoicing.act(main, R.id.aeat_camera_button);
        certify(main, shadowOf(main).getNextStartedActivityForResult().intent);
        // Back returns to the expenses list, where the certified row now carries a badge.
        main.onBackPressed();
        Host.settle();
        assertEquals(View.VISIBLE, invoicing.getView().findViewById(R.id.aeat_badge).getVisibility());

        ExpensesTest.open(main, invoicing, 0);
        shadowOf(main).clickMenuItem(R.id.delete_action);
        // A certified expense gets its own delete warning.
        assertEquals(main.getString(R.string.Estas_seguro_eliminar_ticket_aeat), dialogMessage());
        ExpensesTest.answer(DialogInterface.BUTTON_POSITIVE);

        String expenseUrl = "/api/accounting/" + ExpensesTest.QUARTER + "/expenses/" + id;
        // The expense's DELETE must be the very next call after the DELETE of its certification.
        // Comparing the two indexes plus one checks that order.
        assertEquals(server.calls().indexOf("DELETE " + expenseUrl + "/certify") + 1, server.calls().indexOf("DELETE " + expenseUrl));
        assertEquals(main.getString(R.string.Ticket_eliminado_correctamente), ShadowToast.getTextOfLatestToast());
        // After the deletion the expenses list has no rows left.
        assertEquals(Collections.emptyList(), ExpensesTest.rows((InvoicingFragment) Invoicing.current(main)));
    }
}
