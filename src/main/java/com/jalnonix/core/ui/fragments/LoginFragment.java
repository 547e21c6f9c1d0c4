/*
 * Shows the sign-up and sign-in screen and acts as the view for LoginPresenter, which decides
 * which provider buttons appear and receives each login outcome. A provider click must pass the
 * presenter's domain check and a terms dialog before the Facebook, Google or Apple flow starts. A
 * received token leads to deleting the session file, showing a non-cancelable loading dialog and
 * calling AuthService, whose listener dismisses the dialog and reports to the presenter.
 * Navigation goes through the host activity, which must implement LoginNavigationListener. The
 * presenter is created in onCreateView, resumed in onStart and detached in onDestroy.
 */
package com.jalnonix.core.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.callback.ErrorResultCallback;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.presenters.LoginPresenter;
import com.jalnonix.core.data.base.ContactFormView;
import com.jalnonix.core.service.AuthService;
import com.jalnonix.core.ui.activities.WelcomeActivity;
import com.jalnonix.core.ui.activities.WizardActivity;
import com.jalnonix.core.util.FacebookLoginManager;
import com.jalnonix.core.util.GoogleSignInHelper;
import com.jalnonix.core.util.IntentFactory;
import com.jalnonix.core.util.LocaleHelper;
import com.jalnonix.core.util.SessionManager;
import com.facebook.login.LoginManager;
import com.v2msoft.jalnonix.R;

import timber.log.Timber;

public class LoginFragment extends Fragment implements ContactFormView {

    @BindView(R.id.layout_register_with_facebook)
    ViewGroup registerWithFacebookLayout;
    @BindView(R.id.layout_register_with_google)
    ViewGroup registerWithGoogleLayout;
    @BindView(R.id.layout_register_with_email)
    ViewGroup registerWithMailLayout;
    @BindView(R.id.layout_register_with_apple)
    ViewGroup registerWithAppleLayout;

    /**
     * Holds the in-app Apple sign-in web view; openAppleWebView shows it and CloseWebView hides
     * it.
     */
    @BindView(R.id.layout_webview)
    ViewGroup webviewLayout;
    @BindView(R.id.webview)
    WebView webview;


    @BindView(R.id.tv_register_message)
    TextView registerMessage;

