/*
 * Tests the company configuration wizard. It covers the fiscal region, the VAT and income-tax
 * modes and the billing data, reached after sign-up, from the configuration screen, or after
 * creating a first company. Pages are read through their fragments in the activity's fragment
 * manager and moved on with the right floating button. Each started screen is taken from Host.next
 * and started by hand. The billing page's geocoder is reached by reflection and given a fixed
 * address, so that a postcode fills in the city. Assertions check the company saved on the
 * application's signed-in user and the stub server's recorded calls.
 */
package com.jalnonix.core.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.login.RegisterEmailPassActivity;
import com.jalnonix.core.ui.fragments.configuration.ConfigInvoicingFragment;
import com.jalnonix.core.ui.fragments.configuration.ConfigIvaIRPFFragment;
import com.jalnonix.core.ui.fragments.configuration.ConfigRegionFiscalFragment;
import com.v2msoft.jalnonix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import stubs.server.StubServer;

/** A company's fiscal region, tax modes and billing data, on sign-up and from the configuration screen. */
@RunWith(RobolectricTestRunner.class)
public class CompanyConfigurationTest {

    /**
     * Stub backend whose call log shows whether a save ever reached it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pastFirstRun();
    }

    /** Signs up on the register screen and opens the company's configuration that it leads to. */
    private static CompanyConfigurationActivity signUp(String email) throws Exception {
        RegisterEmailPassActivity register = Host.start(RegisterEmailPassActivity.class, new Intent());
        ((EditText) register.findViewById(R.id.et_email)).setText(email);
        ((EditText) register.findViewById(R.id.et_password)).setText("Secreta1");
        ((CheckBox) register.findViewById(R.id.checkTermsAndConditions)).setChecked(true);
        // Registering with the terms box ticked starts the company configuration screen, which
        // Host.next returns as the next started intent.
        register.findViewById(R.id.button_register).performClick();
        Host.settle();
        return (CompanyConfigurationActivity) Host.start(Host.next(register));
    }

