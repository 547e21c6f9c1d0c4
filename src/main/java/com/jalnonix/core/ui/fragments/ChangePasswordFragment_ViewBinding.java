/*
 * Assigns ChangePasswordFragment's button and three password fields from the inflated view, and
 * nulls them again on unbind. Every lookup is required, so a missing id fails at bind time with
 * the field name in the message. The password1 and password2 ids fill the fields new_password_1
 * and new_password_2.
 */
package com.jalnonix.core.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class ChangePasswordFragment_ViewBinding implements Unbinder {
    private ChangePasswordFragment target;

    public ChangePasswordFragment_ViewBinding(ChangePasswordFragment target, View source) {
        this.target = target;

        target.Modificar = Utils.findRequiredViewAsType(source, R.id.Modificar, "field 'Modificar'", Button.class);
        target.old_password = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'old_password'", EditText.class);
        // These two fields are the new entries the fragment sends to PasswordValidator.
        target.new_password_1 = Utils.findRequiredViewAsType(source, R.id.password1, "field 'new_password_1'", EditText.class);
        target.new_password_2 = Utils.findRequiredViewAsType(source, R.id.password2, "field 'new_password_2'", EditText.class);
    }

    @Override
    public void unbind() {
        ChangePasswordFragment target = this.target;
        // unbind can run only once for each binding; a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.Modificar = null;
        target.old_password = null;
        target.new_password_1 = null;
        target.new_password_2 = null;
    }
}
