/*
 * Turns failed network results into user-facing effects and listener calls, shared by the Retrofit
 * callback subclasses. handleHttpError treats any status of 400 or more as handled: 401 signs the
 * user out, and other codes are parsed into an ApiError whose code may trigger navigation, a
 * dialog or a rewritten message before the listener's onFailure runs. handleFailure maps transport
 * exceptions to localized messages. Most static helpers act on the application's current activity,
 * starting another screen and finishing it.
 */
package com.jalnonix.core.callbacks;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.dates.ApiErrorParser;
import com.jalnonix.core.imaging.OkHttpClientHolder;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.AuthService;
import com.jalnonix.core.service.CompanyService;
import com.jalnonix.core.data.AppException;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.activities.NoCompaniesActivity;
import com.jalnonix.core.ui.activities.WelcomeActivity;
import com.jalnonix.core.ui.fragments.BaseFragment;
import com.jalnonix.core.util.SessionManager;
import com.v2msoft.jalnonix.R;

import retrofit2.Response;
import timber.log.Timber;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ErrorHandlingCallback<T> {

    /**
     * Listener for results; when null, errors are still handled for their side effects but no one
     * is notified.
     */
    protected ApiCallbacks.Callback<T> callback;

    public ErrorHandlingCallback(ApiCallbacks.Callback<T> callback) {
        this.callback = callback;
    }

    /**
     * Returns true when the status is 400 or more, meaning the response has been dealt with and
     * the body must not be read as a result; false tells the caller to treat it as a success.
     */
    protected boolean handleHttpError(Response<?> response) {
        final Application application = JalnonixApplication.getInstance();

        int code = response.code();
        if(code >= 400) {
            // For 401 the listener is never called; the user is signed out and sent to the welcome
            // screen.
            if(code == 401) {
                DialogUtils.showLongToastRes(application, R.string.error_session_expired);
                JalnonixApplication.getInstance().signOut();
                application.startActivity(WelcomeActivity.createClearTaskIntent(application));
            } else {
                // The null check below covers a response from which no ApiError was extracted.
                ApiError apiError = ApiErrorParser.extractResponseError(response);

                // handleApiError runs first for its side effects; the listener hears of the error
                // only if it returns true and a listener exists.
                if(handleApiError(apiError) && callback != null) {
                    if(apiError != null) {
                        // A non-empty extra message nested in the error's extra object takes
                        // precedence over the main error message as the exception text.
                        if(apiError.getExtra() != null && apiError.getExtra().getExtra() != null && !apiError.getExtra().getExtra().isEmpty()) {
                            callback.onFailure(new RuntimeException(apiError.getExtra().getExtra()), apiError);
                        } else {
                            callback.onFailure(new RuntimeException(apiError.getErrorMessage()), apiError);
                        }

                    } else {
                        // Without an ApiError, a 404 becomes an AppException and any other code a
                        // RuntimeException; both carry the same not-found string, or a fixed
                        // English text when the application instance is null.
                        if(response.code() == 404)
                            callback.onFailure(new AppException(application != null ? application.getApplicationContext().getString(R.string.error_404_response_not_found) : "An unexpected error ocurred. Please try again."), null);
                        else
                            callback.onFailure(new RuntimeException(application != null ? application.getApplicationContext().getString(R.string.error_404_response_not_found) : "An unexpected error ocurred. Please try again."), null);
                    }
                }
            }

            // Any code of 400 or more counts as handled, whether or not the listener was notified.
            return true;
        } else {
            return false;
        }
    }

    // Returns whether the callback should still be notified of the error
    private boolean handleApiError(ApiError apiError) {
        // No parsed error means nothing specific to do, so the listener is told.
        if(apiError == null)
            return true;

        // The authenticated client's HTTP cache is emptied for every parsed API error, before the
        // code is examined; a failure while evicting is ignored.
        okhttp3.Cache cache = OkHttpClientHolder.getAuthenticatedClient().cache();
        if (cache != null) {
            try { cache.evictAll(); } catch (IOException ignored) { }
        }
        // Codes not listed fall through to the final return true; cases that break also end there,
        // so the listener is still notified after their handler runs.
        switch(apiError.getApiErrorCode()) {
            case SESSION_OVERWRITTEN:
                handleSessionOverwritten(apiError);
                break;

            // Deactivated or deleted users get a dialog that ends the session on confirmation, and
            // the listener is not told.
            case USER_DEACTIVATED:
                showErrorDialog(apiError, R.string.Tu_usuario_ha_sido_desactivado);
                return false;

            case USER_DELETED:
                showErrorDialog(apiError, R.string.Tu_usuario_ha_sido_eliminado);
                return false;

            case ACCESS_REMOVED:
                handleAccessRemoved(apiError);
                break;

            case DISABLED_BY_PENDING_PAYMENT:
                handlePendingPayment(apiError);
                break;

            case DOMAIN_DISABLED_BY_PENDING_PAYMENT_USER:
            case DOMAIN_DISABLED_BY_PENDING_PAYMENT_MANAGER:
                handleDomainDisabled(apiError);
                return false;

            // These three codes keep the listener informed but first replace the server message
            // with a localized string, which becomes the exception text unless the error carries a
            // non-empty extra message.
            case API_ERROR_REGISTRATION_EMAIL_ALREADY_EXISTS:
                apiError.setErrorMessage(JalnonixApplication.getInstance().getString(R.string.error_login_email_exists));
                return true;

            case API_ERROR_EXCEDED_SPACE_DV:
                apiError.setErrorMessage(JalnonixApplication.getInstance().getString(R.string.message_need_more_space_contract_more));
                return true;

            case API_ERROR_NEED_EMAIL_SEND_EMAIL_CATALOG_STOCK:
                apiError.setErrorMessage(JalnonixApplication.getInstance().getString(R.string.error_need_email_send_email_catalog));
                return true;
        }

        return true;
    }

    private static void handleDomainDisabled(ApiError apiError) {
        // If the current activity is MainActivity holding a fragment tagged FRAGMENT_CONFIGURATION
        // that is visible, only its loading indicator is turned off. Otherwise companies are
        // reloaded and MainActivity opens once that completes. A failed reload is only logged.
        if(JalnonixApplication.getInstance().getCurrentActivity() instanceof MainActivity && ((MainActivity) JalnonixApplication.getInstance().getCurrentActivity()).getSupportFragmentManager().findFragmentByTag("FRAGMENT_CONFIGURATION") != null && ((MainActivity)JalnonixApplication.getInstance().getCurrentActivity()).getSupportFragmentManager().findFragmentByTag("FRAGMENT_CONFIGURATION").isVisible()) {
            ((BaseFragment) ((MainActivity) JalnonixApplication.getInstance().getCurrentActivity()).getSupportFragmentManager().findFragmentByTag("FRAGMENT_CONFIGURATION")).showLoading(false);
        } else {
            AuthService.loadUserCompanies(new AuthService.LoginListener() {
                @Override
                public void onError(Throwable throwable) {
                    Log.d("DEBUG","Login error");
                }

                @Override
                public void onComplete() {
                    goToMain();
                }
            }, true);
        }

    }

    /**
     * Builds the welcome intent, carrying the server message, from the current activity before
     * clearing the session, then starts it and finishes that activity; a current activity is
     * required.
     */
    private static void handleSessionOverwritten(ApiError apiError) {
        JalnonixApplication app = JalnonixApplication.getInstance();
        Activity activity = app.getCurrentActivity();
        Intent welcomeIntent = WelcomeActivity.createMessageIntent(activity, apiError.getErrorMessage());
        SessionManager.clearSession(app);

        activity.startActivity(welcomeIntent);
        activity.finish();
    }

    /**
     * Calls changeCompanyById with 0 and, once that completes, switches to the first company in
     * the application's list, or opens the no-companies screen when the list is null or empty.
     * Errors from either step are dropped, so nothing visible happens on failure.
     */
    public static void openFirstCompany(){
        CompanyService.changeCompanyById(0L, new AuthService.LoginListener() {
            @Override
            public void onComplete() {
                JalnonixApplication app = JalnonixApplication.getInstance();
                if (app.getCompanies() != null && app.getCompanies().size() > 0){
                    CompanyService.changeLightWeightCompany(app.getCompanies().get(0), new AuthService.LoginListener() {
                        public void onError(Throwable throwable) {
                        }

                        public void onComplete() {
                            Activity activity = JalnonixApplication.getInstance().getCurrentActivity();
                            Intent intent = MainActivity.createChangedCompanyIntent(activity);

                            activity.startActivity(intent);
                            activity.finish();
                        }
                    });
                }else {
                    Activity activity = JalnonixApplication.getInstance().getCurrentActivity();
                    Intent intent = new Intent(activity, NoCompaniesActivity.class);
                    // The new screen becomes the only one in its task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });


    }

    /**
     * Removed access is handled by moving to the first available company; the error itself is not
     * used.
     */
    private static void handleAccessRemoved(ApiError apiError) {
        openFirstCompany();
    }

    /**
     * Reloads the current user and then reopens MainActivity from the current activity; a failed
     * reload is ignored.
     */
    private static void handlePendingPayment(ApiError apiError) {
        AuthService.loadCurrentUser(new AuthService.LoginListener() {
            @Override
            public void onComplete() {
                Activity activity = JalnonixApplication.getInstance().getCurrentActivity();
                Intent intent = MainActivity.createIntent(activity);

                activity.startActivity(intent);
                activity.finish();
            }

            @Override
            public void onError(Throwable throwable) {

            }
        },false);
    }

    /**
     * title is a string resource id shown as the dialog body under a fixed heading. On
     * confirmation the session is cleared and the welcome screen opened from the activity current
     * at that moment, read again because it may differ from the one that showed the dialog.
     */
    private static void showErrorDialog(ApiError apiError, int title) {
        final Activity activity = JalnonixApplication.getInstance().getCurrentActivity();
        DialogUtils.showMessageWithAction(activity.getString(R.string.Atencion),
                activity.getString(title), activity.getString(R.string.Aceptar),
                (dialog,onClick)->{
                    JalnonixApplication app = JalnonixApplication.getInstance();

                    Activity currentActivity = app.getCurrentActivity();
                    Intent welcomeIntent = WelcomeActivity.createClearTaskIntent(currentActivity);
                    SessionManager.clearSession(app);

                    currentActivity.startActivity(welcomeIntent);
                    currentActivity.finish();
                }, activity );
    }

    static void goToMain() {
        openMainActivity();
    }

    private static void openMainActivity() {
        Activity activity = JalnonixApplication.getInstance().getCurrentActivity();
        Intent intent = MainActivity.createIntent(activity);

        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * SocketTimeoutException is tested before UnknownHostException and IOException because both
     * are IOException subclasses and would otherwise get the generic message. Each match is
     * replaced by a new exception of the same kind with localized text, dropping the original
     * message and cause; any other throwable is passed on unchanged.
     */
    protected void handleFailure(Throwable t) {
        if(callback != null) {
            Throwable newThrow = t;
            if (newThrow instanceof SocketTimeoutException) {
                newThrow = new SocketTimeoutException(JalnonixApplication.getInstance().getString(R.string.error_generic_server_down));
            } else if (newThrow instanceof UnknownHostException) {
                Timber.w("Error general: " + newThrow.getMessage());
                newThrow = new UnknownHostException(JalnonixApplication.getInstance().getString(R.string.error_no_internet));
            } else if (newThrow instanceof IOException) {
                Timber.w("Error general: " + newThrow.getMessage());
                newThrow = new IOException(JalnonixApplication.getInstance().getString(R.string.error_inesperado));
            }

            // The ApiError argument is always null on this path.
            callback.onFailure(newThrow, null);
        }
    }
}
