/*
 * Runs the login and session bootstrap as a chain of asynchronous calls, each started from the
 * success callback of the one before. A token call stores the OAuth tokens, then the current user
 * is loaded, then permissions, then companies, then the domain configuration and payment methods,
 * and setup completes with a shortcut refresh and LoginListener.onComplete. Any failing step calls
 * listener.onError and stops the chain. Shared state lives in the JalnonixApplication singleton
 * and in SessionManager, so each step depends on what earlier steps stored there. Password change
 * and reset stand outside this chain and report through ApiCallbacks.Callback.
 */
package com.jalnonix.core.service;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.auth.AutologinToken;
import com.jalnonix.core.api.models.auth.ChangePasswordRequest;
import com.jalnonix.core.api.models.auth.OAuthTokenResponse;
import com.jalnonix.core.api.models.auth.RememberPasswordRequest;
import com.jalnonix.core.api.models.company.LightWeightCompany;
import com.jalnonix.core.api.models.configuration.DomainConfiguration;
import com.jalnonix.core.api.models.payment.PaymentMethod;
import com.jalnonix.core.api.models.session.Session;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.Country;
import com.jalnonix.core.api.models.user.FiscalRegion;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.api.models.user.User;
import com.jalnonix.core.api.models.user.UserPermissions;
import com.jalnonix.core.dialogs.ShortcutHelper;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.callbacks.ErrorHandlingCallback;
import com.jalnonix.core.callbacks.RawResponseCallback;
import com.jalnonix.core.network.api.UserService;
import com.jalnonix.core.dates.ApiErrorParser;
import com.jalnonix.core.imaging.AuthApiHolder;
import com.jalnonix.core.imaging.AuthApiPlainHolder;
import com.jalnonix.core.imaging.ExpenseApiHolder;
import com.jalnonix.core.util.CrashReporter;
import com.v2msoft.jalnonix.R;

import java.util.Date;
import java.util.List;
import timber.log.Timber;

/**
 * Authentication and session bootstrap orchestrator.
 *
 * Supports password login, provider-based login (Google/Facebook/Apple), refresh flow,
 * user and domain/company configuration loading, account signup, and password management.
 */
public class AuthService extends ApiCallbacks{

    /**
     * Listener notified after a successful full login flow or a terminal error.
     */
    public interface LoginListener {
        /**
         * onComplete normally ends the whole chain, but some branches call it early, such as an
         * empty company list or a pending-payment block, so it does not by itself mean that every
         * step ran.
         */
        void onComplete();
        void onError(Throwable throwable);
    }

