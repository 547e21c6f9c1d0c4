/*
 * Sends a password change through AuthService and shows progress while it runs. On reply it
 * updates the stored user and closes the screen, or shows an error.
 */
package com.jalnonix.core.presenters;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.user.User;
import com.jalnonix.core.data.AppException;
import com.jalnonix.core.data.base.ProgressView;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.AuthService;
import com.v2msoft.jalnonix.R;

public class ChangePasswordPresenter extends BaseProgressPresenter <ProgressView>  {
	public void changePassword (String currentPassword, String newPassword) {
		// No null check here, so a view must be attached when changePassword is called.
		view.showProgress();

		AuthService.changePassword (currentPassword, newPassword, new ApiCallbacks.Callback<User>() {

			@Override
			public void onSuccess (User result) {
				// Runs before the view check, so the stored user is updated even if the screen has
				// already been detached.
				getApp().getMeUser().setUser(result);
				if (view != null) {
					view.dismissProgress();
					view.showPasswordChangedMessage();
					view.finish();
				}
			}

			@Override
			public void onFailure (Throwable error, ApiError errors) {
				if (view != null) {
					view.dismissProgress();
					// Compares exact classes, so only AppException itself, not a subclass, maps to
					// the wrong-password text.
					if (error.getClass() == AppException.class) {
						view.showError(getString(R.string.Changepassword_wrong_password));
					}
					else
						view.showError(error.getMessage());

				}
			}
		});
	}

	@Override
	protected void onSessionResume() {

	}
}
