/*
 * Wraps Facebook login in one shared instance whose constructor registers a single callback with
 * the SDK's LoginManager. A login takes three steps in order: set a listener, call logIn with an
 * activity, then forward that activity's onActivityResult here so the CallbackManager can deliver
 * the outcome. Each outcome is passed to whichever listener is set at that moment and is dropped
 * when none is.
 */
package com.jalnonix.core.util;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Runs Facebook login and hands back the Facebook access token, which the server exchanges for its
 * own tokens.
 */
public class FacebookLoginManager {

    public interface LoginListener {
        void onSuccess(String token);

        void onCancel();

        void onError(Throwable throwable);
    }

    private static FacebookLoginManager instance;

    /**
     * Created at field initialisation, before the constructor body registers it with LoginManager.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private LoginListener listener;

    public static FacebookLoginManager getInstance() {
        // Created on first use and reused after that, so the callback registration in the
        // constructor happens only once per process.
        if (instance == null) {
            instance = new FacebookLoginManager();
        }
        return instance;
    }

    private FacebookLoginManager() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                if (listener != null) {
                    listener.onSuccess(result.getAccessToken().getToken());
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener, so only the last one set gets results; returning this allows
     * getInstance().setListener(l).logIn(activity).
     */
    public FacebookLoginManager setListener(LoginListener listener) {
        this.listener = listener;
        return this;
    }

    /** Opens Facebook's login; the answer comes back through onActivityResult. */
    public void logIn(Activity activity) {
        // Asks only for the public_profile and email read permissions.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding from the host activity none of the three callbacks registered in
        // the constructor ever fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /** Ends the Facebook session; the app keeps its own. */
    public void logOut() {
        LoginManager.getInstance().logOut();
    }
}