    /**
     * Wraps the caller's callback in BaseResponseCallback; with a null callback the request is
     * still sent and its result is dropped.
     */
    public static void changePassword(String originalPassword, String newPassword,  final Callback<User> callback) {
        AuthApiHolder.getAuthApi().changePassword(new ChangePasswordRequest(originalPassword, newPassword))
                .enqueue(new BaseResponseCallback<>(new Callback<User>() {
                    @Override
                    public void onSuccess(User result) {
                        if(callback!=null){
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, ApiError resultError) {
                        if(callback!=null){
                            // Only a message exactly equal to "Not Found" is swapped for the
                            // localized invalid-old-password message; resultError is passed on
                            // unchanged, and calling equals on the literal keeps a null message
                            // from throwing.
                            if("Not Found".equals(throwable.getMessage())){
                                String msg = JalnonixApplication.getInstance().getString(R.string.error_contranya_antigua_invalida);
                                throwable = new RuntimeException(msg);
                            }
                            callback.onFailure(throwable, resultError);
                        }
                    }
                }));
    }

    public static void loadAutologinToken(final Callback<AutologinToken> callback){
        AuthApiHolder.getAuthApi().getAutologinToken().enqueue(new BaseResponseCallback<>(callback));
    }

    /**
     * Starts the user part of the chain; loadCompanies is not used here but passed through
     * loadUserPermissions to loadUserCompanies, where it becomes showFirstCompanyOnFail.
     */
    public static void loadCurrentUser(final LoginListener listener, final boolean loadCompanies) {
        UserService userService = ExpenseApiHolder.getExpenseApi();
        Timber.d("API: Getting current user ...");

        userService.getCurrentUser().enqueue(new BaseResponseCallback<>(new Callback<MeUser>() {
            @Override
            public void onSuccess(MeUser result) {

                result.getUser();

                Company company = result.getCompany();
                // Finds the company's FiscalRegion object by id in its country's list; for
                // example, id 3 against regions with ids 1, 3 and 5 picks the second one. A
                // company that needs configuration, or one with no matching id, is left as it is.
                if(company != null && !company.requiresConfiguration()){
                    long fiscalRegionId = company.getFiscalRegionId();
                    Country country = company.getCountry();
                    if(country != null){
                        for(FiscalRegion fiscalRegion: country.getFiscalRegions()) {
                            if (fiscalRegion.getId() == fiscalRegionId) {
                                company.setFiscalRegion(fiscalRegion);
                                break;
                            }
                        }
                    }
                }

                // Before the new user replaces the old one, the previous user's company is saved
                // as the stored company and made current; on first login there is no previous
                // user, so this block is skipped.
                if(JalnonixApplication.getInstance()!=null &&
                        JalnonixApplication.getInstance().getMeUser()!=null &&
                        JalnonixApplication.getInstance().getMeUser().getCompany()!=null){
                    Company previousCompany = JalnonixApplication.getInstance().getMeUser().getCompany();
                    JalnonixApplication.getInstance().setStoredCompany(previousCompany);
                    JalnonixApplication.getInstance().setCompany(JalnonixApplication.getInstance().getMeUser().getCompany());
                }

                // lastUpdate is what refreshUserIfStale compares against its 20-minute limit.
                JalnonixApplication.getInstance().setUser(result);
                JalnonixApplication.getInstance().setLastUpdate(new Date());

                CrashReporter.setCustomKeys(null, JalnonixApplication.getInstance());
                // Permissions must be loaded after setUser, because their success handler attaches
                // them to the MeUser stored here.
                loadUserPermissions(listener, loadCompanies);

            }

            @Override
            public void onFailure(Throwable throwable, ApiError resultError) {
                if(listener!=null) {
                    listener.onError(throwable);
                }
            }
        }));
    }

    public static void loadUserCompanies(final LoginListener listener, boolean showFirstCompanyOnFail) {
        Timber.d("API: Getting user companies...");
        CompanyService.fetchCompanies(new Callback<List<LightWeightCompany>>() {
            @Override
            public void onSuccess(List<LightWeightCompany> result) {
                //store them in app memory
                if (result != null && result.size()>0) {
                    // Companies are stored first, because the default-company search below reads
                    // them back from the application.
                    JalnonixApplication.getInstance().setCompanies(result);

                    // When the user already has a company, it is made current and the chain goes
                    // straight to the domain configuration with no company switch.
                    if(JalnonixApplication.getInstance().getMeUser()!=null && JalnonixApplication.getInstance().getMeUser().getCompany()!=null){
                        JalnonixApplication.getInstance().setCompany(JalnonixApplication.getInstance().getMeUser().getCompany());
                        loadDomainConfiguration(listener);
                        return;
                    }

                    LightWeightCompany toLoad = null;
                    //check if we have a default company...
                    for (LightWeightCompany c : JalnonixApplication.getInstance().getCompanies()) {
                        if (c.isDefault()) {
                            toLoad = c;
                        }
                    }
                    // switch to the default company (or the first one on the list)
                    if (toLoad==null) {
                        // Taking index 0 is safe here because this branch requires a non-empty
                        // list.
                        toLoad = JalnonixApplication.getInstance().getCompanies().get(0);
                    }
                    // The listener is handed on, so the completion or error for this path is
                    // reported from changeCompanyById.
                    CompanyService.changeCompanyById(toLoad.getId(), listener);
                } else {
                    // A null or empty result is still stored, replacing any earlier list.
                    JalnonixApplication.getInstance().setCompanies(result);
                    // When showFirstCompanyOnFail is true, this branch opens the first company and
                    // does not call the listener itself.
                    if (showFirstCompanyOnFail) {
                        ErrorHandlingCallback.openFirstCompany();
                    }
                    else {
                        if(listener!=null)
                            listener.onComplete();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, ApiError resultError) {
                Timber.e(throwable, "onFailure: Response getUserCompanies failed");
                if(listener!=null)
                    listener.onError(throwable);
            }
        });
    }

    private static void loadUserPermissions(final LoginListener listener, boolean loadCompanies) {
        UserService userService = ExpenseApiHolder.getExpenseApi();
        Timber.d("API: Getting user Permissions...");
        userService.getUserPermissions().enqueue(new BaseResponseCallback<>(new Callback<UserPermissions>() {
            @Override
            public void onSuccess(UserPermissions result) {
                // Without a stored user the permissions are dropped, but the chain still goes on
                // to the companies.
                if(JalnonixApplication.getInstance().getMeUser()!=null){
                    JalnonixApplication.getInstance().getMeUser().setPermissions(result);
                }
                loadUserCompanies(listener, loadCompanies);
            }

            @Override
            public void onFailure(Throwable throwable, ApiError resultError) {
                Timber.e(throwable, "onFailure: Response getUserPermissions failed");
                if(listener!=null)
                    listener.onError(throwable);
            }
        }));
    }

    private static void loadDomainConfiguration(final LoginListener listener) {
        Timber.d("API: Getting domain configuration...");
        CompanyService.fetchDomainConfiguration(new Callback<DomainConfiguration>() {
            @Override
            public void onSuccess(DomainConfiguration result) {
                if (result != null) {
                    // The configuration is stored and the chat timer started before the
                    // pending-payment check, so both happen even when the chain ends early below.
                    JalnonixApplication.getInstance().setConfiguration(result);
                    JalnonixApplication.getInstance().startChatTimer();
                    if (JalnonixApplication.getInstance() == null)
                        onFailure(new IllegalArgumentException("Invalid getDomainConfiguration response"), null);

                    // A pending-payment block on either the user's company or the domain
                    // configuration skips the payment lookup and calls onComplete directly, so
                    // markSetupComplete and its shortcut refresh do not run.
                    if((JalnonixApplication.getInstance().getMeUser() != null && JalnonixApplication.getInstance().getMeUser().getCompany().isDisabledByPendingPayment())
                            || JalnonixApplication.getInstance().getDomainConfiguration().isDisabledByPendingPayment()) {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }else{
                        checkPaymentMethods(listener);
                    }
                } else {
                    // A null configuration goes to this callback's own onFailure, so the listener
                    // receives an IllegalArgumentException.
                    onFailure(new IllegalArgumentException("Invalid getDomainConfiguration response"), null);
                }
            }

            @Override
            public void onFailure(Throwable throwable, ApiError resultError) {
                Timber.e(throwable, "onFailure: Response failed");
                if(listener!=null)
                    listener.onError(throwable);
            }
        });
    }

    private static void checkPaymentMethods (final LoginListener listener) {
        //We don't check payment methods if the user has the work hours register permission
        if(JalnonixApplication.getInstance().getMeUser() != null && JalnonixApplication.getInstance().getMeUser().getPermissions() != null
                && JalnonixApplication.getInstance().getMeUser().getPermissions().isCompanyUserWorkHoursRegister()){
            // Users holding the work-hours permission skip the payment method request altogether.
            markSetupComplete(listener);
        }else{
            PaymentService.getPaymentMethods(new Callback<List<PaymentMethod>>() {
                @Override
                public void onSuccess(List<PaymentMethod> result) {
                    // Payment methods are stored before completion; a failed request ends the
                    // chain through onError without a shortcut refresh.
                    JalnonixApplication.getInstance().setPaymentMethods(result);
                    markSetupComplete(listener);
                }

                @Override
                public void onFailure(Throwable throwable, ApiError resultError) {
                    Timber.e(throwable, "onFailure: Response loadPaymentMethods failed");
                    if(listener!=null) {
                        listener.onError(throwable);
                    }
                }
            });
        }
    }

    /**
     * The final step of a full login: shortcuts are refreshed with true as the second argument,
     * then the listener is told the chain is done.
     */
    private static void markSetupComplete(LoginListener listener) {
        ShortcutHelper.refreshShortcuts(JalnonixApplication.getInstance(), true);
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * Each provider login exchanges the provider's token for OAuth tokens through the plain auth
     * API and then joins the common path in handleTokenCall.
     */
    public static void loginWithApple(String accessToken, final LoginListener listener) {
        retrofit2.Call<OAuthTokenResponse> call =
                AuthApiPlainHolder.getAuthApiPlain().exchangeToken("apple", accessToken, AppConstants.getClientId(), AppConstants.getClientSecret(),"offline_access");
        handleTokenCall(call, listener);
    }

    public static void loginWithFacebook(String accessToken, final LoginListener listener) {
        retrofit2.Call<OAuthTokenResponse> call =
                AuthApiPlainHolder.getAuthApiPlain().exchangeToken("facebook", accessToken, AppConstants.getClientId(), AppConstants.getClientSecret(),"offline_access");
        handleTokenCall(call, listener);
    }

    public static void loginWithGoogle(String accessToken, final LoginListener listener) {
        // Google uses exchangeTokenForAndroid, which takes an extra boolean the other providers do not.
        retrofit2.Call<OAuthTokenResponse> call =
                AuthApiPlainHolder.getAuthApiPlain().exchangeTokenForAndroid("google", accessToken, AppConstants.getClientId(), AppConstants.getClientSecret(),true,"offline_access");
        handleTokenCall(call, listener);
    }

    /**
     * The listener is called without a null check here, so callers must pass one; a missing
     * session or a missing refresh token is reported as an IllegalStateException without any
     * request.
     */
    public static void refreshLogin(final LoginListener listener) {
        Session currentSession = SessionManager.getSession();
        if(currentSession == null) {
            listener.onError(new IllegalStateException("We do not have a session!"));
            return;
        }

        String refreshToken;
        if(( (refreshToken = currentSession.getRefreshToken())!=null) ){
            // A successful refresh runs the full chain again, user and companies included, not
            // just the token update.
            retrofit2.Call<OAuthTokenResponse> call = AuthApiPlainHolder.getAuthApiPlain().refreshAccessToken("refresh_token", refreshToken, AppConstants.getClientId(), AppConstants.getClientSecret(),"offline_access");
            handleTokenCall(call, listener);
            return;
        }

        listener.onError(new IllegalStateException("Session exists but Access Token is null!"));
    }

    public static void loginWithPassword(String userEmail, String password, final LoginListener listener) {
        retrofit2.Call<OAuthTokenResponse> call = AuthApiPlainHolder.getAuthApiPlain().loginWithPassword("password", userEmail, password, AppConstants.getClientId(), AppConstants.getClientSecret(),"offline_access");
        handleTokenCall(call, listener);

    }

    /**
     * Logs, then forwards the error; used for both a failed token call and a null token body.
     */
    private static void notifyLoginFailure(Throwable throwable, LoginListener listener) {
        Timber.e(throwable, "onLoginFailure");
        if(listener!=null) {
            listener.onError(throwable);
        }
    }


    /**
     * Uses RawResponseCallback because the token endpoints return OAuthTokenResponse directly
     * instead of a BaseResponse wrapper. Tokens are stored before loadCurrentUser, since the user
     * request needs them.
     */
    private static void handleTokenCall(retrofit2.Call<OAuthTokenResponse> call, final LoginListener listener) {
        call.enqueue(new RawResponseCallback<OAuthTokenResponse>(new Callback<OAuthTokenResponse>() {
            @Override
            public void onSuccess(OAuthTokenResponse result) {
                if(result != null) {
                    SessionManager.storeTokens(result);
                    loadCurrentUser(listener, true);
                } else {
                    notifyLoginFailure(new RuntimeException("OAuth token on response was null"), listener);
                }
            }

            @Override
            public void onFailure(Throwable throwable, ApiError resultError) {
                notifyLoginFailure(throwable, listener);
            }
        }));
    }

    /**
     * The user is reloaded when none is cached, when no update time is known, or when the cached
     * copy is at least 1200000 ms (20 × 60 × 1000) old. Math.abs counts a future timestamp by its
     * distance. For example, an update 25 minutes ago gives 1500000, which reloads; an update 10
     * minutes ago gives 600000, which does nothing, and the listener is never called in that case.
     */
    public static void refreshUserIfStale(final LoginListener listener) {
        JalnonixApplication app = JalnonixApplication.getInstance();

        if(app.getMeUser() != null && app.getLastUpdate() != null){
            Date now = new Date();
            long diff = Math.abs(now.getTime() - app.getLastUpdate().getTime());
            // reload the user when the cached one is 20 minutes old or more
            if(diff >= 1200000L){
                loadCurrentUser(listener, true);
            }
        } else {
            loadCurrentUser(listener, true);
        }
    }

    /////////////////////////////////////////////////
    // Signup and password reset
    /////////////////////////////////////////////////

    public static void signUp(String email, String password, final LoginListener listener) {
        // Signup goes through the same token handling as a login, so a successful signup also logs
        // the new account in and loads its user and companies.
        retrofit2.Call<OAuthTokenResponse> call =
                AuthApiPlainHolder.getAuthApiPlain().loginWithUsernameAndPassword("signup", email, password, AppConstants.getClientId(), AppConstants.getClientSecret(), "offline_access");
        handleTokenCall(call, listener);
    }

    ///////////////////////////////////////////
    // Password reset
    ///////////////////////////////////////////

    public static void requestPasswordReset(String userEmail, final Callback<Void> callback) {
        retrofit2.Call<BaseResponse<Boolean>> call =  AuthApiPlainHolder.getAuthApiPlain().rememberPassword(new RememberPasswordRequest(userEmail));
        call.enqueue(new retrofit2.Callback<BaseResponse<Boolean>>() {
            @Override
            public void onResponse(retrofit2.Call<BaseResponse<Boolean>> call, retrofit2.Response<BaseResponse<Boolean>> response) {
                // Any status of 400 or more becomes a RuntimeException carrying the parsed or
                // generic error message, with a null ApiError. Lower statuses report success with
                // null, whatever Boolean the body holds.
                if (response.code() >= 400) {
                    String errorMessage = ApiErrorParser.getResponseErrorMessage(response);
                    if (callback != null) {
                        callback.onFailure(new RuntimeException(errorMessage), null);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BaseResponse<Boolean>> call, Throwable t) {
                // Transport failures pass the original Throwable through unchanged.
                if (callback != null) {
                    callback.onFailure(t, null);
                }
            }
        });
    }
}
