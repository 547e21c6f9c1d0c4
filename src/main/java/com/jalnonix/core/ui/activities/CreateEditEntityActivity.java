/*
 * Hosts the form for creating or editing a customer or provider record and returns the outcome to
 * the calling activity. Callers start it through the static intent builders, which always set the
 * mode, the customer/provider kind and the save flag. onCreate checks those extras with
 * validateExtras and hands them to an EditEntityController; the EntityFormView methods implemented
 * here let that controller fill fields, set hints and titles, show the country picker and finish
 * with a result. On save, the field texts are copied into a fresh Entity, validated, then passed
 * to the controller's saveEntity. A postal-code watcher, attached only between onStart and onStop,
 * fills city, province and country from a background geocode lookup unless the change came from
 * setPostalCode.
 */
package com.jalnonix.core.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.user.Country;
import com.jalnonix.core.data.ValidationException;
import com.jalnonix.core.data.base.EntityFormView;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.dialogs.GeocodeTask;
import com.jalnonix.core.presenters.EditEntityController;
import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

/**
 * Also acts as the EntityFormView for EditEntityController, which it creates, attaches in onCreate
 * and detaches in onDestroy.
 */
public class CreateEditEntityActivity extends BaseActivity implements EntityFormView {

    // Mode
    private static final int MODE_CREATE = 1;
    /**
     * Mode values carried in EXTRA_MODE and forwarded to the controller's setMode; validateExtras
     * rejects any other int.
     */
    private static final int MODE_EDIT = 2;

    // Customer/Provider
    private static final int CUSTOMER = 1;
    /**
     * Kind values carried in EXTRA_CUSTOMER_PROVIDER and forwarded to setEntityType; any other int
     * fails validation.
     */
    private static final int PROVIDER = 2;

    // Keys
    private static final String EXTRA_CUSTOMER_PROVIDER = "extra:client_provider";
    /**
     * The same keys serve the launch intent extras and the saved instance state, so one
     * validateExtras call handles both sources.
     */
    private static final String EXTRA_ENTITY = "extra:entity";
    private static final String EXTRA_MODE = "extra:mode";
    private static final String EXTRA_SHOULD_SAVE = "extra:should_save";
    /**
     * Optional key, read with a default of false; none of the builders in this class set it, and
     * it only decides whether the clear button is shown.
     */
    private static final String EXTRA_FROM_ESTIMATE = "extra:from_estimate";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    //region Main Views
    @BindView(R.id.global_scrollview)
    ScrollView globalScrollView;

    /**
     * Section title, switched between the customer and provider wording by configureForCustomer
     * and configureForProvider.
     */
    @BindView(R.id.tv_title_datos_del_cliente)
    TextView datosDelClienteTextView;

    @BindView(R.id.til_nif_cif)
    TextInputLayout nifCifTextInputLayout;

    @BindView(R.id.et_nif_cif)
    EditText nifCifEditText;

    @BindView(R.id.til_nombre_rs)
    TextInputLayout nombreRazonSocialTextInputLayout;

    @BindView(R.id.et_nombre_rs)
    EditText nombreRazonSocialEditText;

    @BindView(R.id.til_discount_percentage)
    TextInputLayout porcentajeDescuentoTextInputLayout;

    @BindView(R.id.et_discount_percentage)
    EditText porcentajeDescuentoEditText;

    @BindView(R.id.et_direccion)
    EditText direccionEditText;

    @BindView(R.id.et_codigo_postal)
    EditText codigoPostalEditText;

    @BindView(R.id.et_ciudad)
    EditText ciudadEditText;

    @BindView(R.id.et_provincia)
    EditText provinciaEditText;

    @BindView(R.id.et_pais)
    EditText paisEditText;

    @BindView(R.id.til_email)
    TextInputLayout emailTextInputLayout;

    @BindView(R.id.et_email)
    EditText emailEditText;

    @BindView(R.id.et_telefono)
    EditText telefonoEditText;

    @BindView(R.id.et_fax)
    EditText faxEditText;

