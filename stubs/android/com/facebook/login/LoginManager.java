// Sign-in stand-in for the Facebook SDK (com.facebook.login.LoginManager), with only the members
// the app calls. Facebook can't be had here: every sign-in is answered at once on the registered
// callback with the access token of a demo account, which the server stand-in exchanges at
// oauth/token (grant facebook); logging out has nothing to end.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback != null) {
            callback.onSuccess(new LoginResult(new AccessToken("facebook-access-token:usuario@example.com")));
        }
    }

    public void logOut() {
    }
}
