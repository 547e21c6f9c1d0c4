/*
 * Receives the terms-dialog answer for Apple sign-in and opens the Apple web view only when the
 * user accepted. Errors are ignored.
 */
package com.jalnonix.core.ui.fragments;

import androidx.annotation.NonNull;

import com.jalnonix.core.callback.ErrorResultCallback;

class AppleSignInCallback implements ErrorResultCallback<Boolean> {

    final AppleSignInClickListener clickListener;

    AppleSignInCallback(@NonNull final AppleSignInClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onError(String message, Throwable throwable) {
    }

    @Override
    public void onResult(Boolean accountExists) {
        // True only when the dialog's positive button is pressed with the terms box ticked.
        if (accountExists) {
            clickListener.openAppleWebView();
        }
    }
}
