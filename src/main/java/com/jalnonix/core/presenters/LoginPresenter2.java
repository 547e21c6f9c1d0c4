/*
 * Drives a stepped sign-in screen. onResume picks the starting answer and step from feature flags,
 * and login validates the input before calling AuthService.signUp. The outcome reopens the view,
 * then either shows an error or navigates according to whether the company needs configuration.
 */
package com.jalnonix.core.presenters;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.FeatureFlags;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.data.TextHolder;
import com.jalnonix.core.data.base.StepperView;
import com.jalnonix.core.service.AuthService;
import com.jalnonix.core.util.PasswordValidator;
import com.v2msoft.jalnonix.R;

public class LoginPresenter2 extends BasePresenter<StepperView> {
	private boolean isValid()
	{
		// Constant true, so onRegisterClick shows step 3 whenever a view is attached.
		return true;
	}
	private void showLoginError(Throwable error) {
		view.onOpen();
		// The message doubles as an error key; a null message would throw on the equals call.
		String formatError = error.getMessage();
		if (formatError.equals("Registration_EmailAlreadyExists")) {
			formatError = getString(R.string.error_login_email_exists);
		}
		String title = getString(R.string.Atencion);
		view.showError(title, formatError);
	}

	private void onLoginSuccess(AppConstants.LoginProvider provider) {
		JalnonixApplication.getInstance().setLoginProvider(provider);

		// onOpen runs on both the success and the error path, pairing with the onStart that login
		// issues before the request.
		view.onOpen();

		MeUser meUser = JalnonixApplication.getInstance().getMeUser();
		if (meUser == null) {
			showLoginError(new IllegalStateException("Login Succeeded but MeUser is null"));
		} else {
			Company company = meUser.getCompany();
			if (company == null) {
				showLoginError(new IllegalStateException("Login Succeeded but MeUser.Company is null"));
			} else {
				if (company.requiresConfiguration()) {
					view.navigateToWelcome();
				} else {
					view.navigateToRegister();
				}
			}
		}
	}

	/**
	 * Skips super, which is empty in BasePresenter, and uses the view unchecked, so a view must be
	 * attached.
	 */
	@Override
	public void onResume() {
		if (FeatureFlags.START_WITH_YES)
		{
			view.onYes();
		}
		else
		{
			view.onNo();
		}

		if (FeatureFlags.START_WITH_STEP_ONE)
		{
			view.showStep1();

		}
		else
		{
			view.showStep2();
		}
	}

	public void login(String _email, String _password) {

		TextHolder textHolder = new TextHolder();
		// When validateLogin returns false, it has filled textHolder with the message to show.
		boolean isvalid = PasswordValidator.validateLogin(getContext(), _email, _password, textHolder);

		if(!isvalid) {
			String title = getString(R.string.Atencion);
			String message = textHolder.text;
			this.view.showError(title, message);

			return;
		}

		this.view.onStart();

		// Success always goes through onLoginSuccess with the Jalnonix provider.
		AuthService.signUp(_email, _password, new AuthService.LoginListener() {
			// These callbacks use the view without a null check, so it must still be attached when
			// the request finishes.
			@Override
			public void onError(Throwable error) {
				showLoginError(error);
			}

			@Override
			public void onComplete() {
				onLoginSuccess(AppConstants.LoginProvider.Jalnonix);
			}
		});
	}

	public void onRegisterClick() {

		if (isValid())
		{
			if (view != null)
				view.showStep3();
		}
	}
}
