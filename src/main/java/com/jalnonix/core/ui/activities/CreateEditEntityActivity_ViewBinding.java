/*
 * Connects CreateEditEntityActivity's annotated fields and handlers to the views under a given
 * root. Each field is looked up by id and type-checked, and text, focus and click listeners
 * forward to the activity's handler methods. Every view that carries a listener is kept in a
 * field, together with its watcher where it has one, so that unbind can detach exactly those
 * listeners and null every reference. unbind may run only once, and a second call throws.
 */
package com.jalnonix.core.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

public class CreateEditEntityActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so the check there detects a second unbind.
     */
    private CreateEditEntityActivity target;

    /**
     * The view and its watcher are kept as a pair so unbind removes the same watcher instance that
     * was added.
     */
    private View nifCifView;
    private TextWatcher nifCifWatcher;
    private View businessNameView;
    private TextWatcher businessNameWatcher;
    private View discountView;
    private TextWatcher discountWatcher;
    private View countryView;
    private View emailView;
    private TextWatcher emailWatcher;
    private View clearView;
    private View saveView;

    /**
     * Every lookup is required: a missing id or wrong view type fails at once, with the
     * description string naming the field or method involved.
     */
    public CreateEditEntityActivity_ViewBinding(final CreateEditEntityActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.globalScrollView = Utils.findRequiredViewAsType(source, R.id.global_scrollview, "field 'globalScrollView'", ScrollView.class);
        target.datosDelClienteTextView = Utils.findRequiredViewAsType(source, R.id.tv_title_datos_del_cliente, "field 'datosDelClienteTextView'", TextView.class);
        target.nifCifTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_nif_cif, "field 'nifCifTextInputLayout'", TextInputLayout.class);
        // Fetched first as a plain View because it serves both the field and the listener; the
        // cast to EditText follows.
        nifCifView = Utils.findRequiredView(source, R.id.et_nif_cif, "field 'nifCifEditText' and method 'onNifChanged'");
        target.nifCifEditText = Utils.castView(nifCifView, R.id.et_nif_cif, "field 'nifCifEditText'", EditText.class);
        // Forwards from onTextChanged, so any text change, including programmatic setText, clears
        // the NIF error.
        nifCifWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onNifChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) nifCifView).addTextChangedListener(nifCifWatcher);
        target.nombreRazonSocialTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_nombre_rs, "field 'nombreRazonSocialTextInputLayout'", TextInputLayout.class);
        businessNameView = Utils.findRequiredView(source, R.id.et_nombre_rs, "field 'nombreRazonSocialEditText' and method 'onBusinessNameChanged'");
        target.nombreRazonSocialEditText = Utils.castView(businessNameView, R.id.et_nombre_rs, "field 'nombreRazonSocialEditText'", EditText.class);
        businessNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onBusinessNameChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) businessNameView).addTextChangedListener(businessNameWatcher);
        target.porcentajeDescuentoTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_discount_percentage, "field 'porcentajeDescuentoTextInputLayout'", TextInputLayout.class);
        discountView = Utils.findRequiredView(source, R.id.et_discount_percentage, "field 'porcentajeDescuentoEditText', method 'onDiscountPercentageFocusChanged', and method 'onDiscountPercentageChanged'");
        target.porcentajeDescuentoEditText = Utils.castView(discountView, R.id.et_discount_percentage, "field 'porcentajeDescuentoEditText'", EditText.class);
        // Passes the new focus state through; the activity acts only when focus is lost.
        discountView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onDiscountPercentageFocusChanged(p1);
            }
        });
        // Forwards on each change; the activity reparses the discount every time.
        discountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onDiscountPercentageChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) discountView).addTextChangedListener(discountWatcher);
        target.direccionEditText = Utils.findRequiredViewAsType(source, R.id.et_direccion, "field 'direccionEditText'", EditText.class);
        target.codigoPostalEditText = Utils.findRequiredViewAsType(source, R.id.et_codigo_postal, "field 'codigoPostalEditText'", EditText.class);
        target.ciudadEditText = Utils.findRequiredViewAsType(source, R.id.et_ciudad, "field 'ciudadEditText'", EditText.class);
        target.provinciaEditText = Utils.findRequiredViewAsType(source, R.id.et_provincia, "field 'provinciaEditText'", EditText.class);
        countryView = Utils.findRequiredView(source, R.id.et_pais, "field 'paisEditText' and method 'onCountryClicked'");
        target.paisEditText = Utils.castView(countryView, R.id.et_pais, "field 'paisEditText'", EditText.class);
        // DebouncingOnClickListener filters rapid repeated clicks before calling doClick.
        countryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCountryClicked();
            }
        });
        target.emailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_email, "field 'emailTextInputLayout'", TextInputLayout.class);
        emailView = Utils.findRequiredView(source, R.id.et_email, "field 'emailEditText' and method 'onEmailChanged'");
        target.emailEditText = Utils.castView(emailView, R.id.et_email, "field 'emailEditText'", EditText.class);
        emailWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onEmailChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) emailView).addTextChangedListener(emailWatcher);
        target.telefonoEditText = Utils.findRequiredViewAsType(source, R.id.et_telefono, "field 'telefonoEditText'", EditText.class);
        target.faxEditText = Utils.findRequiredViewAsType(source, R.id.et_fax, "field 'faxEditText'", EditText.class);
        target.webEditText = Utils.findRequiredViewAsType(source, R.id.et_web, "field 'webEditText'", EditText.class);
        target.customField1TextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_custom_1, "field 'customField1TextInputLayout'", TextInputLayout.class);
        target.customField1EditText = Utils.findRequiredViewAsType(source, R.id.et_custom_1, "field 'customField1EditText'", EditText.class);
        target.customField2TextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_custom_2, "field 'customField2TextInputLayout'", TextInputLayout.class);
        target.customField2EditText = Utils.findRequiredViewAsType(source, R.id.et_custom_2, "field 'customField2EditText'", EditText.class);
        target.notasEditText = Utils.findRequiredViewAsType(source, R.id.et_notas, "field 'notasEditText'", EditText.class);
        clearView = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'onClearTargetClicked'");
        target.btnClear = Utils.castView(clearView, R.id.btn_clear, "field 'btnClear'", Button.class);
        // The clear button is bound both as a field, so its visibility can be set, and to a click
        // handler.
        clearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearTargetClicked();
            }
        });
        // The save button has no field in the activity, only a click handler.
        saveView = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveClicked'");
        saveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveClicked();
            }
        });
    }

    @Override
    public void unbind() {
        CreateEditEntityActivity target = this.target;
        // Guards against a double unbind; the target is cleared before the views are released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's view fields releases the views; nothing may touch them after
        // unbind.
        target.toolbar = null;
        target.globalScrollView = null;
        target.datosDelClienteTextView = null;
        target.nifCifTextInputLayout = null;
        target.nifCifEditText = null;
        target.nombreRazonSocialTextInputLayout = null;
        target.nombreRazonSocialEditText = null;
        target.porcentajeDescuentoTextInputLayout = null;
        target.porcentajeDescuentoEditText = null;
        target.direccionEditText = null;
        target.codigoPostalEditText = null;
        target.ciudadEditText = null;
        target.provinciaEditText = null;
        target.paisEditText = null;
        target.emailTextInputLayout = null;
        target.emailEditText = null;
        target.telefonoEditText = null;
        target.faxEditText = null;
        target.webEditText = null;
        target.customField1TextInputLayout = null;
        target.customField1EditText = null;
        target.customField2TextInputLayout = null;
        target.customField2EditText = null;
        target.notasEditText = null;
        target.btnClear = null;

        ((TextView) nifCifView).removeTextChangedListener(nifCifWatcher);
        nifCifWatcher = null;
        nifCifView = null;
        ((TextView) businessNameView).removeTextChangedListener(businessNameWatcher);
        businessNameWatcher = null;
        businessNameView = null;
        // The discount field carries two listeners, and both are detached.
        discountView.setOnFocusChangeListener(null);
        ((TextView) discountView).removeTextChangedListener(discountWatcher);
        discountWatcher = null;
        discountView = null;
        countryView.setOnClickListener(null);
        countryView = null;
        ((TextView) emailView).removeTextChangedListener(emailWatcher);
        emailWatcher = null;
        emailView = null;
        clearView.setOnClickListener(null);
        clearView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
