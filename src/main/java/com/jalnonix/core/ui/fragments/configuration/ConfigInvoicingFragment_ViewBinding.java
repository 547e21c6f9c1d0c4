/*
 * Connects the fragment's annotated fields and handlers to the inflated layout. Each lookup names
 * the field or method it serves, and this name is reported if the view is missing or has the wrong
 * type. Four text fields get watchers that call the fragment's on*Changed handler on every text
 * change, and the country field and save button get debounced click listeners. The views that
 * carry listeners are kept so unbind can remove those same listeners. After unbind, every bound
 * field of the fragment is null and a second unbind throws.
 */
package com.jalnonix.core.ui.fragments.configuration;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

public class ConfigInvoicingFragment_ViewBinding implements Unbinder {
    private ConfigInvoicingFragment target;

    /**
     * Each view that gets a listener is stored with its listener so unbind can remove that exact
     * instance.
     */
    private View nifCifView;
    private TextWatcher nifCifTextWatcher;
    private View razonSocialView;
    private TextWatcher razonSocialTextWatcher;
    private View nameView;
    private TextWatcher nameTextWatcher;
    private View firstSurnameView;
    private TextWatcher firstSurnameTextWatcher;
    private View saveView;
    private View countryView;

    public ConfigInvoicingFragment_ViewBinding(final ConfigInvoicingFragment target, View source) {
        this.target = target;

        // Reused for every id that also gets a listener, so the cast field and the listener come
        // from the same lookup.
        View view;
        target.nifCifTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_nif_cif, "field 'nifCifTextInputLayout'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.et_nif_cif, "field 'nifCifEditText' and method 'onNifCifChanged'");
        target.nifCifEditText = Utils.castView(view, R.id.et_nif_cif, "field 'nifCifEditText'", EditText.class);
        nifCifView = view;
        // The handler is called from onTextChanged, so it fires for setText from code as well as
        // for typing, and before afterTextChanged.
        nifCifTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onNifCifChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(nifCifTextWatcher);
        // These lookups only assign fields and attach no listener.
        target.nameSurnamesSectionLayout = Utils.findRequiredViewAsType(source, R.id.layout_name_surnames, "field 'nameSurnamesSectionLayout'", ViewGroup.class);
        target.razonSocialLayout = Utils.findRequiredViewAsType(source, R.id.layout_rs, "field 'razonSocialLayout'", ViewGroup.class);
        target.nameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_nombre, "field 'nameTextInputLayout'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.et_nombre, "field 'nameEditText' and method 'onNameChanged'");
        target.nameEditText = Utils.castView(view, R.id.et_nombre, "field 'nameEditText'", EditText.class);
        nameView = view;
        nameTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onNameChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(nameTextWatcher);
        target.firstSurnameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_primer_apellido, "field 'firstSurnameTextInputLayout'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.et_primer_apellido, "field 'firstSurnameEditText' and method 'onFirstSurnameChanged'");
        target.firstSurnameEditText = Utils.castView(view, R.id.et_primer_apellido, "field 'firstSurnameEditText'", EditText.class);
        firstSurnameView = view;
        firstSurnameTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onFirstSurnameChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(firstSurnameTextWatcher);
        target.secondSurnameEditText = Utils.findRequiredViewAsType(source, R.id.et_segundo_apellido, "field 'secondSurnameEditText'", EditText.class);
        target.razonSocialTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_rs, "field 'razonSocialTextInputLayout'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.et_rs, "field 'razonSocialEditText' and method 'onSocialReasonChanged'");
        target.razonSocialEditText = Utils.castView(view, R.id.et_rs, "field 'razonSocialEditText'", EditText.class);
        razonSocialView = view;
        razonSocialTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onSocialReasonChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(razonSocialTextWatcher);
        // The postal code field gets no watcher here; the fragment adds its own zip watcher in
        // onStart and removes it in onStop.
        target.direccionEditText = Utils.findRequiredViewAsType(source, R.id.et_direccion, "field 'direccionEditText'", EditText.class);
        target.codigoPostalEditText = Utils.findRequiredViewAsType(source, R.id.et_codigo_postal, "field 'codigoPostalEditText'", EditText.class);
        target.ciudadEditText = Utils.findRequiredViewAsType(source, R.id.et_ciudad, "field 'ciudadEditText'", EditText.class);
        target.provinciaEditText = Utils.findRequiredViewAsType(source, R.id.et_provincia, "field 'provinciaEditText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.et_country, "field 'paisEditText' and method 'onCountryClicked'");
        target.paisEditText = Utils.castView(view, R.id.et_country, "field 'paisEditText'", EditText.class);
        countryView = view;
        // ButterKnife's DebouncingOnClickListener lets one click through and ignores further
        // clicks on any debounced view until it re-enables itself on a later main-thread pass. A
        // double tap therefore runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCountryClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'saveButton' and method 'onSaveClicked'");
        target.saveButton = Utils.castView(view, R.id.btn_save, "field 'saveButton'", Button.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveClicked();
            }
        });
        // Bound without a listener; the fragment attaches its own scroll callback in onCreateView.
        target.scrollViewConfigurationInvoice = Utils.findRequiredViewAsType(source, R.id.scrollViewConfigurationInvoice, "field 'scrollViewConfigurationInvoice'", ScrollView.class);
    }

    @Override
    public void unbind() {
        ConfigInvoicingFragment target = this.target;
        // target is cleared before anything else so a repeated call fails here instead of touching
        // views that are already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // From here on any fragment method that uses these fields, such as setName, would throw a
        // NullPointerException.
        target.nifCifTextInputLayout = null;
        target.nifCifEditText = null;
        target.nameSurnamesSectionLayout = null;
        target.razonSocialLayout = null;
        target.nameTextInputLayout = null;
        target.nameEditText = null;
        target.firstSurnameTextInputLayout = null;
        target.firstSurnameEditText = null;
        target.secondSurnameEditText = null;
        target.razonSocialTextInputLayout = null;
        target.razonSocialEditText = null;
        target.direccionEditText = null;
        target.codigoPostalEditText = null;
        target.ciudadEditText = null;
        target.provinciaEditText = null;
        target.paisEditText = null;
        target.saveButton = null;
        target.scrollViewConfigurationInvoice = null;

        ((TextView) nifCifView).removeTextChangedListener(nifCifTextWatcher);
        nifCifTextWatcher = null;
        nifCifView = null;
        ((TextView) nameView).removeTextChangedListener(nameTextWatcher);
        nameTextWatcher = null;
        nameView = null;
        ((TextView) firstSurnameView).removeTextChangedListener(firstSurnameTextWatcher);
        firstSurnameTextWatcher = null;
        firstSurnameView = null;
        ((TextView) razonSocialView).removeTextChangedListener(razonSocialTextWatcher);
        razonSocialTextWatcher = null;
        razonSocialView = null;

        countryView.setOnClickListener(null);
        countryView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
