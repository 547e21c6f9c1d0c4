/*
 * Base for presenters that hold an optional view between attachView and detachView. It resolves
 * strings and the signed-in user through the application singleton. It also keeps one initialized
 * flag, which saveInstanceState and restoreInitialized carry across recreation under the same
 * Bundle key.
 */
package com.jalnonix.core.presenters;

import android.content.Context;
import android.os.Bundle;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.data.base.BaseView;

public abstract class BasePresenter<T extends BaseView> {
	private boolean initialized;
	protected T view;

	public void attachView(T view) {
		this.view = view;
	}

	protected JalnonixApplication getApp() {
		return JalnonixApplication.getInstance();
	}

	/**
	 * Returns the application instead of an activity, so strings come from application resources
	 * and no screen context is held.
	 */
	protected Context getContext() {
		return JalnonixApplication.getInstance();
	}

	/**
	 * Requires a MeUser to be present; without one this throws a NullPointerException.
	 */
	protected Company getCompany() {
		return getApp().getMeUser().getCompany();
	}

	public Bundle saveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("BaseController#IsInitialized", initialized);
		return bundle;
	}

	protected MeUser getMeUser() {
		return getApp().getMeUser();
	}

	protected String getString(int id) {
		return getContext().getString(id);
	}

	protected String getFormattedString(int id, Object... formatArgs) {
		return getContext().getString(id, formatArgs);
	}
	public void onResume() {
	}

	public final boolean isInitialized() {
		return initialized;
	}

	public void detachView() {
		this.view = null;
	}

	protected void setInitialized() {
		initialized = true;
	}

	/**
	 * The Bundle must not be null; a missing key restores false.
	 */
	public void restoreInitialized(Bundle savedInstanceState) {
		initialized = savedInstanceState.getBoolean("BaseController#IsInitialized", false);
	}
}
