/*
 * Tests the customer and supplier form. A supplier is created from the contacts screen with its
 * town and province filled in from the postcode, and a customer's save is refused while the tax id
 * or the name is missing. The form's geocoder is reached through reflection and given a canned
 * shadow answer. The form's result intent is then handed back to the main screen so the contact
 * lists can be checked.
 */
package com.jalnonix.core.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.fragments.entities.ContactsFragment;
import com.jalnonix.core.ui.fragments.entities.ContactsTest;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

import stubs.server.StubServer;

/** A customer or supplier is created on its form, which the controller checks before it is saved. */
@RunWith(RobolectricTestRunner.class)
public class CreateEditEntityTest {

    /**
     * Stub backend whose call log shows whether the form posted anything.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pastFirstRun();
    }

    /**
     * Each field change is followed by a settle, so anything the form runs on text changes, such
     * as the postcode lookup, has finished.
     */
    private static void type(Activity form, int field, String text) {
        ((TextView) form.findViewById(field)).setText(text);
        Host.settle();
    }

    /**
     * Null once the layout shows no error.
     */
    private static CharSequence error(Activity form, int layout) {
        return ((TextInputLayout) form.findViewById(layout)).getError();
    }

    @Test
    public void aSupplierIsCreatedWithTheTownThatItsPostcodeGeocodesTo() throws Exception {
        MainActivity main = ContactsTest.signIn(server, "eva@contactos.example.com");
        ContactsFragment contacts = ContactsTest.openContacts(main);
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        ((SpeedDialView) main.findViewById(R.id.speed_dial_view)).getMainFab().performClick();
        Intent create = Host.next(main);
        Activity form = Host.start(create);
        assertEquals(main.getString(R.string.Crear_proveedor), ((CreateEditEntityActivity) form).getSupportActionBar().getTitle());

        Address barcelona = new Address(Locale.getDefault());
        barcelona.setLocality("Barcelona");
        barcelona.setSubAdminArea("Barcelona");
        barcelona.setCountryName("España");
        // The activity's private geocoder field is read by reflection, and its shadow will answer
        // every lookup with the Barcelona address.
        Geocoder geocoder = ReflectionHelpers.getField(form, "geocoder");
        Shadow.<ShadowGeocoder>extract(geocoder).setFromLocation(Collections.singletonList(barcelona));
        type(form, R.id.et_nif_cif, "B55555555");
        type(form, R.id.et_nombre_rs, "Imprenta Mar SL");
        // The postcode is typed last, after the tax id and name, and it fills in both the city and
        // the province.
        type(form, R.id.et_codigo_postal, "08001");
        assertEquals("Barcelona", ((TextView) form.findViewById(R.id.et_ciudad)).getText().toString());
        assertEquals("Barcelona", ((TextView) form.findViewById(R.id.et_provincia)).getText().toString());

        form.findViewById(R.id.et_pais).performClick();
        Host.settle();
        ListView countries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first entry of the country list shows as España and is saved as country id 1.
        countries.performItemClick(countries.getAdapter().getView(0, null, countries), 0, 0);
        assertEquals("España", ((TextView) form.findViewById(R.id.et_pais)).getText().toString());

        form.findViewById(R.id.btn_save).performClick();
        Host.settle();
        // The saved entity is read back from the result intent that the form set before finishing.
        Entity saved = CreateEditEntityActivity.getEntityFromIntent(shadowOf(form).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals(Entity.TYPE.Provider, saved.getEntityType());
        assertEquals("Barcelona", saved.getCity());
        assertEquals(1, saved.getCountryId());

        // Handing the form's result to the main screen adds the supplier to the second tab and
        // leaves the customers tab empty.
        shadowOf(main).receiveResult(create, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        Host.settle();
        assertEquals(Collections.singletonList("Imprenta Mar SL"), ContactsTest.names(ContactsTest.tab(contacts, 1)));
        assertEquals(Collections.emptyList(), ContactsTest.names(ContactsTest.tab(contacts, 0)));
    }

    @Test
    public void aContactWithoutTaxIdOrNameIsRefusedBeforeItIsSent() {
        MainActivity main = ContactsTest.signIn(server, "fer@contactos.example.com");
        Activity form = Host.start(CreateEditEntityActivity.class, CreateEditEntityActivity.buildCustomerIntent(main));
        // Only calls made after this snapshot are searched at the end, so the sign-in's own calls
        // do not count.
        int calls = server.calls().size();

        type(form, R.id.et_nombre_rs, "Sin NIF SL");
        // No settle is needed here, because the save tap sets the tax id error right away.
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(main.getString(R.string.error_debe_rellenar_campo), error(form, R.id.til_nif_cif));

        type(form, R.id.et_nif_cif, "B66666666");
        // A single space counts as a missing company name.
        type(form, R.id.et_nombre_rs, " ");
        form.findViewById(R.id.btn_save).performClick();
        Host.settle();
        // Once a tax id is present, its error is cleared.
        assertNull(error(form, R.id.til_nif_cif));
        assertEquals(main.getString(R.string.error_debes_rellenar_razon_social), error(form, R.id.til_nombre_rs));
        // A refused save keeps the form open.
        assertFalse(form.isFinishing());
        assertFalse(server.calls().subList(calls, server.calls().size()).contains("POST /api/entities"));
    }
}
