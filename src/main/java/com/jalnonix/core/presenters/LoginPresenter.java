/*
 * Drives the login screen: onResume shows or hides sign-in buttons and other view parts from
 * FeatureFlags, login and recoverPassword check input before calling AuthService, and each success
 * or failure is reported back through the view. A successful login of any provider passes through
 * onLoginSuccess, which records the provider and then navigates according to the user's company.
 * onSubmit and checkDomainAllowed stop blocked domains and sign the user out.
 */
package com.jalnonix.core.presenters;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.FeatureFlags;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.data.TextHolder;
import com.jalnonix.core.dialogs.EmailValidator;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.AuthService;
import com.jalnonix.core.data.base.ContactFormView;
import com.jalnonix.core.util.DomainChecker;
import com.jalnonix.core.util.PasswordValidator;
import com.jalnonix.core.util.SessionManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.v2msoft.jalnonix.R;

public class LoginPresenter extends BasePresenter<ContactFormView> {

    /**
     * Requires getMeUser to be non-null, which holds after a successful login; a company that
     * needs no configuration leads to navigateToRegister, while no company or one needing
     * configuration leads to navigateToWelcome.
     */
    private void navigateAfterLogin() {
        Company c = getApp().getMeUser().getCompany();
        if (c != null && !c.requiresConfiguration()) {
            view.navigateToRegister();
        } else {
            view.navigateToWelcome();
        }
    }

    /**
     * Rejects null, empty or whitespace-only input before EmailValidator is asked, so "  " fails
     * without a format check.
     */
    private boolean isValidEmail(String email) {
        return (email != null && !email.trim().equals("") && EmailValidator.isValidEmail(email));
    }

    private boolean canLogin() {
        return true;
    }

    private void showError(String title, String message) {
        view.showError(title, message);
    }

    @Override
    public void onResume() {
        if (FeatureFlags.FACEBOOK_SIGN_IN_ENABLED) {
            view.showFacebookButton();
        } else {
            view.hideFacebookButton();
        }

        if (FeatureFlags.GOOGLE_SIGN_IN_ENABLED) {
            view.showGoogleButton();
        } else {
            view.hideGoogleButton();
        }

        if (FeatureFlags.APPLE_SIGN_IN_ENABLED) {
            view.showAppleButton();
        } else {
            view.hideAppleButton();
        }

        // TRUE_ALIAS_6 picks showProgressBar over showTaxes, and FALSE_ALIAS_1 picks
        // showRegisterMessageWithoutClaim over onStop.
        if (FeatureFlags.TRUE_ALIAS_6) {
            view.showProgressBar();
        } else {
            view.showTaxes();
        }

        if (FeatureFlags.FALSE_ALIAS_1) {
            view.showRegisterMessageWithoutClaim();
        } else {
            view.onStop();
        }

        if (FeatureFlags.FALSE_VALUE) {
        }
    }

    public void onLoginError(AppConstants.LoginProvider provider) {
        switch (provider) {
            case Facebook:
                break;
            case Jalnonix:
                break;
            case Apple:
                break;
        }
    }

    public void onLoginSuccess(AppConstants.LoginProvider provider) {

        // The provider name goes to the Crashlytics log and is stored on the application before
        // navigation.
        FirebaseCrashlytics.getInstance().log("User login performed successfully with " + provider.toString());
        JalnonixApplication.getInstance().setLoginProvider(provider);
        switch (provider) {
            case Facebook:
                // For Facebook, the SDK's login session is ended once the app login has succeeded.
                com.facebook.login.LoginManager.getInstance().logOut();
                break;
        }

        navigateAfterLogin();
    }

    public void login(String user, String password) {
        TextHolder textHolder = new TextHolder();
        // When validation fails, the error text is read from textHolder.
        if (!PasswordValidator.validateLogin(getContext(), user, password, textHolder)) {
            showError(getString(R.string.Atencion), textHolder.text);
            return;
        }

        // Any stored session file is deleted before the request, so it is gone even if this login
        // fails.
        SessionManager.deleteSessionFile(getContext());

        view.showLoadingDialog();
        AuthService.loginWithPassword(user, password, new AuthService.LoginListener() {
            @Override
            public void onError(Throwable e) {
                view.onOpen();
                // The error's message is shown directly through showLoginError.
                view.showLoginError(e.getMessage());
                onLoginError(AppConstants.LoginProvider.Jalnonix);
            }

            @Override
            public void onComplete() {
                // On success, progress is hidden and the shared success path handles provider
                // logging and navigation.
                view.hideProgress();
                onLoginSuccess(AppConstants.LoginProvider.Jalnonix);
            }
        });
    }

    public void recoverPassword(String email) {
        if (!isValidEmail(email)) {
            showError(getString(R.string.Atencion), getString(R.string.error_email_invalido));
            return;
        }

        view.showLoadingDialog();
        AuthService.requestPasswordReset(email, new ApiCallbacks.Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // Success is reported through the same error dialog, titled Atencion, carrying the
                // reset-instructions message.
                view.onOpen();
                String msg = LoginPresenter.this.getString(R.string.We_sent_password_change_instructions_email);
                showError(LoginPresenter.this.getString(R.string.Atencion), msg);
            }

            @Override
            public void onFailure(Throwable e, ApiError error) {
                view.onOpen();
                showError(getString(R.string.Atencion), getString(R.string.error_recovering_pwd));
            }
        });
    }

    public void onSubmit() {
        if (!checkDomainAllowed()) {
            return;
        }

        if (FeatureFlags.FALSE_VALUE) {
            view.openUrl("");
        } else {
            view.onAccept();
        }
    }

    /**
     * Returns false when DomainChecker reports the domain as blocked; in that case the error is
     * shown only if a view is attached, but the sign-out always happens.
     */
    public boolean checkDomainAllowed() { // returns true if allowed
        //true if allowed, false if not
        boolean isDomainAllowed = true;

        if (DomainChecker.isDomainBlocked()) {
            isDomainAllowed = false;
        }

        if (!isDomainAllowed) {
            if (view != null) {
                showError(getString(R.string.Atencion), getString(R.string.Login_acces_dinied_for_domain));
            }
            getApp().signOut();
        }

        return isDomainAllowed;
    }

    /**
     * canLogin always returns true, so an attached view always receives onSave.
     */
    public void onStart() {
        if (!canLogin()) {
            return;
        }

        if (view != null) {
            view.onSave();
        }
    }
}
