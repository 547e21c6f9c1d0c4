/*
 * Switches the signed-in user to another company and wraps the company endpoints.
 * changeCompanyById needs a stored session: it sends the session's refresh token, client id and
 * secret to loginForCompany. On success it stores the new tokens, deletes pending uploads and
 * reloads the current user through AuthService, reporting back through the LoginListener. Without
 * a session it logs the session state, clears the session and sends the user to WelcomeActivity.
 * The other methods pass requests to CompanyApi through BaseResponseCallback or build avatar URLs
 * from the API base URL.
 */
package com.jalnonix.core.service;

import android.app.Activity;
import android.content.Intent;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.auth.OAuthTokenResponse;
import com.jalnonix.core.api.models.company.CreateCompanyRequest;
import com.jalnonix.core.api.models.company.LightWeightCompany;
import com.jalnonix.core.api.models.configuration.DomainConfiguration;
import com.jalnonix.core.api.models.session.Session;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.configure.ConfigureCompanyModel;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.network.api.AuthApi;
import com.jalnonix.core.network.api.CompanyApi;
import com.jalnonix.core.dates.ApiErrorParser;
import com.jalnonix.core.imaging.AuthApiPlainHolder;
import com.jalnonix.core.imaging.CompanyApiHolder;
import com.jalnonix.core.ui.activities.WelcomeActivity;
import com.jalnonix.core.download.PendingUploadStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.v2msoft.jalnonix.R;

import logging.log.Logger;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyService {

	public static void changeCompanyById(final long companyId, final AuthService.LoginListener loginListener) {
		final AuthApi authApi = AuthApiPlainHolder.getAuthApiPlain();

		final String clientId = AppConstants.getClientId();
		final String clientSecret = AppConstants.getClientSecret();
		Session session = SessionManager.getSession();

		// With no session the listener is never called, and the error screen is the only outcome.
		if (session == null) {
			FirebaseCrashlytics.getInstance().log("Error change company and data in shared preferences - " + SessionManager.describeState());
			showSessionError();
			return;
		}

		final String refreshToken = session.getRefreshToken();

		final String companyLog = "Changing company ...";

		Logger.info(companyLog);

		authApi.loginForCompany("change_company", companyId, clientId, clientSecret, refreshToken).enqueue(new Callback<OAuthTokenResponse>() {
			@Override
			public void onResponse(Call<OAuthTokenResponse> call, Response<OAuthTokenResponse> response) {
				// All handling of a response, including storing the tokens, runs only when a
				// listener was given.
				if (loginListener != null) {
					// Any status of 400 or above becomes an error carrying the message
					// ApiErrorParser extracts from the response; every lower status is taken as
					// success.
					if (response.code() >= 400) {
						final String errorMessage = ApiErrorParser.getResponseErrorMessage(response);
						loginListener.onError(new RuntimeException(errorMessage));
					} else {
						// Tokens are stored before pending uploads are cleared and the user is
						// reloaded, so both steps run after the session already holds the new
						// tokens.
						SessionManager.storeTokens(response.body());

						PendingUploadStore.deletePendingUploads(JalnonixApplication.getInstance());
						// The second argument is true for any nonzero companyId.
						AuthService.loadCurrentUser(loginListener, companyId != 0);
					}
				}
			}

			@Override
			public void onFailure(Call<OAuthTokenResponse> call, Throwable t) {
				// Transport failures are logged and passed to the listener unchanged.
				Logger.e(t, "onFailure: Response failed");
				if (loginListener != null) {
					loginListener.onError(t);
				}
			}
		});
	}

	/**
	 * Only the company's id is used.
	 */
	public static void changeLightWeightCompany(final LightWeightCompany company, final AuthService.LoginListener loginListener) {
		changeCompanyById(company.getId(), loginListener);
	}

	/**
	 * Same as changeLightWeightCompany, for a full Company.
	 */
	public static void changeFullCompany(final Company company, final AuthService.LoginListener loginListener) {
		changeCompanyById(company.getId(), loginListener);
	}

	public static void configureCompany(final Company company, final ApiCallbacks.Callback<Company> callback) {
		CompanyApi companyApi = CompanyApiHolder.getCompanyApi();
		// The Company is wrapped in a ConfigureCompanyModel before sending.
		ConfigureCompanyModel configureCompanyModel = new ConfigureCompanyModel(company);
		companyApi.configureCompany(configureCompanyModel).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void createCompany(String companyName, final ApiCallbacks.Callback<Company> callback) {
		CompanyApi companyApi = CompanyApiHolder.getCompanyApi();
		CreateCompanyRequest config = new CreateCompanyRequest(companyName);
		companyApi.createCompany(config).enqueue(new BaseResponseCallback<>(callback));
	}

	/**
	 * Builds the intent against the current activity before the session is cleared. Clearing goes
	 * through the SessionManager in the util package, not the one in this package used above. It
	 * then starts WelcomeActivity with the session-not-saved message and finishes the current
	 * activity.
	 */
	private static void showSessionError() {
		JalnonixApplication app = JalnonixApplication.getInstance();
		Activity activity = app.getCurrentActivity();
		Intent intent = WelcomeActivity.createMessageIntent(activity,
				app.getString(R.string.error_session_not_saved));
		com.jalnonix.core.util.SessionManager.clearSession(app);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Joins the API base URL and the path by plain concatenation with no slash added, so id 7
	 * gives the base URL followed by "me/company/avatar/7".
	 */
	private static String buildAvatarUrl(long companyId) {
		String apiUrl = AppConstants.getApiBaseUrl();
		return apiUrl + "me/company/avatar/" + companyId;
	}

	public static String getLightWeightAvatarUrl(LightWeightCompany company) {
		return buildAvatarUrl(company.getId());
	}

	public static String getCompanyAvatarUrl(Company company) {
		return buildAvatarUrl(company.getId());
	}

	public static void fetchCompanies(final ApiCallbacks.Callback<List<LightWeightCompany>> callback) {
		CompanyApi companyApi = CompanyApiHolder.getCompanyApi();
		companyApi.getLightweightCompanies().enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchDomainConfiguration(final ApiCallbacks.Callback<DomainConfiguration> callback) {
		CompanyApi companyApi = CompanyApiHolder.getCompanyApi();
		companyApi.getCompanyDomainConfiguration().enqueue(new BaseResponseCallback<>(callback));
	}
}