    @BindView(R.id.et_web)
    EditText webEditText;

    @BindView(R.id.til_custom_1)
    TextInputLayout customField1TextInputLayout;

    @BindView(R.id.et_custom_1)
    EditText customField1EditText;

    @BindView(R.id.til_custom_2)
    TextInputLayout customField2TextInputLayout;

    @BindView(R.id.et_custom_2)
    EditText customField2EditText;

    @BindView(R.id.et_notas)
    EditText notasEditText;

    /**
     * Visible only when fromEstimate is true; clicking it finishes with RESULT_OK and no entity.
     */
    @BindView(R.id.btn_clear)
    Button btnClear;
    //endregion

    // Target Data
    private Geocoder geocoder;
    /**
     * Entity being edited; set from the extras in edit mode only, so it stays null when creating.
     * It is also written back into the saved state.
     */
    private Entity entity;
    /**
     * Forwarded to the controller's setSaveRemote; builders default it to true for new records.
     */
    private boolean shouldSave;
    /**
     * Drives the clear button's visibility in onStart.
     */
    private boolean fromEstimate;

    //region Class Logic
    private EditEntityController presenter;
    private int mode; // Entity Target (EDIT OR CREATE)
    private int clientProvider; // CUSTOMER or PROVIDER
    //endregion

    private TextWatcher postalCodeWatcher = new TextWatcher() {
        // Set by each onTextChanged and cleared in afterTextChanged, so the lookup logic runs at
        // most once per text change.
        private boolean pendingChange = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            pendingChange = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!pendingChange) {
                return;
            }

            pendingChange = false;

            // Skip the geocoding if any modification are done programmatically (nor through user input)
            if (suppressGeocode) {
                suppressGeocode = false;
                return;
            }

            String cp = codigoPostalEditText.getText().toString();

