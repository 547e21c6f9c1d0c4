/*
 * Handles a click on the Apple button. Once the presenter's domain check passes, it shows the
 * terms dialog. On acceptance it switches the fragment into its web view, shows a placeholder
 * page, and shortly afterwards loads the Apple connect page under a client that watches for the
 * token redirect.
 */
package com.jalnonix.core.ui.fragments;

import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import com.v2msoft.jalnonix.R;

class AppleSignInClickListener implements View.OnClickListener {

    final LoginFragment fragment;

    AppleSignInClickListener(@NonNull final LoginFragment fragment) {
        this.fragment = fragment;
    }


    final void openAppleWebView() {
        fragment.webviewLayout.setVisibility(View.VISIBLE);

        fragment.lblAppVersion.setVisibility(View.GONE);
        fragment.hideParentProgress();

        // Enable Javascript
        WebSettings webSettings = fragment.webview.getSettings();
        webSettings.setJavaScriptEnabled(true);


        // Fast load
        final String loadingMessage = "<html><head><body><br><br><center>" + fragment.getString(R.string.Cargando) + "</center></body></head>";
        fragment.webview.loadData(loadingMessage, "text/html", "utf-8");

        // The 100 ms delay lets the placeholder render first. The client set on the next line is
        // in place before the delayed load runs, because the handler posts to this thread's own
        // queue.
        new Handler().postDelayed(new LoadAppleUrlRunnable(this), 100);

        fragment.webview.setWebViewClient(new AppleWebViewClient(this));
    }

    @Override
    public void onClick(final View v) {
        // Check domain
        if (!fragment.presenter.checkDomainAllowed()) {
            return;
        }
        fragment.showTermsDialog(new AppleSignInCallback(this));
    }

}
