/*
 * Connects LoginFragment to its inflated layout. The constructor looks up each required view by id
 * and stores it in the fragment's package-visible fields. Five of these views get debounced click
 * listeners that call the fragment's handlers. It keeps those clickable views so unbind can remove
 * their listeners and then null every field it set. The Apple layout is looked up but gets no
 * listener here; LoginFragment.showAppleButton adds one.
 */
package com.jalnonix.core.ui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class LoginFragment_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind. The other view fields hold only the views that received listeners.
     */
    private LoginFragment target;

    private View viewRegisterWithFacebook;
    private View viewRegisterWithGoogle;
    private View viewRegisterWithEmail;
    private View viewAlreadyHaveAccount;
    private View viewCloseWebView;

    public LoginFragment_ViewBinding(final LoginFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception naming the field and method when the id is absent,
        // so a layout missing any of these views fails at bind time.
        view = Utils.findRequiredView(source, R.id.layout_register_with_facebook, "field 'registerWithFacebookLayout' and method 'onAccessWithFacebookClick'");
        // castView checks the type and fails the same way if the view is not a ViewGroup.
        target.registerWithFacebookLayout = Utils.castView(view, R.id.layout_register_with_facebook, "field 'registerWithFacebookLayout'", ViewGroup.class);
        viewRegisterWithFacebook = view;
        // DebouncingOnClickListener drops a click that arrives right after another debounced
        // click, so a double tap does not open two terms dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAccessWithFacebookClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_register_with_google, "field 'registerWithGoogleLayout' and method 'onAccessWithGoogleClick'");
        target.registerWithGoogleLayout = Utils.castView(view, R.id.layout_register_with_google, "field 'registerWithGoogleLayout'", ViewGroup.class);
        viewRegisterWithGoogle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAccessWithGoogleClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_register_with_email, "field 'registerWithMailLayout' and method 'onRegisterWithEmailClick'");
        target.registerWithMailLayout = Utils.castView(view, R.id.layout_register_with_email, "field 'registerWithMailLayout'", ViewGroup.class);
        viewRegisterWithEmail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRegisterWithEmailClick();
            }
        });
        // These views are bound only as fields, with no click listeners.
        target.registerWithAppleLayout = Utils.findRequiredViewAsType(source, R.id.layout_register_with_apple, "field 'registerWithAppleLayout'", ViewGroup.class);
        target.webviewLayout = Utils.findRequiredViewAsType(source, R.id.layout_webview, "field 'webviewLayout'", ViewGroup.class);
        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
        target.registerMessage = Utils.findRequiredViewAsType(source, R.id.tv_register_message, "field 'registerMessage'", TextView.class);
        target.lblAppVersion = Utils.findRequiredViewAsType(source, R.id.lbl_app_version, "field 'lblAppVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_already_have_account, "method 'onAlreadyHaveAccountClick'");
        viewAlreadyHaveAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAlreadyHaveAccountClick();
            }
        });
        // The close button is not stored in the fragment; only its click reaches CloseWebView.
        view = Utils.findRequiredView(source, R.id.closeWebView, "method 'CloseWebView'");
        viewCloseWebView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.CloseWebView();
            }
        });
    }

    /**
     * Removes listeners before dropping references. It reads the target into a local first because
     * the field is cleared at once. It expects the constructor to have set every field, so it is
     * meant to run once.
     */
    @Override
    public void unbind() {
        LoginFragment target = this.target;
        this.target = null;
        viewRegisterWithFacebook.setOnClickListener(null);
        viewRegisterWithFacebook = null;
        viewRegisterWithGoogle.setOnClickListener(null);
        viewRegisterWithGoogle = null;
        viewRegisterWithEmail.setOnClickListener(null);
        viewRegisterWithEmail = null;
        viewAlreadyHaveAccount.setOnClickListener(null);
        viewAlreadyHaveAccount = null;
        viewCloseWebView.setOnClickListener(null);
        viewCloseWebView = null;

        target.registerWithFacebookLayout = null;
        target.registerWithGoogleLayout = null;
        target.registerWithMailLayout = null;
        target.registerWithAppleLayout = null;
        target.webviewLayout = null;
        target.webview = null;
        target.registerMessage = null;
        target.lblAppVersion = null;
    }
}
