/*
 * Collects the current and new passwords, checks that neither is empty, and hands the change to
 * the presenter. The presenter reports back through the ProgressView callbacks showError and
 * showPasswordChangedMessage. The presenter is attached in onCreate and detached in onDestroy, so
 * callbacks arriving after destruction have no view. Typing in a field clears the error shown
 * under it.
 */
package com.jalnonix.core.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.jalnonix.core.data.base.ProgressView;
import com.jalnonix.core.presenters.ChangePasswordPresenter;
import com.jalnonix.core.dialogs.DialogUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

public class ChangePasswordActivity extends BaseActivity
        implements ProgressView {

    /**
     * Created in onCreate, so it is null before then, which is why onDestroy checks it.
     */
    private ChangePasswordPresenter presenter;

    @BindView(R.id.til_old_password)
    TextInputLayout oldPasswordTextInputLayout;

    @BindView(R.id.et_old_password)
    EditText oldPasswordEditText;

    @BindView(R.id.til_new_password)
    TextInputLayout newPasswordTextInputLayout;

    @BindView(R.id.et_new_password)
    EditText newPasswordEditText;

    public static Intent createIntent(Context context) {
        return new Intent(context, ChangePasswordActivity.class);
    }

    /**
     * Uses the left compound drawable (index 0). If that is absent, it falls back to the start
     * drawable on API 17 and newer, for layouts that set the icon relative to text direction.
     */
    private void tintIcon(EditText editText) {
        Drawable drawable = editText.getCompoundDrawables()[0];

        if (drawable == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            drawable = editText.getCompoundDrawablesRelative()[0];
        }

        DialogUtils.tintDrawable(drawable, getResources().getColor(R.color.app_main_color));
    }

    @Override
    public void showError(String msg) {
        DialogUtils.showMessage(getString(R.string.Atencion), msg, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);

        // The Up arrow enabled here is handled by the android.R.id.home case in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.Cambiar_la_contrasena);

        // attachView must come before onResume so the presenter already has a view to report to.
        // onResume runs here once per creation, not on every activity resume.
        presenter = new ChangePasswordPresenter();
        presenter.attachView(this);
        presenter.onResume();

        // Must run after ButterKnife.bind, because the EditText fields are null before binding.
        tintIcon(oldPasswordEditText);
        tintIcon(newPasswordEditText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @OnTextChanged(R.id.et_new_password)
    void onNewPasswordTextChanged() {
        // Disabling the error as well as clearing it removes the space it took up. This runs on
        // every keystroke.
        newPasswordTextInputLayout.setError(null);
        newPasswordTextInputLayout.setErrorEnabled(false);
    }

    @OnTextChanged(R.id.et_old_password)
    void onOldPasswordTextChanged() {
        oldPasswordTextInputLayout.setError(null);
        oldPasswordTextInputLayout.setErrorEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen but does not consume the event, so the superclass still
        // receives it.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btn_save)
    void onSaveClicked() {

        // The old password is checked first, so if both fields are empty only the old field shows
        // an error until it is filled.
        String currentPassword = oldPasswordEditText.getText().toString();
        if (currentPassword.isEmpty()) {
            oldPasswordTextInputLayout.setError(getString(R.string.error_contranya_antigua_no_vacia));
        } else {
            String newPassword = newPasswordEditText.getText().toString();
            if (newPassword.isEmpty()) {
                newPasswordTextInputLayout.setError(getString(R.string.error_contranya_nueva_no_vacia));
            } else {
                // Values are passed untrimmed, so a password of only spaces counts as non-empty.
                presenter.changePassword(currentPassword, newPassword);
            }
        }
    }

    @Override
    public void showPasswordChangedMessage() {
        // Only shows a short toast. The screen stays open.
        DialogUtils.showShortToast(this, getString(R.string.Contrasena_modificada_correctamente));
    }
}
