/*
 * Robolectric tests of the Contactos screen and a contact's own screen against a stub server. They
 * cover listing and searching customers and suppliers, paging, the speed-dial actions, editing and
 * deleting. The static helpers signIn, company, openContacts, tab and names are public so other
 * tests can reuse them. signIn must come first, because company() reads the signed-in user's
 * company from the app. Contacts are added straight to the server as field maps.
 */
package com.jalnonix.core.ui.fragments.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.CustomFilePickerActivity;
import com.jalnonix.core.ui.activities.MainActivity;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/** The customers and suppliers of the Contactos screen, and a contact's own screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pastFirstRun();
    }

    /** A new user of a company of their own, signed in on the main screen. */
    public static MainActivity signIn(StubServer server, String email) {
        // Creates the user with a company of their own. Host.signIn logs in, and the intent that
        // the login screen starts is used to open the main activity.
        server.addUser(email, "Secreta1", "Contactos SL");
        return Host.start(MainActivity.class, Host.next(Host.signIn(email, "Secreta1")));
    }

    public static long company() {
        // Reads the company through the app's signed-in user, so it fails before any sign-in.
        return JalnonixApplication.getInstance().getMeUser().getCompany().getId();
    }

    /** Opens Contactos from the drawer. */
    public static ContactsFragment openContacts(MainActivity main) {
        // The drawer fragment is found by its tag, and its Contactos item is tapped.
        Fragment menu = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SLIDING_MENU");
        menu.getView().findViewById(R.id.contactos).performClick();
        Host.settle();
        return (ContactsFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** The list of the customers (0) or suppliers (1) tab. */
    public static RecyclerView tab(ContactsFragment contacts, int position) {
        // Child fragment 0 is the customers tab and 1 is the suppliers tab. The index must match
        // the order in which the fragment adds them.
        return ((EntityListFragment) contacts.getChildFragmentManager().getFragments().get(position)).recyclerView;
    }

    /** The names that a tab's rows show. */
    public static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // A list that is not visible counts as empty. Only rows that are laid out are read, not
        // every item in the adapter.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_entity_title)).getText().toString());
        }
        return names;
    }

    /**
     * Builds the server fields for a contact. The type is "Customer" or "Provider".
     */
    private static Map<String, Object> entity(String type, String name, String nif) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("entityType", type);
        fields.put("organization", name);
        fields.put("nif", nif);
        return fields;
    }

    /**
     * Taps a row and returns the contact fragment that then fills the main content.
     */
    private static ViewEntidadFragment open(MainActivity main, RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        Host.settle();
        return (ViewEntidadFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Opens the contact's speed dial and taps one of its actions. */
    private static void act(MainActivity main, int action) {
        SpeedDialView dial = main.findViewById(R.id.speed_dial_view);
        // Opens the dial first, so its action buttons are shown before one is tapped.
        dial.open();
        ((FabWithLabelView) dial.findViewById(action)).getFab().performClick();
        Host.settle();
    }

    @Test
    public void browsesCustomersAndSuppliersAndSearchesThem() {
        MainActivity main = signIn(server, "ana@contactos.example.com");
        server.addEntity(company(), entity("Customer", "Zapatería Ríos SL", "B11111111"));
        server.addEntity(company(), entity("Customer", "Bar García", "12345678Z"));
        server.addEntity(company(), entity("Provider", "Papelera Norte SA", "A22222222"));
        ContactsFragment contacts = openContacts(main);

        // Customers are listed by name, so Bar García comes before Zapatería Ríos SL. The supplier
        // is only on the other tab.
        assertEquals(Arrays.asList("Bar García", "Zapatería Ríos SL"), names(tab(contacts, 0)));
        assertEquals(Collections.singletonList("Papelera Norte SA"), names(tab(contacts, 1)));

        // "rios" without an accent matches "Ríos". The suppliers tab becomes empty and shows its
        // no-suppliers message.
        contacts.searchView.setQuery("rios", false);
        Host.settle();
        assertEquals(Collections.singletonList("Zapatería Ríos SL"), names(tab(contacts, 0)));
        assertEquals(Collections.emptyList(), names(tab(contacts, 1)));
        assertTrue(Host.texts(main).contains(main.getString(R.string.no_se_han_encontrado_proveedores)));
    }

    @Test
    public void scrollingToTheEndOfAListLoadsItsNextPage() {
        MainActivity main = signIn(server, "bea@contactos.example.com");
        for (int i = 1; i <= 60; i++) {
            // %02d pads the names to "Cliente 01" … "Cliente 60". The NIFs only need to differ
            // from each other.
            server.addEntity(company(), entity("Customer", String.format("Cliente %02d", i), "B100000" + i));
        }
        RecyclerView customers = tab(openContacts(main), 0);
        // The first page holds 50 of the 60 contacts.
        assertEquals(50, customers.getAdapter().getItemCount());

        // Scrolling to position 49, the last loaded row, asks for the next page, which brings in
        // the remaining 10.
        customers.scrollToPosition(49);
        Host.settle();
        assertEquals(60, customers.getAdapter().getItemCount());
    }

    @Test
    public void aContactsScreenCallsShowsOnTheMapMailsAndAttachesToIt() {
        MainActivity main = signIn(server, "carla@contactos.example.com");
        Map<String, Object> fields = entity("Customer", "Taller Sur SL", "B33333333");
        fields.put("address", "Calle Mayor 1");
        fields.put("postalCode", "41001");
        fields.put("city", "Sevilla");
        fields.put("phone", "954000000");
        fields.put("email", "taller@sur.example.com");
        long id = server.addEntity(company(), fields);
        open(main, tab(openContacts(main), 0), 0);

        assertTrue(Host.texts(main).containsAll(Arrays.asList("Taller Sur SL", "B33333333", "Calle Mayor 1", "Sevilla", "954000000")));
        // Opening a contact requests its attachments. With none, the attachments card stays
        // hidden.
        assertTrue(server.calls().contains("GET /api/entities/" + id + "/attachments"));
        assertEquals(View.GONE, main.findViewById(R.id.cardViewFicherosAdjuntos).getVisibility());

        act(main, R.id.phone_button);
        assertEquals("tel:954000000", Host.next(main).getDataString());
        act(main, R.id.maps_button);
        // The map query joins address, postal code and city, each preceded by "+".
        assertTrue(Host.next(main).getDataString().endsWith("q=+Calle Mayor 1+41001+Sevilla"));
        act(main, R.id.send_email_button);
        assertEquals("mailto:taller@sur.example.com", Host.next(main).getDataString());

        // Grants both permissions and registers an activity for ACTION_IMAGE_CAPTURE, so the photo
        // option has a camera app to start.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Option 0 starts the camera capture and option 1 starts CustomFilePickerActivity.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, attach(main, 0).getAction());
        assertEquals(CustomFilePickerActivity.class.getName(), attach(main, 1).getComponent().getClassName());
    }

    /** Attach ›photo (0) or ›document (1): the activity it starts. */
    private static Intent attach(MainActivity main, int choice) {
        act(main, R.id.attach_document_button);
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs the row view, so the adapter builds one for that position.
        options.performItemClick(options.getAdapter().getView(choice, null, options), choice, choice);
        Host.settle();
        return Host.next(main);
    }

    @Test
    public void aContactIsEditedFromItsScreenAndDeleted() throws Exception {
        MainActivity main = signIn(server, "dani@contactos.example.com");
        long id = server.addEntity(company(), entity("Provider", "Gráficas Este SL", "B44444444"));
        ContactsFragment contacts = openContacts(main);
        open(main, tab(contacts, 1), 0);

        act(main, R.id.edit_button);
        Intent edit = Host.next(main);
        android.app.Activity form = Host.start(edit);
        ((TextView) form.findViewById(R.id.et_nombre_rs)).setText("Gráficas Oeste SL");
        form.findViewById(R.id.btn_save).performClick();
        Host.settle();
        assertTrue(server.calls().contains("PUT /api/entities/" + id));
        // Delivers the form's result to the main activity by hand, because the form was started
        // outside it. The screen then reloads the renamed contact.
        shadowOf(main).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        Host.settle();
        assertTrue(Host.texts(main).contains("Gráficas Oeste SL"));
        // The title is the supplier label followed by the new name.
        assertEquals(main.getString(R.string.Proveedor) + " Gráficas Oeste SL", main.getSupportActionBar().getTitle());

        shadowOf(main).clickMenuItem(R.id.delete_action);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(server.calls().contains("DELETE /api/entities/" + id));
        assertEquals(main.getString(R.string.Proveedor_eliminado_correctamente), ShadowToast.getTextOfLatestToast());
        // After the delete, Contactos is back in the main content, its suppliers tab is empty, and
        // the activity stays open.
        ContactsFragment back = (ContactsFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertEquals(Collections.emptyList(), names(tab(back, 1)));
        assertFalse(main.isFinishing());
    }
}
