/*
 * Watches the Apple sign-in web view for the callback redirect that carries a token. It then
 * closes the web view, clears the stored session and logs in to the backend with that token,
 * reporting through AppleSignInResultCallback. The string-based and request-based
 * shouldOverrideUrlLoading overloads take the same path.
 */
package com.jalnonix.core.ui.fragments;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.jalnonix.core.service.AuthService;
import com.jalnonix.core.util.SessionManager;

class AppleWebViewClient extends WebViewClient {

    final AppleSignInClickListener clickListener;

    AppleWebViewClient(@NonNull final AppleSignInClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private boolean isTokenRedirect(@NonNull String uri) {
        return uri.contains("?token=");
    }

    private boolean handleAppleRedirect(String uri) {
        // A token URL at any other address is not intercepted, and the web view loads it normally.
        if (!uri.startsWith("https://www.vendor.example/appledSignedInProperly")) return false;

        // Stripping the full prefix leaves only the token; for example, a redirect ending in
        // ?token=abc yields abc.
        String token = uri.replace("https://www.vendor.example/appledSignedInProperly?token=", "");

        clickListener.fragment.CloseWebView();
        SessionManager.deleteSessionFile(clickListener.fragment.getContext());
        clickListener.fragment.showLoadingDialog();
        AuthService.loginWithApple(token, new AppleSignInResultCallback(this));
        // Returning true stops the web view from loading the callback page itself.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request != null) {
            final Uri url = request.getUrl();
            if (url != null) {
                final String newUri = url.toString();
                if (!TextUtils.isEmpty(newUri)) {
                    if (isTokenRedirect(newUri)) {
                        return handleAppleRedirect(newUri);
                    }
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String newUri) {
        if (!TextUtils.isEmpty(newUri)) {
            if (isTokenRedirect(newUri)) {
                return handleAppleRedirect(newUri);
            }
        }
        return super.shouldOverrideUrlLoading(view, newUri);
    }

}
