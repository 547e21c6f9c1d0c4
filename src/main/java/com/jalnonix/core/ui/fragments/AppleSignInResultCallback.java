/*
 * Reports the outcome of the backend Apple login back to the fragment. Both paths dismiss the
 * loading dialog through onOpen, then tell the presenter of success or error for the Apple
 * provider.
 */
package com.jalnonix.core.ui.fragments;

import androidx.annotation.NonNull;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.service.AuthService;

class AppleSignInResultCallback implements AuthService.LoginListener {

    final AppleWebViewClient webViewClient;

    AppleSignInResultCallback(@NonNull final AppleWebViewClient webViewClient) {
        this.webViewClient = webViewClient;

    }

    @Override
    public void onError(Throwable throwable) {
        webViewClient.clickListener.fragment.onOpen();
        // A null throwable message falls back to the generic login error text.
        webViewClient.clickListener.fragment.showLoginError(throwable.getMessage());
        webViewClient.clickListener.fragment.presenter.onLoginError(AppConstants.LoginProvider.Apple);
    }

    @Override
    public void onComplete() {
        webViewClient.clickListener.fragment.onOpen();
        webViewClient.clickListener.fragment.presenter.onLoginSuccess(AppConstants.LoginProvider.Apple);
    }
}
