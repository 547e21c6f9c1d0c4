/*
 * Connects ChangePasswordActivity's annotated fields and handlers to views found by id in source.
 * Both password fields get text watchers that forward onTextChanged to the activity's clear-error
 * handlers. The save button gets a debouncing click listener that calls onSaveClicked. The views
 * and watchers are kept here so unbind can detach exactly what was attached, and unbind works only
 * once.
 */
package com.jalnonix.core.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which makes a second unbind throw.
     */
    private ChangePasswordActivity target;

    /**
     * Kept here rather than read back from the target, because unbind nulls the target's fields
     * before removing the watchers.
     */
    private View oldPasswordView;
    private TextWatcher oldPasswordTextWatcher;
    private View newPasswordView;
    private TextWatcher newPasswordTextWatcher;
    private View saveButtonView;

    public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
        this.target = target;

        View view;
        // ButterKnife throws if the id is missing or the view has the wrong type. The quoted text
        // names the field in that error.
        target.oldPasswordTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_old_password, "field 'oldPasswordTextInputLayout'", TextInputLayout.class);
        // One lookup serves both the field and the watcher, so the message names both.
        view = Utils.findRequiredView(source, R.id.et_old_password, "field 'oldPasswordEditText' and method 'onOldPasswordTextChanged'");
        target.oldPasswordEditText = Utils.castView(view, R.id.et_old_password, "field 'oldPasswordEditText'", EditText.class);
        oldPasswordView = view;
        // Only onTextChanged forwards to the activity; the other two callbacks do nothing.
        oldPasswordTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onOldPasswordTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(oldPasswordTextWatcher);
        target.newPasswordTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_new_password, "field 'newPasswordTextInputLayout'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.et_new_password, "field 'newPasswordEditText' and method 'onNewPasswordTextChanged'");
        target.newPasswordEditText = Utils.castView(view, R.id.et_new_password, "field 'newPasswordEditText'", EditText.class);
        newPasswordView = view;
        newPasswordTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onNewPasswordTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(newPasswordTextWatcher);
        // The button is not a field on the activity; it is looked up only to attach the click
        // handler and kept for unbind.
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveClicked'");
        saveButtonView = view;
        // The debouncing listener drops rapid repeat taps, so a double tap does not start two
        // password changes.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field cleared first, so a repeated call fails
        // fast instead of clearing twice.
        ChangePasswordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Safe to null before detaching, because the listeners below are removed through this
        // class's own view references.
        target.oldPasswordTextInputLayout = null;
        target.oldPasswordEditText = null;
        target.newPasswordTextInputLayout = null;
        target.newPasswordEditText = null;
        ((TextView) oldPasswordView).removeTextChangedListener(oldPasswordTextWatcher);
        oldPasswordTextWatcher = null;
        oldPasswordView = null;
        ((TextView) newPasswordView).removeTextChangedListener(newPasswordTextWatcher);
        newPasswordTextWatcher = null;
        newPasswordView = null;
        // Removing the click listener stops taps from reaching the released activity.
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
    }
}