    /**
     * Returns the first attached fragment of the given class, or null when there is none. page
     * then fails with a NullPointerException.
     */
    static Fragment fragment(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    static View page(FragmentActivity screen, Class<? extends Fragment> type) {
        return fragment(screen, type).getView();
    }

    static void next(CompanyConfigurationActivity screen) {
        // Settling afterwards lets the page change, and any dialog it raises, finish before the
        // next assertion.
        screen.findViewById(R.id.floatingActionButtonRight).performClick();
        Host.settle();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void soleTraderConfiguresTheNewCompanyAndGoesOnToTheMainScreen() throws Exception {
        CompanyConfigurationActivity screen = signUp("nora@ajustes.example.com");
        // The company type row opens a picker, and choice 0 gives the sole-trader type.
        page(screen, ConfigRegionFiscalFragment.class).findViewById(R.id.company_type_layout).performClick();
        Host.settle();
        Host.pick(0);
        assertEquals("Autónomo", text(page(screen, ConfigRegionFiscalFragment.class), R.id.tv_company_type_name));
        next(screen);
        // With that type, the next page shows direct estimation for income tax.
        assertEquals("Estimación directa", text(page(screen, ConfigIvaIRPFFragment.class), R.id.tv_irpf_name));
        next(screen);

        Address madrid = new Address(new Locale("es", "ES"));
        madrid.setLocality("Madrid");
        madrid.setSubAdminArea("Madrid");
        View form = page(screen, ConfigInvoicingFragment.class);
        // The fragment's own geocoder is reached by reflection, and its shadow is given a Madrid
        // address so the postcode can fill the city without a real lookup.
        Field geocoder = ConfigInvoicingFragment.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(fragment(screen, ConfigInvoicingFragment.class))).setFromLocation(List.of(madrid));
        type(form, R.id.et_nif_cif, "12345678Z");
        type(form, R.id.et_nombre, "Nora");
        type(form, R.id.et_primer_apellido, "Gil");
        type(form, R.id.et_segundo_apellido, "Vidal");
        type(form, R.id.et_direccion, "Calle Mayor 1");
        // Digits are appended one at a time, as typing would add them, so the field's change
        // handling sees the code grow to all five digits.
        for (char digit : "28013".toCharArray()) {
            ((EditText) form.findViewById(R.id.et_codigo_postal)).append(String.valueOf(digit));
        }
        Host.settle();
        assertEquals("Madrid", text(form, R.id.et_ciudad));
        form.findViewById(R.id.btn_save).performClick();
        Host.settle();

        // Saving leads to the main screen. The saved company is then read back from the signed-in
        // user.
        MainActivity main = (MainActivity) Host.start(Host.next(screen));
        Company saved = JalnonixApplication.getInstance().getMeUser().getCompany();
        assertFalse(saved.requiresConfiguration());
        // The organization name is the first name and both surnames joined with spaces.
        assertEquals("Nora Gil Vidal", saved.getOrganizationName());
        assertEquals("Madrid", saved.getExtraInformation().getEntity().getCity());
        // The billing entity takes the company's own country.
        assertEquals(saved.getCountryId(), saved.getExtraInformation().getEntity().getCountryId());

        // The billing data come back into the form, so that only the address is changed.
        CompanyConfigurationActivity setup = setup(main, R.id.CambiarDatosFacturacion);
        // Two taps pass the region and tax pages to reach the billing page.
        next(setup);
        next(setup);
        View billing = page(setup, ConfigInvoicingFragment.class);
        assertEquals(List.of("Nora", "Gil", "Vidal", "España"), List.of(text(billing, R.id.et_nombre),
                text(billing, R.id.et_primer_apellido), text(billing, R.id.et_segundo_apellido), text(billing, R.id.et_country)));
        type(billing, R.id.et_direccion, "Calle Nueva 2");
        billing.findViewById(R.id.btn_save).performClick();
        Host.settle();
        // Saving an edit goes back to the main screen.
        assertEquals(MainActivity.class.getName(), Host.next(setup).getComponent().getClassName());
        assertEquals("Calle Nueva 2", JalnonixApplication.getInstance().getMeUser().getCompany().getExtraInformation().getEntity().getAddress());
    }

    /** Opens the company's configuration from a row of the configuration screen. */
    private static CompanyConfigurationActivity setup(MainActivity main, int row) throws Exception {
        // The sliding menu's configuration entry opens the configuration fragment. The row tapped
        // there decides which page the wizard is edited from.
        main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SLIDING_MENU").getView().findViewById(R.id.configuracion).performClick();
        Host.settle();
        main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_CONFIGURATION").getView().findViewById(row).performClick();
        return (CompanyConfigurationActivity) Host.start(Host.next(main));
    }

    @Test
    public void missingTaxIdOrCompanyNameIsRefusedBeforeAnyCall() throws Exception {
        CompanyConfigurationActivity screen = signUp("olga@ajustes.example.com");
        next(screen);
        next(screen);
        View form = page(screen, ConfigInvoicingFragment.class);
        // Call count taken before any save, so the end can prove that no request was made.
        int calls = server.calls().size();

        form.findViewById(R.id.btn_save).performClick();
        Host.settle();
        // A missing tax id is flagged first. The company name is only checked once a tax id is
        // present.
        assertEquals(screen.getString(R.string.error_debe_rellenar_campo), ((TextInputLayout) form.findViewById(R.id.til_nif_cif)).getError());
        type(form, R.id.et_nif_cif, "B12345678");
        form.findViewById(R.id.btn_save).performClick();
        Host.settle();

        assertEquals(screen.getString(R.string.error_debes_rellenar_razon_social), ((TextInputLayout) form.findViewById(R.id.til_rs)).getError());
        assertEquals(calls, server.calls().size());
        // No next screen was started either.
        assertNull(Host.next(screen));
    }

    @Test
    public void switchingToCashBasisFromTheConfigurationScreenAsksFirst() throws Exception {
        // A user with an existing company, so sign-in leads straight to the main screen.
        server.addUser("pia@ajustes.example.com", "Secreta1", "Pia SL");
        MainActivity main = Host.start(MainActivity.class, Host.next(Host.signIn("pia@ajustes.example.com", "Secreta1")));
        CompanyConfigurationActivity screen = setup(main, R.id.CambiarRegionFiscal);
        next(screen);
        page(screen, ConfigIvaIRPFFragment.class).findViewById(R.id.tv_vat_name).performClick();
        // Option 1 of the VAT picker is the cash-basis mode, which the end of the test expects to
        // be stored as type id 2.
        Host.pick(1);
        next(screen);

        // Leaving the tax page with that choice raises a warning, and it must be accepted before
        // the billing page is reached.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.Cambio_a_criterio_caja), ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        View form = page(screen, ConfigInvoicingFragment.class);
        type(form, R.id.et_nombre, "Pia");
        type(form, R.id.et_primer_apellido, "Ruiz");
        form.findViewById(R.id.btn_save).performClick();
        Host.settle();

        assertEquals(MainActivity.class.getName(), Host.next(screen).getComponent().getClassName());
        assertEquals(2, JalnonixApplication.getInstance().getMeUser().getCompany().getVatTypeId());
    }

    @Test
    public void userWithoutCompaniesCreatesOneOnItsOwnScreen() throws Exception {
        // A null company name makes a user with no companies, so sign-in lands on the no-companies
        // screen.
        server.addUser("tere@ajustes.example.com", "Secreta1", null);
        NoCompaniesActivity none = (NoCompaniesActivity) Host.start(Host.next(Host.signIn("tere@ajustes.example.com", "Secreta1")));
        none.findViewById(R.id.create_company_btn).performClick();
        CreateNewCompanyActivity create = (CreateNewCompanyActivity) Host.start(Host.next(none));
        // The create form comes prefilled with the user's email.
        assertEquals("tere@ajustes.example.com", text(create.getWindow().getDecorView(), R.id.et_company_email));
        create.findViewById(R.id.Siguiente).performClick();
        Host.settle();

        assertEquals(CompanyConfigurationActivity.class.getName(), Host.next(create).getComponent().getClassName());
        // Exactly one company exists once the create form is sent.
        assertEquals(1, JalnonixApplication.getInstance().getCompanies().size());
    }
}
