/*
 * Edits a company's billing details (fiscal id, business name or name and surnames, address,
 * postal code, city, province and country) and implements CompanyView as the view of a
 * ConfigInvoicingController. The controller gets the company and this view in onCreate and is
 * asked to load once the widgets are bound. It can fill the form through the set* methods, show or
 * hide the business-name and name/surname sections, and mark missing fields through the show*Error
 * and show*Required methods. A save click only notifies the SaveListener, and the public
 * submitEntity packs the trimmed field texts into an Entity for the controller's saveEntity.
 * Editing the postal code can start a geocode that fills city, province and country where they are
 * empty, and scroll direction is reported to a ScrollListener.
 */
package com.jalnonix.core.ui.fragments.configuration;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.Country;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.dialogs.GeocodeTask;
import com.jalnonix.core.presenters.ConfigInvoicingController;
import com.jalnonix.core.data.base.CompanyView;
import com.jalnonix.core.ui.fragments.BaseProgressFragment;
import com.jalnonix.core.util.LocaleHelper;
import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

public class ConfigInvoicingFragment extends BaseProgressFragment implements CompanyView {

    /**
     * The company being edited. It is set by newInstance or, after recreation, read back from
     * saved state in onCreate, and is then handed to the controller.
     */
    private Company company;
    /**
     * Raised by setZipCode just before it writes the postal code, so the zip watcher skips
     * geocoding that one change. The watcher or setZipCode clears it once used. It is saved with instance state.
     */
    private boolean zipCodeSetByUser;
    @BindView(R.id.et_codigo_postal) EditText codigoPostalEditText;
    @BindView(R.id.et_country) EditText paisEditText;
    @BindView(R.id.et_ciudad) EditText ciudadEditText;
    @BindView(R.id.et_provincia) EditText provinciaEditText;
    @BindView(R.id.et_direccion) EditText direccionEditText;
    @BindView(R.id.til_nif_cif) TextInputLayout nifCifTextInputLayout;
    @BindView(R.id.et_nif_cif) EditText nifCifEditText;

    @BindView(R.id.et_rs) EditText razonSocialEditText;
    @BindView(R.id.til_rs) TextInputLayout razonSocialTextInputLayout;

    @BindView(R.id.et_nombre) EditText nameEditText;
    @BindView(R.id.til_nombre) TextInputLayout nameTextInputLayout;

    @BindView(R.id.et_primer_apellido) EditText firstSurnameEditText;
    @BindView(R.id.til_primer_apellido) TextInputLayout firstSurnameTextInputLayout;

    @BindView(R.id.et_segundo_apellido) EditText secondSurnameEditText;
    @BindView(R.id.btn_save) Button saveButton;

    @BindView(R.id.layout_rs) ViewGroup razonSocialLayout;
    @BindView(R.id.layout_name_surnames) ViewGroup nameSurnamesSectionLayout;

    @BindView(R.id.scrollViewConfigurationInvoice) ScrollView scrollViewConfigurationInvoice;

    /**
     * May be null, in which case scroll events are read but nothing is reported.
     */
    private ScrollListener scrollListener;
    /**
     * May be null, in which case save clicks do nothing.
     */
    private SaveListener saveListener;
    /**
     * Built in onCreateView with the app locale from LocaleHelper and shared by every zip-code
     * geocode. It is set to null in onDestroy.
     */
    private Geocoder geocoder;
    private ConfigInvoicingController presenter;