    /**
     * Hidden while the web view is open, and filled with the app version in onResume.
     */
    @BindView(R.id.lbl_app_version)
    TextView lblAppVersion;
    /**
     * Set by showLoadingDialog and set back to null once dismissed.
     */
    private AlertDialog progressDialog;
    /**
     * Set only in showFacebookButton, so it stays null if the presenter never shows that button;
     * clicks, results and onDestroy all check it.
     */
    private FacebookLoginManager facebookHelper;
    /**
     * Set only in showGoogleButton, with the same null checks as the Facebook helper.
     */
    private GoogleSignInHelper googleHelper;
    /**
     * Package-visible so the Apple helper classes can run its domain check and report results to
     * it.
     */
    LoginPresenter presenter;
    private Activity activity;

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Clearing the reference makes later calls no-ops until a new dialog is created.
            progressDialog = null;
        }
    }

    /**
     * Returns null unless isAdded() holds, the activity exists, is not finishing and implements the
     * listener. Every caller must null-check the result.
     */
    private LoginFragment.LoginNavigationListener getLoginNavigationListener() {
        final Activity activity = getActivity();
        if (!isAdded() || activity == null || activity.isFinishing()) {
            return null;
        }
        if (!(activity instanceof LoginFragment.LoginNavigationListener)) {
            return null;
        }
        return (LoginFragment.LoginNavigationListener) activity;
    }

    /**
     * Runs when the Apple web view opens. It hides the WelcomeActivity header or the
     * WizardActivity content and does nothing under any other host; showParentProgress reverses
     * it.
     */
    final void hideParentProgress() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            if (fragmentActivity instanceof WelcomeActivity) {
                ((WelcomeActivity) fragmentActivity).setHeaderVisible(false);
            } else if (fragmentActivity instanceof WizardActivity) {
                ((WizardActivity) fragmentActivity).setContentVisible(false);
            }
        }
    }

    /**
     * Takes no arguments; all setup happens in the lifecycle methods.
     */
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * Builds the acceptance sentence with two clickable links. The language is read once, here, so
     * each link opens the page for codes en or ca, or the default page, as chosen when the dialog
     * was built.
     */
    private void setupTermsText(TextView textTerms) {
        final String language = LocaleHelper.getLocale(getContext()).getLanguage();

        String termsText = getString(R.string.terminos_y_condiciones);
        String privacyText = getString(R.string.politica_privacidad);
        final String acceptTermsText = getString(R.string.Registering_accept_tos, termsText, privacyText);
        SpannableString spannableString = new SpannableString(acceptTermsText);

        // Black is applied over the whole text first; the clickable spans added below draw their
        // own colour and underline over their ranges.
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan termsConditions = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // TERMS
                final String urlTermesFormat;
                // Only the exact codes en and ca match, so any other code, including a regional
                // one, gets the default page.
                switch (language) {
                    case "en":
                        urlTermesFormat = "https://www.vendor-us.example/legal-notes-and-terms";
                        break;
                    case "ca":
                        urlTermesFormat = "https://www.vendor-cat.example/termes-i-condicions-del-servei";

                        break;
                    default:
                        urlTermesFormat = "https://www.vendor.example/terminos-y-condiciones-del-servicio.aspx";
                }

                final Intent intent = IntentFactory.createViewUrlIntent(urlTermesFormat);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.black));
            }
        };

        ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                final String urlPrivacyPolicy;
                switch (language) {
                    case "en":
                        urlPrivacyPolicy = "https://www.vendor-us.example/privacy-policy";

                        break;
                    case "ca":
                        urlPrivacyPolicy = "https://www.vendor-cat.example/politica-de-privacitat";
                        break;
                    default:
                        urlPrivacyPolicy = "https://www.vendor.example/politica-de-privacidad";
                }

                final Intent intent = IntentFactory.createViewUrlIntent(urlPrivacyPolicy);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.black));
            }
        };
        // indexOf finds the first occurrence of each inserted text. For example, a 10-character
        // terms text starting at index 12 gets a span from 12 to 22, end exclusive.
        final int indexTerms = acceptTermsText.indexOf(termsText);
        final int indexPrivacy = acceptTermsText.indexOf(privacyText);

        spannableString.setSpan(privacyPolicy, indexPrivacy, (indexPrivacy + privacyText.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(termsConditions, indexTerms, (indexTerms + termsText.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass touches on to the ClickableSpans.
        textTerms.setMovementMethod(LinkMovementMethod.getInstance());
        textTerms.setText(spannableString);
    }

    /**
     * Reverses hideParentProgress when the web view closes.
     */
    private void showParentProgress() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            if (fragmentActivity instanceof WelcomeActivity) {
                ((WelcomeActivity) fragmentActivity).setHeaderVisible(true);
            } else if (fragmentActivity instanceof WizardActivity) {
                ((WizardActivity) fragmentActivity).setContentVisible(true);
            }
        }
    }

    /**
     * Reports through callback: false on Cancel, and true on Accept with the box ticked. With the
     * box unticked, Accept only shows a toast and the dialog stays open. Closing it any other way,
     * such as with the back key, reports nothing.
     */
    final AlertDialog showTermsDialog(@NonNull final ErrorResultCallback<Boolean> callback) {

        final AlertDialog dialog;

        // requireActivity throws when the fragment is not attached, so the getActivity call on the
        // next line does not return null.
        requireActivity().getLayoutInflater();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The null parent is fine here, because setView places the view into the dialog rather
        // than a layout.
        final View view = inflater.inflate(R.layout.layout_accept_terms_of_service, null, false);

        CheckBox checkTos = view.findViewById(R.id.checkTermsAndConditions);
        TextView mTos = view.findViewById(R.id.tv_tos);

        setupTermsText(mTos);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The positive button gets a null listener here and is wired after show, below.
        builder.setTitle(R.string.Terms_and_conditions).setView(view).setPositiveButton(R.string.Aceptar, null).setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                callback.onResult(false);
                dialog.cancel();
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
        // getButton returns the button only after show. Setting its listener directly replaces the
        // default handling, so the dialog no longer closes by itself.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkTos.isChecked()) {
                    showMessage(getString(R.string.TOS_is_mandatory));
                } else {
                    callback.onResult(true);
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    /**
     * Sends the host to home, but only while it is attached and not finishing.
     */
    @Override
    public void onAccept() {
        final LoginFragment.LoginNavigationListener listener = getLoginNavigationListener();
        if (listener != null) {
            listener.navigateToHome();
        }
    }

    /**
     * Returns the screen to its normal state after Apple sign-in. The binding class wires it to
     * the close button, and AppleWebViewClient calls it after catching the token. Loading
     * about:blank clears the sign-in page from the web view before it is hidden.
     */
    @OnClick
    public void CloseWebView() {
        showParentProgress();
        lblAppVersion.setVisibility(View.VISIBLE);
        webview.loadUrl("about:blank");
        webviewLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the Google button and creates a new GoogleSignInHelper with its listener; without a
     * host activity it returns before showing anything. On a token it clears the stored session,
     * shows the loading dialog and logs in to the backend, then reports the result to the
     * presenter.
     */
    @Override
    public void showGoogleButton() {
        Context appContext = getActivity() != null ? getActivity().getApplicationContext() : null;
        if (appContext == null) return;

        registerWithGoogleLayout.setVisibility(View.VISIBLE);

        googleHelper = new GoogleSignInHelper(getActivity());
        googleHelper.setListener(new GoogleSignInHelper.SignInListener() {
            @Override
            public void onSuccess(String idToken) {
                SessionManager.deleteSessionFile(appContext);
                showLoadingDialog();
                AuthService.loginWithGoogle(idToken, new AuthService.LoginListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        onOpen();
                        showLoginError(throwable.getMessage());
                        presenter.onLoginError(AppConstants.LoginProvider.Google);
                    }

                    @Override
                    public void onComplete() {
                        onOpen();
                        presenter.onLoginSuccess(AppConstants.LoginProvider.Google);
                    }
                });
            }

            @Override
            public void onError(String message) {
                // Null or empty messages are dropped without a dialog.
                if (message != null && message.length() > 0)
                    DialogUtils.showMessage(getString(R.string.Atencion), message, getActivity());
            }
        });
    }

    @Override
    public void hideGoogleButton() {
        registerWithGoogleLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the email option and sends the host to its login screen.
     */
    @Override
    public void showTaxes() {
        registerWithMailLayout.setVisibility(View.GONE);
        LoginFragment.LoginNavigationListener listener = getLoginNavigationListener();
        if (listener != null) {
            listener.navigateToLogin();
        }
    }

    /**
     * Falls back to the generic text when the message is null, as with an exception that carries
     * no message.
     */
    @Override
    public void showLoginError(String message) {
        if (message != null)
            showError(getString(R.string.Atencion), message);
        else
            showError(getString(R.string.Atencion), getString(R.string.Login_error));
    }

    /**
     * Shows the installed version name prefixed with v. Any failure while reading it shows the
     * fixed fallback instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            String version = pInfo.versionName;
            lblAppVersion.setText(String.format("v%s", version));
        } catch (Exception e) {
            lblAppVersion.setText(String.format("v%s", "3.14.1"));
        }
    }

    /**
     * presenter already exists here because onCreateView runs before onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        presenter.onResume();
    }

    @Override
    public void openUrl(String url) {
        final Intent intent = IntentFactory.createViewUrlIntent(url);
        startActivity(intent);
    }

    @Override
    public void onSave() {

    }

    @Override
    public void hideFacebookButton() {
        registerWithFacebookLayout.setVisibility(View.GONE);
    }

    /**
     * Uses a single button labelled R.string.Aceptar with a null action.
     */
    @Override
    public void showError(String title, String message) {
        DialogUtils.showMessageWithAction(title, message, getString(R.string.Aceptar), null, getActivity());
    }

    @Override
    public void showRegisterMessageWithoutClaim() {
        registerMessage.setText(R.string.Register_message_without_claim);
    }

    /**
     * Shown as a long toast, for example for the unticked-terms warning in the terms dialog.
     */
    @Override
    public void showMessage(String parameterMessageErro) {
        Toast.makeText(getContext(), parameterMessageErro, Toast.LENGTH_LONG).show();
    }

    /**
     * Finishes the host only while attached and not already finishing, so repeated or late calls
     * do nothing.
     */
    @Override
    public void finish() {
        final Activity activity = getActivity();
        if (isAdded() && activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }


    /**
     * The host activity must implement this. onAttach rejects any host that does not, and
     * getLoginNavigationListener returns it only while the host is live.
     */
    public interface LoginNavigationListener {
        void navigateToHome();

        void navigateToWelcome();

        void navigateToLogin();

        void navigateToRegister();
    }


    /**
     * Falls back to the stored activity when getActivity returns null. The dialog cannot be
     * cancelled by the user, so it stays up until onOpen or hideProgress dismisses it.
     */
    @Override
    public void showLoadingDialog() {
        Activity activity = getActivity() != null ? getActivity() : this.activity;
        if (activity != null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(getString(R.string.Cargando));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void showRegisterMessage() {
        registerMessage.setText(R.string.Register_message);
    }


    /**
     * Only RESULT_OK results reach the helpers, and each helper is called only if its button was
     * shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (facebookHelper != null)
                facebookHelper.onActivityResult(requestCode, resultCode, data);
            if (googleHelper != null)
                googleHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void hideProgress() {
        if (JalnonixApplication.getInstance().isLoggedIn()) { dismissProgressDialog(); return; } // a signed-in user stays
        // Starts a clear-task welcome screen, then finishes this activity through finish(), which
        // checks isAdded() and that the activity is still live.
        final Intent intent = WelcomeActivity.createClearTaskIntent(JalnonixApplication.getInstance());
        final Activity activity = getActivity();
        // Skipped when the host is gone or finishing.
        if (activity != null && !activity.isFinishing()) {
            startActivity(intent);
            finish();
        }
    }

    /**
     * super.onAttach sets the host, so getActivity is available here. A host without
     * LoginNavigationListener fails at once rather than at the first navigation.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        final Activity activity = getActivity();
        if (!(activity instanceof LoginFragment.LoginNavigationListener)) {
            // Throw Activity misuse error
            throw new IllegalStateException("Parent activity of LoginFragment must implement LoginRegisterView");
        }
    }

    @Override
    public void navigateToWelcome() {
        final LoginFragment.LoginNavigationListener listener = getLoginNavigationListener();
        if (listener != null) {
            listener.navigateToWelcome();
        }
    }

    /**
     * Binds the annotated views and click handlers, then creates a presenter and attaches this
     * fragment, so each new view gets its own presenter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);

        presenter = new LoginPresenter();
        presenter.attachView(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Helpers exist only after showFacebookButton or showGoogleButton ran, hence the null
        // checks.
        if (presenter != null) presenter.detachView();
        if (facebookHelper != null) facebookHelper.logOut();
        if (googleHelper != null) googleHelper.release();
    }

    /**
     * Every login listener calls this on both success and error to take down the loading dialog.
     */
    @Override
    public void onOpen() {
        dismissProgressDialog();
    }


    @Override
    public void showProgressBar() {

    }

    /**
     * Shows the Facebook button and registers a listener on the shared FacebookLoginManager, whose
     * setListener returns the manager that is kept as facebookHelper. On a token it clears the
     * stored session, shows the loading dialog and logs in to the backend. A cancel is only
     * logged.
     */
    @Override
    public void showFacebookButton() {
        Context appContext = getActivity() != null ? getActivity().getApplicationContext() : null;
        if (appContext == null) return;

        registerWithFacebookLayout.setVisibility(View.VISIBLE);

        facebookHelper = FacebookLoginManager.getInstance().setListener(new FacebookLoginManager.LoginListener() {
            @Override
            public void onCancel() {
                Timber.d("FacebookHelper:onCancel");
            }

            @Override
            public void onSuccess(final String token) {
                SessionManager.deleteSessionFile(appContext);
                showLoadingDialog();
                AuthService.loginWithFacebook(token, new AuthService.LoginListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        onOpen();
                        showLoginError(throwable.getMessage());
                        presenter.onLoginError(AppConstants.LoginProvider.Facebook);
                        // After a failed backend login, this logs out of LoginManager after the error is
                        // shown.
                        LoginManager.getInstance().logOut();
                    }

                    @Override
                    public void onComplete() {
                        onOpen();
                        presenter.onLoginSuccess(AppConstants.LoginProvider.Facebook);
                    }

                });

            }

            @Override
            public void onError(Throwable throwable) {
                // Provider-side errors show a dialog whose only button closes it; the presenter is
                // not told.
                DialogUtils.showDialog(getString(R.string.Atencion), throwable.getMessage(),
                        getContext(), getString(R.string.Aceptar),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        null,
                        null
                );
            }
        });


    }


    /**
     * Unlike Facebook and Google, the Apple layout gets its click listener here because the
     * binding class only looks it up, so clicks before this call do nothing.
     */
    @Override
    public void showAppleButton() {
        Context appContext = getActivity() != null ? getActivity().getApplicationContext() : null;
        if (appContext == null) return;

        registerWithAppleLayout.setVisibility(View.VISIBLE);
        registerWithAppleLayout.setOnClickListener(new AppleSignInClickListener(this));
    }

    @Override
    public void navigateToRegister() {
        final LoginFragment.LoginNavigationListener listener = getLoginNavigationListener();
        if (listener != null) {
            listener.navigateToRegister();
        }
    }

    @Override
    public void hideAppleButton() {
        registerWithAppleLayout.setVisibility(View.GONE);
    }

    //=============================================================== VIEW EVENTS

    @OnClick
    void onAccessWithFacebookClick() {
        // Check domain
        if (!presenter.checkDomainAllowed()) {
            return;
        }

        // Facebook login starts only after the terms are accepted; Cancel ends the flow.
        showTermsDialog(new ErrorResultCallback<Boolean>() {
            @Override
            public void onError(String message, Throwable throwable) {
            }

            @Override
            public void onResult(Boolean accountExists) {
                if (accountExists) {
                    final Activity parentActivity = getActivity();
                    // Login runs only with a helper from showFacebookButton and an activity that is
                    // not finishing.
                    if (facebookHelper != null && parentActivity != null && !parentActivity.isFinishing())
                        facebookHelper.logIn(parentActivity);
                }
            }
        });
    }

    /**
     * The binding class wires this to the Google layout. After the domain check and accepted
     * terms, it starts Google sign-in only if showGoogleButton created the helper; otherwise the
     * click has no effect.
     */
    @OnClick
    void onAccessWithGoogleClick() {
        // Check domain
        if (!presenter.checkDomainAllowed()) {
            return;
        }

        showTermsDialog(new ErrorResultCallback<Boolean>() {
            @Override
            public void onError(String message, Throwable throwable) {
            }

            @Override
            public void onResult(Boolean accountExists) {
                if (accountExists) {
                    if (googleHelper != null)
                        googleHelper.signIn();
                }
            }
        });
    }

    /**
     * Runs the same domain check as the provider buttons but skips the terms dialog and goes
     * straight to the host's login screen.
     */
    @OnClick
    void onAlreadyHaveAccountClick() {
        // Check domain
        if (!presenter.checkDomainAllowed()) {
            return;
        }

        // Navigate to login!
        final LoginFragment.LoginNavigationListener listener = getLoginNavigationListener();
        if (listener != null) {
            listener.navigateToLogin();
        }
    }

    /**
     * Leaves the decision to the presenter, with no domain check or terms dialog here.
     */
    @OnClick
    void onRegisterWithEmailClick() {
        presenter.onSubmit();
    }


}
