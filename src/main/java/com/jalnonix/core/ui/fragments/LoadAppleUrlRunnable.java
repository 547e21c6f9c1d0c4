/*
 * Loads the Apple connect page into the fragment's web view, passing the callback address that
 * AppleWebViewClient intercepts. openAppleWebView posts it with a short delay.
 */
package com.jalnonix.core.ui.fragments;

class LoadAppleUrlRunnable implements Runnable {

    final AppleSignInClickListener clickListener;

    LoadAppleUrlRunnable(AppleSignInClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.fragment.webview.loadUrl(
                "https://www.vendor.example/Modulos/External/Apple/Connect.aspx?callback=https://www.vendor.example/appledSignedInProperly"
        );
    }
}
