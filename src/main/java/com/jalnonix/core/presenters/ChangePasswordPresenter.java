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
		// The view must be attached here. The callbacks check it again because it may detach while
		// the request runs.
		view.showLoading();

		AuthService.changePassword (currentPassword, newPassword, new ApiCallbacks.Callback<User>() {

			@Override
			public void onSuccess (User result) {
				// Stores the returned user before touching the view, so the session updates even
				// if the view is gone.
				getApp().getUser().setUser(result);
				if (view != null) {
					view.hideLoading();
					view.showSuccess();
					view.finish();
				}
			}

			@Override
			public void onFailure (Throwable error, ApiError errors) {
				if (view != null) {
					view.hideLoading();
					// Matches the exact class, so subclasses of AppException show their raw
					// message instead.
					if (error.getClass() == AppException.class) {
						view.showErrorMessage(getString(R.string.Changepassword_wrong_password));
					}
					else
						view.showErrorMessage(error.getMessage());

				}
			}
		});
	}

	/**
	 * Nothing to reload on resume.
	 */
	@Override
	protected void onSessionResume() {

	}
}
