package com.jalnonix.core.data.base;

/**
 * Contract for a view that shows progress, a progress message
 * and a retry option.
 */
public interface ProgressView extends BaseView {

    void showProgress();

    /**
     * This is separate from BaseView.hideProgress, so implementers must provide both.
     */
    void dismissProgress();

    void showError(String msg);

    void showPasswordChangedMessage();
}
