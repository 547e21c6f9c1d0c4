/*
 * Shows the email and password sign-in screen and forwards user actions to a LoginPresenter, which
 * calls back through the ContactFormView methods this activity implements. onCreate inflates the
 * layout, binds the views through ButterKnife, and creates the presenter and attaches this
 * activity to it before any presenter call. It then adjusts the fields and starts the presenter.
 * Login and password-recovery clicks read the typed text and pass it to the presenter, whose
 * callbacks show errors or loading, or change the logo and cancel button. Many interface callbacks
 * have empty bodies, so those presenter requests change nothing on this screen.
 */
package com.jalnonix.core.ui.activities.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.FeatureFlags;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.presenters.LoginPresenter;
import com.jalnonix.core.data.base.ContactFormView;
import com.jalnonix.core.ui.activities.RouterActivity;
import com.v2msoft.jalnonix.R;

public class LoginEmailPassActivity extends RouterActivity implements ContactFormView {

    /**
     * The bound views below are filled by ButterKnife.bind in onCreate, and are null before that
     * call and after the binding is cleared.
     */
    @BindView(R.id.et_email)
    EditText emailEditText;

    @BindView(R.id.et_password)
    EditText passwordEditText;

    @BindView(R.id.tv_forgot_password)
    TextView forgotPasswordTextView;

    @BindView(R.id.button_cancel)
    Button cancelButton;

    @BindView(R.id.imageViewLogo)
    ImageView imageViewLogo;

    @BindView(R.id.textViewName)
    TextView textViewName;

    /**
     * Created and attached in onCreate. The click handlers and onResume use it without a null
     * check, so they rely on onCreate having run first.
     */
    private LoginPresenter presenter;

    /**
     * Builds an explicit intent with no extras for starting this screen.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LoginEmailPassActivity.class);
    }

    @Override
    public void hideAppleButton() {

    }

    /**
     * INVISIBLE hides the cancel button but, unlike GONE, keeps its space in the layout.
     */
    @Override
    public void showTaxes() {
        cancelButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showRegisterMessageWithoutClaim() {

    }

    public void hideHelp() {

    }

    @Override
    public void hideFacebookButton() {

    }

    /**
     * When the flag is off the press is swallowed and the screen stays open.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is only honoured when the flag is set
        if (FeatureFlags.BACK_NAVIGATION_ENABLED) {
            super.onBackPressed();
            finish();
            // Replaces the default exit animation; the call must directly follow finish to apply
            // to this closing transition.
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
    }

    /**
     * Closes the screen with the same slide animation used for back navigation.
     */
    @OnClick
    void onCancelClicked() {
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    public void openUrl(String url) {

    }

    @Override
    public void showLoginError(String message) {
        final String errorMessage;
        // A null message falls back to the generic login error. Any non-null message, even an
        // empty one, is shown unchanged.
        if (message != null) {
            errorMessage = message;
        } else {
            errorMessage = getString(R.string.Login_error);
        }
        showMessage(errorMessage);
    }

    @Override
    public void showProgressBar() {

    }

    @Override
    public void showLoadingDialog() {
        // showLoading is not defined here, so it comes from the base activity.
        showLoading();
    }

    @Override
    public void showRegisterMessage() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_email_pass);
        ButterKnife.bind(this);
        presenter = new LoginPresenter();
        presenter.attachView(this);

        // Autofill hints exist only from API 26, so the call is guarded against older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            emailEditText.setAutofillHints(View.AUTOFILL_HINT_EMAIL_ADDRESS);
        }
        // Tint the leading field icons on older platform versions
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // Index 0 is the left drawable, since getCompoundDrawables returns left, top, right
            // and bottom in that order.
            Drawable drawableEmail  = emailEditText.getCompoundDrawables()[0];
            Drawable drawablePass = passwordEditText.getCompoundDrawables()[0];
            // An icon set as a start (relative) drawable leaves the left slot empty, so the
            // relative array is read instead; that getter needs API 17.
            if (drawablePass == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                drawablePass = passwordEditText.getCompoundDrawablesRelative()[0];
            }
            int color = getResources().getColor(R.color.app_main_color);
            DialogUtils.tintDrawable(drawableEmail, color);
            DialogUtils.tintDrawable(drawablePass, color);
        }
        // GONE removes the link from the layout entirely, so the views around it close up.
        if (!FeatureFlags.FORGOT_PASSWORD_ENABLED) {
            forgotPasswordTextView.setVisibility(View.GONE);
        }
        // presenter.onStart runs after all views are set up, so any callback it triggers finds
        // them bound.
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @OnClick
    void onForgotPasswordClicked() {
        // Opens a text-entry dialog with an email keyboard and no suggestions. The validator
        // reports whether the value matches the standard email pattern and supplies the localized
        // error. onConfirm passes the value to presenter.recoverPassword, and cancel does nothing.
        DialogUtils.showEditTextDialog(this, getString(R.string.Forgot_password_dialog_title),
                getString(R.string.Forgot_password_dialog_message), null,
                getString(R.string.Aceptar), getString(R.string.Cancelar),
                true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                new DialogUtils.EditTextValidator() {
                    @Override
                    public boolean isValid(String value) {
                        return androidx.core.util.PatternsCompat.EMAIL_ADDRESS.matcher(value).matches();
                    }

                    @Override
                    public String getErrorMessage() {
                        return getString(R.string.Debes_introducir_email_valido);
                    }
                },
                new DialogUtils.EditTextCallback() {
            @Override
            public void onConfirm(String value) {
                presenter.recoverPassword(value);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @OnClick
    void onLoginClicked() {
        // Text is sent as typed, untrimmed and possibly empty; this method makes no checks.
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        presenter.login(email, password);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void showGoogleButton() {

    }

    @Override
    public void hideGoogleButton() {

    }

    @Override
    public void onAccept() {

    }

    @Override
    public void showAppleButton() {

    }

    @Override
    public void showFacebookButton() {

    }

    @Override
    public void onSave() {
        // Switches to the large launcher logo without the name text. The width becomes
        // wrap-content and, only inside a LinearLayout, the right margin is taken from the
        // dimension resource while the other margins are kept. setLayoutParams then makes the view
        // lay out again with the changed values.
        textViewName.setVisibility(View.GONE);
        imageViewLogo.setImageResource(R.drawable.ic_launcher_large);
        ViewGroup.LayoutParams params = imageViewLogo.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
            lp.setMargins(lp.leftMargin, lp.topMargin,
                    (int) getResources().getDimension(R.dimen.margin_horizontal_logo_login),
                    lp.bottomMargin);
        }
        imageViewLogo.setLayoutParams(params);
    }
}