    /**
     * View.setOnScrollChangeListener exists only from API 23 (M), hence the lint suppression.
     * onCreateView calls this only when SDK_INT is at least M, so older devices get no scroll
     * callbacks.
     */
    @SuppressLint("NewApi")
    private void attachScrollListener() {
        this.scrollViewConfigurationInvoice.setOnScrollChangeListener(
                new View.OnScrollChangeListener() {


                    // A move counts as downward only when the new offset is positive and larger
                    // than the old one, e.g. 100 to 150. A move from 150 to 100, an equal offset,
                    // or any event at offset 0 counts as up.
                    private boolean isScrolledDown(int scrollY, int oldScrollY) {
                        return scrollY > 0 && scrollY > oldScrollY;
                    }

                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // The field is read on each event, so a listener resolved later or cleared
                        // in onDestroy takes effect without re-attaching.
                        if (scrollListener != null) {
                            if (isScrolledDown(scrollY, oldScrollY)) {
                                scrollListener.onScrolledDown();
                            } else {
                                scrollListener.onScrolledUp();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Removing the message and also disabling the error collapses the space the layout keeps for
     * it, and then the layout takes focus. The generated watchers fire for text set from code too,
     * so the controller's setters also clear these errors and move focus.
     */
    private void clearFieldError(TextInputLayout textInputLayout) {
        textInputLayout.setError(null);
        textInputLayout.setErrorEnabled(false);
        textInputLayout.requestFocus();
    }

    /**
     * Strips leading and trailing whitespace, so a field holding only spaces yields an empty
     * string.
     */
    private String readTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Falls back to getActivity() only when no listener was passed in and getActivity() implements
     * ScrollListener.
     */
    private void resolveScrollListener() {
        if (this.scrollListener == null && getActivity() instanceof ScrollListener)
            this.scrollListener = (ScrollListener) getActivity();
    }

    /**
     * Listeners live only in fields, so they are not restored after recreation; onCreateView then
     * looks for them on getActivity(). Only the company and the zip flag come back from saved state.
     */
    public static ConfigInvoicingFragment newInstance(Company company, SaveListener saveListener, ScrollListener scrollListener) {
        final ConfigInvoicingFragment fragment = new ConfigInvoicingFragment();
        fragment.company = company;
        fragment.saveListener = saveListener;
        fragment.scrollListener = scrollListener;
        return fragment;
    }

    /**
     * Detaches the presenter and the zip watcher and drops references, so nothing calls into this
     * fragment after onDestroy.
     */
    private void releaseResources() {
        // presenter is created only in onCreate, so it is null only if onCreate never ran.
        if (presenter != null)
            presenter.detachView();

        if (codigoPostalEditText != null && zipCodeWatcher != null)
            codigoPostalEditText.removeTextChangedListener(zipCodeWatcher);

        geocoder = null;
        scrollListener = null;
        saveListener = null;
    }

    @Override
    public void showRazonSocialSection() {
        razonSocialLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFirstSurnameError() {
        firstSurnameTextInputLayout.setError(getString(R.string.error_debes_rellenar_tus_datos_de_facturacion));
        firstSurnameTextInputLayout.requestFocus();
    }

    @Override
    public void setProvincia(String provincia) {
        provinciaEditText.setText(provincia);
    }

    @Override
    public void showCountryPicker(final List<Country> countries, final CountryCallback countryCallback) {
        // Names are added in the same order as countries, so the clicked row index picks the
        // matching Country in the click handler.
        List<String> values = new ArrayList<>();
        for (Country c : countries)
            values.add(c.getName());

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, values);
        DialogUtils.showListDialogRes(R.string.Selecciona_tu_pais, true, adapter, getContext(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Country country = countries.get(which);
                countryCallback.onCountrySelected(country);
            }
        });
    }

    @Override
    public void setZipCode(String zipCode) {
        // TextWatcher callbacks run synchronously inside setText, so the zip watcher sees the
        // raised flag, clears it and skips the geocode. Lowering it again afterwards covers the
        // case where the watcher is not attached (before onStart or after onStop), so a leftover
        // flag cannot swallow the user's next edit.
        zipCodeSetByUser = true;
        codigoPostalEditText.setText(zipCode);
        zipCodeSetByUser = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        // Restores only when no company came from newInstance, which is the case after the system
        // recreates the fragment, since plain fields are not kept. The zip flag is read only in
        // this same branch.
        if (company == null && savedInstanceState != null) {
            if (savedInstanceState.containsKey("BUNDLE_EXTRA_COMPANY_KEY"))
                company = (Company) savedInstanceState.getSerializable("BUNDLE_EXTRA_COMPANY_KEY");
            if (savedInstanceState.containsKey("BUNDLE_EXTRA_ZIP_CODE_SET_BY_US_KEY"))
                zipCodeSetByUser = savedInstanceState.getBoolean("BUNDLE_EXTRA_ZIP_CODE_SET_BY_US_KEY");
        }

        // Widgets are bound only later in onCreateView, so any presenter call into the view's
        // widgets before that would find null fields.
        if (presenter == null)
            presenter = new ConfigInvoicingController();

        presenter.setCompany(company);
        presenter.attachView(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Company goes through putSerializable, so it has to stay Serializable for the fragment to
        // survive recreation.
        outState.putSerializable("BUNDLE_EXTRA_COMPANY_KEY", company);
        outState.putBoolean("BUNDLE_EXTRA_ZIP_CODE_SET_BY_US_KEY", zipCodeSetByUser);
    }

    @Override
    public void setNifCifHint(String nifCifHint) {
        nifCifTextInputLayout.setHint(nifCifHint);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The watcher is active only between onStart and onStop, so text set outside that window never
        // starts a geocode.
        codigoPostalEditText.addTextChangedListener(zipCodeWatcher);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing here stops geocoding while the fragment is not visible and keeps the next
        // onStart from adding a second copy of the same watcher.
        codigoPostalEditText.removeTextChangedListener(zipCodeWatcher);
    }

    @Override
    public void setNifCif(String nifCif) {
        nifCifEditText.setText(nifCif);
    }

    @Override
    public void setCountry(final String country) {
        // The text is posted to the field's message queue instead of being set at once, so it
        // lands after the current UI pass. Code that reads paisEditText right after this call
        // still sees the old value.
        paisEditText.post(new Runnable() {
            @Override
            public void run() {
                paisEditText.setText(country);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView has bound the widgets, so the presenter's fill-in calls
        // find real views. It runs once per created view, not on every resume.
        presenter.onResume();
    }

    @Override
    public void showNifCifError() {
        nifCifTextInputLayout.setError(getString(R.string.error_debe_rellenar_campo));
        nifCifTextInputLayout.requestFocus();
    }

    @Override
    public void hideRazonSocialSection() {
        razonSocialLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideNameSurnamesSection() {
        nameSurnamesSectionLayout.setVisibility(View.GONE);
    }

    @Override
    public void setSecondSurname(String apellido2) {
        secondSurnameEditText.setText(apellido2);
    }

    @OnClick
    void onCountryClicked() {
        presenter.pickCountry();
    }

    /**
     * Reads every form field trimmed into a new Entity. The first surname goes to firstname, the
     * second surname to lastname and the business name to organization. Fields in hidden sections
     * are read too, so any text left in them is included. The fragment does no checking of its
     * own, and the result is whatever saveEntity returns.
     */
    public boolean submitEntity() {
        final Entity newEntity = new Entity();
        newEntity.setNif(readTrimmedText(nifCifEditText));
        newEntity.setName(readTrimmedText(nameEditText));
        newEntity.setFirstname(readTrimmedText(firstSurnameEditText));
        newEntity.setLastname(readTrimmedText(secondSurnameEditText));
        newEntity.setOrganization(readTrimmedText(razonSocialEditText));
        newEntity.setAddress(readTrimmedText(direccionEditText));
        newEntity.setPostalCode(readTrimmedText(codigoPostalEditText));
        newEntity.setCity(readTrimmedText(ciudadEditText));
        newEntity.setProvince(readTrimmedText(provinciaEditText));
        newEntity.setCountry(readTrimmedText(paisEditText));
        return presenter.saveEntity(newEntity);
    }

    @OnTextChanged
    void onSocialReasonChanged() {
        clearFieldError(razonSocialTextInputLayout);
    }



    @OnClick
    void onSaveClicked() {

        if (saveListener != null)
            saveListener.onSaveClicked();
    }

    @Override
    public void showNameError() {
        nameTextInputLayout.setError(getString(R.string.error_debes_rellenar_tus_datos_de_facturacion));
        nameTextInputLayout.requestFocus();
    }

    @Override
    public void setName(String name) {
        nameEditText.setText(name);
    }

    @OnTextChanged
    void onNifCifChanged() {
        clearFieldError(nifCifTextInputLayout);
    }

    @OnTextChanged
    void onNameChanged() {
        clearFieldError(nameTextInputLayout);
    }

    @OnTextChanged
    void onFirstSurnameChanged() {
        clearFieldError(firstSurnameTextInputLayout);
    }

    @Override
    public void setFirstSurname(String apellido) {
        firstSurnameEditText.setText(apellido);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_config_invoicing, container, false);
        ButterKnife.bind(this, view);
        geocoder = new Geocoder(getContext(), LocaleHelper.getLocale(getContext()));

        // Falls back to the activity only when no listener was passed in, so a listener from
        // newInstance is never replaced.
        if (this.saveListener == null && getActivity() instanceof SaveListener)
            this.saveListener = (SaveListener) getActivity();

        resolveScrollListener();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            attachScrollListener();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs in onDestroy rather than when the view goes, so the presenter stays
        // attached to this fragment across view rebuilds.
        releaseResources();
    }

    @Override
    public void setRazonSocial(String razonSocial) {
        razonSocialEditText.setText(razonSocial);
    }

    @Override
    public void showNameSurnamesSection() {
        nameSurnamesSectionLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAddress(String address) {
        direccionEditText.setText(address);
    }

    @Override
    public void setCity(String city) {
        ciudadEditText.setText(city);
    }

    @Override
    public void showRazonSocialError() {
        razonSocialTextInputLayout.setError(getString(R.string.error_debes_rellenar_razon_social));
        razonSocialTextInputLayout.requestFocus();
    }

    /**
     * Added in onStart and removed in onStop. A change leads to a geocode only when setZipCode did
     * not make it, the code is non-empty, and city or province is still empty. For example, typing
     * a code while the city holds text but the province is empty still geocodes.
     */
    private final TextWatcher zipCodeWatcher = new TextWatcher() {
        // Set by onTextChanged and consumed by afterTextChanged, so each edit is handled once.
        private boolean textChanged = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            textChanged = true;
        }

        // Fills only fields that are still empty, and only with non-empty geocoder values, so text
        // already in a field is never overwritten. A null address leaves everything as is. The
        // province is taken from the sub-admin area.
        private void fillMissingFields(Address address) {
            if (address != null) {
                if (TextUtils.isEmpty(ciudadEditText.getText().toString())
                        && !TextUtils.isEmpty(address.getLocality())) {
                    ciudadEditText.setText(address.getLocality());
                }
                if (TextUtils.isEmpty(provinciaEditText.getText().toString())
                        && !TextUtils.isEmpty(address.getSubAdminArea())) {
                    provinciaEditText.setText(address.getSubAdminArea());
                }
                if (TextUtils.isEmpty(paisEditText.getText().toString())
                        && !TextUtils.isEmpty(address.getCountryName())) {
                    paisEditText.setText(address.getCountryName());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!textChanged)
                return;

            textChanged = false;
            //Skip the change made through setZipCode
            if (zipCodeSetByUser) {
                zipCodeSetByUser = false;
                return;
            }

            //Do geocoding
            final String text = codigoPostalEditText.getText().toString();
            // Country is not part of this test, so when city and province are both filled no
            // geocode runs even if country is empty.
            if (!TextUtils.isEmpty(text)
                    && (TextUtils.isEmpty(ciudadEditText.getText().toString())
                    || TextUtils.isEmpty(provinciaEditText.getText().toString()))) {
                final GeocodeTask.GeocodeCallback callback = new GeocodeTask.GeocodeCallback() {
                    @Override
                    public void onGeocodedAddress(Address address) {
                        // The code captured when the request was made must still match the field
                        // when the result arrives. If the user typed on in the meantime (requested
                        // 2800, field now 28001), the result is dropped.
                        if (text.equals(codigoPostalEditText.getText().toString()))
                            fillMissingFields(address);
                    }
                };
                // Each qualifying change starts its own task, and earlier tasks are not cancelled;
                // the match check above discards their results if they no longer fit.
                new GeocodeTask(geocoder, callback).execute(text);
            }
        }
    };

    /**
     * Notified of save clicks; building and saving the entity is left to whoever calls
     * submitEntity.
     */
    public interface SaveListener {
        void onSaveClicked();
    }

    /**
     * Receives one call per scroll event, with the direction chosen by isScrolledDown, and only on
     * API 23 and later.
     */
    public interface ScrollListener {
        void onScrolledUp();

        void onScrolledDown();
    }

    @Override
    public void clearErrors() {
        nifCifTextInputLayout.setError(null);
        razonSocialTextInputLayout.setError(null);
        nameTextInputLayout.setError(null);
        firstSurnameTextInputLayout.setError(null);
        direccionEditText.setError(null);
        ciudadEditText.setError(null);
        paisEditText.setError(null);
    }

    @Override
    public void showLoading() {
        startLoading();
    }

    @Override
    public void hideKeyboard() {
        DialogUtils.hideKeyboard(getView());
    }

    @Override
    public void setFiscalId(String value) {
        setNifCif(value);
    }

    @Override
    public void showFiscalIdRequired() {
        showNifCifError();
    }

    @Override
    public void showAddressRequired() {
        direccionEditText.setError(getString(R.string.error_debe_rellenar_campo));
        direccionEditText.requestFocus();
    }

    @Override
    public void showCityRequired() {
        ciudadEditText.setError(getString(R.string.error_debe_rellenar_campo));
        ciudadEditText.requestFocus();
    }

    @Override
    public void showCountryRequired() {
        paisEditText.setError(getString(R.string.error_debe_rellenar_campo));
        paisEditText.requestFocus();
    }

    /**
     * This form has no phone, email, website or fax fields, so these values are not shown.
     */
    @Override
    public void setPhone(String str) {
    }

    @Override
    public void setEmail(String email) {
    }

    @Override
    public void setWebsite(String str) {
    }

    @Override
    public void setFax(String fax) {
    }
}
