/*
 * Connects NewPaymentMethodFragment to its inflated layout. The constructor finds the name,
 * account and type views by id, stores them in the fragment's fields, and wires the accept and
 * cancel buttons to onAccept and onCancel through debouncing click listeners. unbind undoes this a
 * single time: it clears those fields and listeners, and a second call throws
 * IllegalStateException.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class NewPaymentMethodFragment_ViewBinding implements Unbinder {
    private NewPaymentMethodFragment target;

    private View acceptView;
    private View cancelView;

    public NewPaymentMethodFragment_ViewBinding(final NewPaymentMethodFragment target, View source) {
        this.target = target;

        View view;
        // The required-view lookups fail when an id is absent from source; the quoted text names
        // the field in that error.
        target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", EditText.class);
        target.accountText = Utils.findRequiredViewAsType(source, R.id.account, "field 'accountText'", EditText.class);
        target.typeSpinner = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeSpinner'", Spinner.class);
        view = Utils.findRequiredView(source, R.id.btn_aceptar, "method 'onAccept'");
        this.acceptView = view;
        // The debouncing listener ignores a rapid repeat click, so a double tap does not call
        // onAccept twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAccept();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancelar, "method 'onCancel'");
        this.cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancel();
            }
        });
    }

    public void unbind() {
        NewPaymentMethodFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what lets a repeated unbind detect that bindings are gone.
        this.target = null;

        target.nameText = null;
        target.accountText = null;
        target.typeSpinner = null;

        // Removing the listeners stops the buttons from holding a reference to the fragment.
        this.acceptView.setOnClickListener(null);
        this.acceptView = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
    }
}