            // A lookup starts only from five characters on: "2800" does nothing, while "28001"
            // launches a GeocodeTask.
            if (!cp.isEmpty() && cp.length() >= 5) {
                new GeocodeTask(geocoder, new GeocodeTask.GeocodeCallback() {
                    @Override
                    public void onGeocodedAddress(Address address) {
                        // A null address leaves city, province and country exactly as they were.
                        if (address != null) {
                            String city = address.getLocality();
                            String province = address.getSubAdminArea();
                            String country = address.getCountryName();

                            // These writes go to other fields, so they do not re-enter this
                            // watcher.
                            ciudadEditText.setText(city);
                            provinciaEditText.setText(province);
                            paisEditText.setText(country);
                        }
                    }
                }).execute(cp);
            }
        }
    };
    /**
     * One-shot flag: set by setPostalCode and consumed by the next postal-code change the watcher
     * sees, so that change skips the lookup.
     */
    private boolean suppressGeocode = false;

    /**
     * Common defaults for every launch: create mode and saving enabled. Callers add the
     * customer/provider kind, which validateExtras requires.
     */
    private static Intent buildBaseIntent(Context context) {
        Intent intent = new Intent(context, CreateEditEntityActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_CREATE);
        intent.putExtra(EXTRA_SHOULD_SAVE, true);
        return intent;
    }

    /**
     * Launch intent for creating a new customer.
     */
    public static Intent buildCustomerIntent(Context context) {
        Intent intent = buildBaseIntent(context);
        intent.putExtra(EXTRA_CUSTOMER_PROVIDER, CUSTOMER);
        return intent;
    }

    /**
     * Launch intent for creating a new provider.
     */
    public static Intent buildProviderIntent(Context context) {
        Intent intent = buildBaseIntent(context);
        intent.putExtra(EXTRA_CUSTOMER_PROVIDER, PROVIDER);
        return intent;
    }

    /**
     * Switches the base intent to edit mode and attaches the entity. The kind is derived from it:
     * a Customer type maps to CUSTOMER, and every other type maps to PROVIDER. The entity must be
     * non-null, since its type is read here.
     */
    public static Intent buildEditIntent(Context context, Entity entity, boolean shouldSave) {
        Intent intent = buildBaseIntent(context);
        intent.putExtra(EXTRA_MODE, MODE_EDIT);
        intent.putExtra(EXTRA_ENTITY, entity);
        intent.putExtra(EXTRA_SHOULD_SAVE, shouldSave);
        if (entity.getEntityType() == Entity.TYPE.Customer) {
            intent.putExtra(EXTRA_CUSTOMER_PROVIDER, CUSTOMER);
        } else {
            intent.putExtra(EXTRA_CUSTOMER_PROVIDER, PROVIDER);
        }
        return intent;
    }

    /**
     * Reads the entity from a result intent. It returns null for a null intent, missing extras, no
     * EXTRA_ENTITY key or a value that is not an Entity; the clear button's result lands in the
     * no-key case.
     */
    public static Entity getEntityFromIntent(Intent data) {
        if (data == null) {
            return null;
        }

        Bundle extras = data.getExtras();

        if (extras == null || extras.isEmpty() || !extras.containsKey(EXTRA_ENTITY)) {
            return null;
        } else {
            Serializable anObject = extras.getSerializable(EXTRA_ENTITY);
            if (anObject instanceof Entity) {
                return (Entity) anObject;
            }
        }
        return null;
    }

    private String getText(EditText editText) {
        return editText.getText().toString();
    }

    /**
     * Copies the bundle into mode, clientProvider, shouldSave, entity and fromEstimate. Any
     * missing key or out-of-range value throws IllegalStateException, so an intent not built by
     * the builders stops onCreate.
     */
    private void validateExtras(Bundle extras) {
        if (extras == null) {
            throw new IllegalStateException("Extras bundle cannot be null! Make sure you started the" +
                                                    "CreateEditEntityActivity using one of the buildIntent methods");
        }

        if (!extras.containsKey(EXTRA_MODE)) {
            throw new IllegalStateException("The extras bundle must contain the EXTRA_MODE key. " +
                                                    "Make sure you started the CreateEditEntityActivity using " +
                                                    "one of the buildIntent methods");
        }

        if (!extras.containsKey(EXTRA_CUSTOMER_PROVIDER)) {
            throw new IllegalStateException("The extras bundle must contain the " +
                                                    "EXTRA_CUSTOMER_PROVIDER key. " +
                                                    "Make sure you started the CreateEditEntityActivity using " +
                                                    "one of the buildIntent methods");
        }

        if (!extras.containsKey(EXTRA_SHOULD_SAVE)) {
            throw new IllegalStateException("The extras bundle must contain the " +
                                                    "EXTRA_SHOULD_SAVE key. " +
                                                    "Make sure you started the CreateEditEntityActivity using " +
                                                    "one of the buildIntent methods");

        }

        // The key is known to exist here; only 1 or 2 pass the check.
        mode = extras.getInt(EXTRA_MODE);
        if (mode != MODE_CREATE && mode != MODE_EDIT) {
            throw new IllegalStateException("Invalid value for EXTRA_MODE");
        }

        clientProvider = extras.getInt(EXTRA_CUSTOMER_PROVIDER);
        if (clientProvider != CUSTOMER && clientProvider != PROVIDER) {
            throw new IllegalStateException("Invalid value for EXTRA_CUSTOMER_PROVIDER");
        }

        shouldSave = extras.getBoolean(EXTRA_SHOULD_SAVE);

        // The entity is required only in edit mode; in create mode the field keeps its previous
        // value, null on first start.
        if (mode == MODE_EDIT) {
            if (!extras.containsKey(EXTRA_ENTITY) || extras.get(EXTRA_ENTITY) == null) {
                throw new IllegalStateException("If the activity is started in MODE_EDIT, it " +
                                                        "must have the EXTRA_ENTITY extra");
            }
            if (!extras.containsKey(EXTRA_SHOULD_SAVE)) {
                throw new IllegalStateException("If the activity is started in MODE_EDIT, it " +
                                                        "must have the EXTRA_SHOULD_SAVE extra");
            }
            entity = (Entity) extras.get(EXTRA_ENTITY);
        }

        // Missing key reads as false, so the clear button stays hidden.
        fromEstimate = extras.getBoolean(EXTRA_FROM_ESTIMATE, false);
    }


    /**
     * Converts the view's window position into scroll-content coordinates by taking the window
     * offset difference and adding the current scroll. For example, a view at y=900 with the
     * scroll view at y=100 and scrollY=200 scrolls to 1000, which puts the view at the top of the
     * scroll view.
     */
    private void scrollToView(View view) {
        int coordinates[] = new int[2];

        view.getLocationInWindow(coordinates);

        int scrollCoordinates[] = new int[2];
        globalScrollView.getLocationInWindow(scrollCoordinates);

        globalScrollView.smoothScrollTo(
                coordinates[0] - scrollCoordinates[0] + globalScrollView.getScrollX(),
                coordinates[1] - scrollCoordinates[1] + globalScrollView.getScrollY());
    }

    //region View implementations
    @Override
    public void configureForCustomer() {
        // Sets the customer section heading and the create-customer title.
        Timber.d("configureForCustomer() called");
        datosDelClienteTextView.setText(R.string.Datos_del_cliente);
        setActionBarTitle(getString(R.string.Crear_cliente));
    }

    @Override
    public void setCountry(String country) {
        paisEditText.setText(country);
    }

    @Override
    public void setNif(String nif) {
        nifCifEditText.setText(nif);
    }

    @Override
    public void configureForProvider() {
        // Sets the provider section heading and the create-provider title.
        Timber.d("configureForProvider() called");
        datosDelClienteTextView.setText(R.string.Datos_del_proveedor);
        setActionBarTitle(getString(R.string.Crear_proveedor));
    }

    @Override
    public void setBusinessName(String businessName) {
        nombreRazonSocialEditText.setText(businessName);
    }

    @Override
    public void setAddress(String address) {
        direccionEditText.setText(address);
    }

    /**
     * Names are listed in the same order as countries, so the clicked index maps straight back to
     * the matching Country.
     */
    @Override
    public void showCountryPicker(List<Country> countries, final CountryCallback callback) {

        final List<String> options = new ArrayList<>();
        for (Country country : countries) {
            options.add(country.getName());
        }

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, options);
        DialogUtils.showListDialogRes(R.string.Selecciona_el_pais, true, adapter, this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Country country = countries.get(which);
                callback.onCountrySelected(country);
            }
        });

    }

    @Override
    public void setCustomField1Hint(String title) {
        customField1TextInputLayout.setHint(title);
    }

    @Override
    public void setNifHint(String hint) {
        nifCifTextInputLayout.setHint(hint);
    }

    @Override
    public void setCustomField1(String customField1) {
        this.customField1EditText.setText(customField1);
    }

    @Override
    public void setNotes(String notes) {
        notasEditText.setText(notes);
    }

    @Override
    public void setCustomField2Hint(String title) {
        customField2TextInputLayout.setHint(title);
    }

    @Override
    public void setCustomField2(String customField2) {
        customField2EditText.setText(customField2);
    }

    @Override
    public void setWeb(String web) {
        webEditText.setText(web);
    }

    @Override
    public void setPostalCode(String postalCode) {
        suppressGeocode = true; // Do not automatically guess city & country if they were not introduced by the user
        codigoPostalEditText.setText(postalCode);
    }

    @Override
    public void setProvince(String province) {
        provinciaEditText.setText(province);
    }

    /**
     * Changes the displayed action bar title
     */
    @Override
    public void setActionBarTitle(String title) {
        // Sets both the activity title and the support action bar title. The action bar may be
        // null, so it is checked first.
        super.setTitle(title);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void setCity(String city) {
        ciudadEditText.setText(city);
    }

    @Override
    public void setPhone(String phone) {
        telefonoEditText.setText(phone);
    }

    @Override
    public void setFax(String fax) {
        faxEditText.setText(fax);
    }

    /**
     * Leaves with RESULT_CANCELED, the same outcome as the up arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Runs on every text change, including setText from the controller, and clears an earlier
     * validation error on the name.
     */
    @OnTextChanged(R.id.et_nombre_rs)
    void onBusinessNameChanged() {
        nombreRazonSocialTextInputLayout.setError(null);
        nombreRazonSocialTextInputLayout.setErrorEnabled(false);
    }

    /**
     * Finishes with RESULT_OK but no entity, which getEntityFromIntent turns into null for the
     * caller.
     */
    @OnClick({R.id.btn_clear})
    void onClearTargetClicked() {
        finishWithResult(null);
    }

    /**
     * Tapping the country field asks the controller to start country selection; the chosen name
     * comes back through setCountry.
     */
    @OnClick(R.id.et_pais)
    void onCountryClicked() {
        presenter.chooseCountry();
    }

    //endregion

    //region Activity Life Cycle Callbacks
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_edit_entity);

        // Binding must happen before any view field is touched, including the toolbar just below.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // After recreation the saved state takes priority, since onSaveInstanceState writes the
        // same keys validateExtras expects.
        Bundle extras = (savedInstanceState == null) ?
                getIntent().getExtras() :
                savedInstanceState;

        validateExtras(extras);

        // The controller is configured only after validateExtras has filled mode, clientProvider,
        // entity and shouldSave.
        presenter = new EditEntityController();
        presenter.attachView(this);
        presenter.setMode(mode);
        presenter.setEntityType(clientProvider);
        presenter.setEntity(entity);
        presenter.setSaveRemote(shouldSave);

        geocoder = new Geocoder(this);

        // Leaving by any path other than finishWithResult reports a cancel.
        setResult(Activity.RESULT_CANCELED);

        // Expected to be non-null here, since setSupportActionBar ran above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.detachView();
        }

        // The watcher is normally already removed in onStop; removing it again is harmless.
        codigoPostalEditText.removeTextChangedListener(postalCodeWatcher);

        geocoder = null;
    }

    /**
     * Parses on each keystroke and accepts a comma as the decimal separator: "12,5" becomes 12.5
     * and reaches the controller. Text that fails to parse, including an empty field, shows the
     * field's hint as its error instead.
     */
    @OnTextChanged(R.id.et_discount_percentage)
    void onDiscountPercentageChanged() {
        porcentajeDescuentoTextInputLayout.setError(null);
        porcentajeDescuentoTextInputLayout.setErrorEnabled(false);

        String aux = porcentajeDescuentoEditText.getText().toString();
        double discount;

        try {
            discount = Double.parseDouble(aux.replace(",", "."));
            presenter.setDiscountPercentage(discount);
        } catch (Exception e) {
            porcentajeDescuentoTextInputLayout.setError(porcentajeDescuentoTextInputLayout.getHint());
            porcentajeDescuentoTextInputLayout.requestFocus();
        }
    }

    @OnTextChanged(R.id.et_nif_cif)
    void onNifChanged() {
        nifCifTextInputLayout.setError(null);
        nifCifTextInputLayout.setErrorEnabled(false);
    }

    /**
     * When the discount field loses focus, the controller is asked to refresh the discount.
     */
    @OnFocusChange(R.id.et_discount_percentage)
    void onDiscountPercentageFocusChanged(boolean focused) {
        if (!focused) {
            presenter.refreshDiscount();
        }
    }

    @OnTextChanged(R.id.et_email)
    void onEmailChanged() {
        emailTextInputLayout.setError(null);
        emailTextInputLayout.setErrorEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow cancels. The item is still passed to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller is notified before the hardware layers are set up on the main text
        // fields.
        presenter.onResume();

        DialogUtils.enableHardwareLayer(nombreRazonSocialEditText);
        DialogUtils.enableHardwareLayer(direccionEditText);
        DialogUtils.enableHardwareLayer(ciudadEditText);
        DialogUtils.enableHardwareLayer(codigoPostalEditText);
        DialogUtils.enableHardwareLayer(provinciaEditText);
        DialogUtils.enableHardwareLayer(emailEditText);
        DialogUtils.enableHardwareLayer(telefonoEditText);
    }

    /**
     * Builds a new Entity from the current field texts on every click rather than reusing the
     * edited instance. The discount is not copied into it; the controller receives the discount
     * through onDiscountPercentageChanged.
     */
    @OnClick({R.id.btn_save})
    void onSaveClicked() {
        Entity entity = new Entity();

        entity.setNif(getText(nifCifEditText));
        entity.setOrganization(getText(nombreRazonSocialEditText));
        entity.setAddress(getText(direccionEditText));
        entity.setPostalCode(getText(codigoPostalEditText));
        entity.setCity(getText(ciudadEditText));
        entity.setProvince(getText(provinciaEditText));
        entity.setCountry(getText(paisEditText));
        entity.setEmail(getText(emailEditText));
        entity.setPhone(getText(telefonoEditText));
        entity.setFax(getText(faxEditText));
        entity.setUrl(getText(webEditText));
        entity.setCustomField1(getText(customField1EditText));
        entity.setCustomField2(getText(customField2EditText));
        entity.setNotes(getText(notasEditText));

        String aux = porcentajeDescuentoEditText.getText().toString();

        // A blank discount is allowed. Non-blank text must parse, or the save stops here with the
        // field flagged and focused.
        if (!aux.trim().isEmpty()) {
            try {
                Double.parseDouble(aux.replace(",", "."));
            } catch (Exception e) {
                porcentajeDescuentoTextInputLayout.setError(porcentajeDescuentoTextInputLayout.getHint());
                porcentajeDescuentoTextInputLayout.requestFocus();
                return;
            }
        }

        try {
            // saveEntity is reached only if validation throws nothing.
            entity.validateCustomerProvider(this);

            presenter.saveEntity(entity);
        } catch (ValidationException e) {
            Timber.e(e, "Error saving entity");

            View fieldToFocus = null;

            // Only three error kinds map to a field. Any other kind shows no error and does not
            // scroll.
            switch (e.error) {
                case NIF_invalid:
                    nifCifTextInputLayout.setError(e.getMessage());
                    fieldToFocus = nifCifEditText;
                    break;
                case razonSocial_invalid:
                    nombreRazonSocialTextInputLayout.setError(e.getMessage());
                    fieldToFocus = nombreRazonSocialEditText;
                    break;
                case email_invalid:
                    emailTextInputLayout.setError(e.getMessage());
                    fieldToFocus = emailTextInputLayout;
                    break;
            }

            if (fieldToFocus != null) {
                scrollToView(fieldToFocus);
            }
        }
    }

    /**
     * Writes every key validateExtras checks, so the recreated activity passes validation. The
     * entity saved here is the one held in the field, not the unsaved form contents.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_CUSTOMER_PROVIDER, clientProvider);
        outState.putSerializable(EXTRA_ENTITY, entity);
        outState.putInt(EXTRA_MODE, mode);
        outState.putBoolean(EXTRA_SHOULD_SAVE, shouldSave);
        outState.putBoolean(EXTRA_FROM_ESTIMATE, fromEstimate);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The watcher is attached here and removed in onStop, so geocoding happens only while the
        // screen is started.
        codigoPostalEditText.addTextChangedListener(postalCodeWatcher);
        btnClear.setVisibility(fromEstimate ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        codigoPostalEditText.removeTextChangedListener(postalCodeWatcher);
    }
    //endregion

    @Override
    public void finishWithResult(Entity entity) {
        // With a null entity the extra is left out, which callers read back as null through
        // getEntityFromIntent.
        Intent intent = new Intent();

        if (entity != null) {
            intent.putExtra(EXTRA_ENTITY, entity);
        }

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void setEmail(String email) {
        emailEditText.setText(email);
    }

    @Override
    public void setDiscountPercentage(String discountPercentage) {
        porcentajeDescuentoEditText.setText(discountPercentage);
    }
}
