package com.jalnonix.core.data.base;

import android.app.Activity;

/**
 * Base contract for the app's views.
 * Provides common UI methods: activity access, messages and errors.
 */
public interface BaseView {

    Activity getActivity();

    void showMessage(String message);

    void showError(String title, String message);
    /**
     * Called after a successful save to close the screen.
     */
    void finish();

    void hideProgress();
}
