/*
 * Adds an optional ProgressBar and a session check on resume. onResume is final: when
 * isSessionValid holds it runs the subclass hook, otherwise it logs and hides the view's progress.
 */
package com.jalnonix.core.presenters;

import android.view.View;
import android.widget.ProgressBar;

import com.jalnonix.core.data.base.BaseView;

public abstract class BaseProgressPresenter <T extends BaseView> extends BasePresenter<T> {
	protected ProgressBar progressBar;

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (isSessionValid()) {
			onSessionResume();
		} else {
			if (view != null) {
				timber.log.Timber.d("Session is not valid and user is trying to access a Logged In activity or fragment. Restart the app so the session is reloaded");
				view.hideProgress();
			}
		}
	}

	/**
	 * Overridable; by default the session is valid when the application reports a logged-in user.
	 */
	protected boolean isSessionValid() {
		return this.getApp().isLoggedIn();
	}

	// Called on resume only while the session is valid
	protected abstract void onSessionResume();

	/**
	 * A null ProgressBar makes both toggles no-ops; GONE in hideProgress also frees the bar's
	 * layout space.
	 */
	public void showProgress() {
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);

	}

	public void hideProgress() {
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);

	}
}
