/*
 * Shows the email and password registration screen with a mandatory terms checkbox and hands the
 * entered credentials to a LoginPresenter2, which calls back through the StepperView methods
 * implemented here. onCreate binds the views and creates and attaches the presenter. It tints the
 * field icons on older platform versions, builds the clickable terms text, and then calls
 * presenter.onRegisterClick. A registration click reaches presenter.login only once the checkbox
 * is ticked. The terms and privacy links choose their page by the app locale's language code.
 */
package com.jalnonix.core.ui.activities.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.presenters.LoginPresenter2;
import com.jalnonix.core.data.base.StepperView;
import com.jalnonix.core.ui.activities.RouterActivity;
import com.jalnonix.core.util.IntentFactory;
import com.jalnonix.core.util.LocaleHelper;
import com.v2msoft.jalnonix.R;

public class RegisterEmailPassActivity extends RouterActivity implements StepperView {

    @BindView(R.id.et_email)
    EditText emailEditText;

    @BindView(R.id.et_password)
    EditText passwordEditText;

    @BindView(R.id.checkTermsAndConditions)
    CheckBox checkTermsAndConditions;

    @BindView(R.id.tv_tos)
    TextView textViewTerminosPrivacidad;

    @BindView(R.id.imageViewLogo)
    ImageView imageViewLogo;

    @BindView(R.id.textViewName)
    TextView textViewName;

    /**
     * Set in onCreate; onRegisterClicked and onResume call it without a null check.
     */
    private LoginPresenter2 presenter;

    public static Intent createIntent(Context context) {
        return new Intent(context, RegisterEmailPassActivity.class);
    }

    @Override
    public void showStep1() {

    }

    @Override
    public void showStep2() {

    }

    /**
     * Hides the name, shows the large launcher icon at wrap-content width and, inside a
     * LinearLayout, replaces only the right margin. setLayoutParams applies the changes.
     */
    @Override
    public void showStep3() {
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

    @Override
    public void onYes() {

    }

    @Override
    public void onNo() {

    }

    @Override
    public void onBackPressed() {
        // super closes the screen; the override only swaps the exit animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    // Makes the terms and privacy parts of the acceptance text open the localized pages
    private void setupTermsLinks() {
        // The language is read once, when the text is built, and the link handlers capture that
        // value.
        final String language = LocaleHelper.getLocale(getApplicationContext()).getLanguage();
        final String terminos_y_condiciones = getString(R.string.terminos_y_condiciones);
        final String politica_privacidad = getString(R.string.politica_privacidad);
        // The acceptance sentence is formatted with the two link labels inserted, so their
        // positions must be found afterwards by searching the result.
        String register_accept_tos = getString(R.string.Registering_accept_tos, terminos_y_condiciones, politica_privacidad);
        SpannableString spannableString = new SpannableString(register_accept_tos);

        ForegroundColorSpan foregroundColorSpanWhite = new ForegroundColorSpan(Color.WHITE);
        // White covers the whole sentence, and the clickable spans then draw their own parts white
        // and underlined.
        spannableString.setSpan(foregroundColorSpanWhite, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                String baseURL = "https://www.ledger-app.example/terminos-y-condiciones-del-servicio.aspx";
                // Only the codes ca and en change the page; any other language keeps the default.
                switch (language) {
                case "ca":
                    baseURL = "https://www.ledger-app-cat.example/termes-i-condicions-del-servei";
                    break;
                case "en":
                    baseURL = "https://www.ledger-app-us.example/legal-notes-and-terms";
                    break;
                }
                Intent intent = IntentFactory.createViewUrlIntent(baseURL);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.white));
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                String baseURL = "https://www.ledger-app.example/politica-de-privacidad";
                switch (language) {
                case "ca":
                    baseURL = "https://www.ledger-app-cat.example/politica-de-privacitat";
                    break;
                case "en":
                    baseURL = "https://www.ledger-app-us.example/privacy-policy";
                    break;
                }
                Intent intent = IntentFactory.createViewUrlIntent(baseURL);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.white));
            }
        };

        // indexOf returns the first match, so each label should occur once and not inside the
        // other. If a label is absent the index is -1, and setSpan then throws for the negative
        // start.
        int termsIndex = register_accept_tos.indexOf(terminos_y_condiciones);
        int privacyIndex = register_accept_tos.indexOf(politica_privacidad);
        spannableString.setSpan(clickableSpan2, privacyIndex, privacyIndex+politica_privacidad.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan1, termsIndex, termsIndex+terminos_y_condiciones.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes touches to the ClickableSpans; without it the links do not
        // respond.
        textViewTerminosPrivacidad.setMovementMethod(LinkMovementMethod.getInstance());
        textViewTerminosPrivacidad.setText(spannableString);
    }

    @OnClick
    void onCancelClicked() {
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_email_pass);
        ButterKnife.bind(this);
        presenter = new LoginPresenter2();
        presenter.attachView(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            emailEditText.setAutofillHints(View.AUTOFILL_HINT_EMAIL_ADDRESS);
        }
        // Tint the leading field icons on older platform versions
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Drawable drawableEmail  = emailEditText.getCompoundDrawables()[0];
            Drawable drawablePass = passwordEditText.getCompoundDrawables()[0];
            // Both fields fall back to the relative start drawable when the left slot is empty,
            // since start icons are not in getCompoundDrawables. The relative getter needs API 17.
            if (drawableEmail == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                drawableEmail = emailEditText.getCompoundDrawablesRelative()[0];
            }
            if (drawablePass == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                drawablePass = passwordEditText.getCompoundDrawablesRelative()[0];
            }
            int color = getResources().getColor(R.color.app_main_color);
            DialogUtils.tintDrawable(drawableEmail, color);
            DialogUtils.tintDrawable(drawablePass, color);
        }
        // The links are built before the presenter is called, so the text is ready whatever it
        // shows.
        setupTermsLinks();
        if (presenter != null) {
            presenter.onRegisterClick();
        }
    }

    @OnClick
    void onRegisterClicked() {
        // An unticked checkbox stops registration with a long toast, and nothing is sent to the
        // presenter.
        if (!checkTermsAndConditions.isChecked()) {
            showLongToast(getString(R.string.TOS_is_mandatory));
            return;
        }
        // Values go untrimmed and possibly empty; this screen does no format check.
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        presenter.login(email, password);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }
}
