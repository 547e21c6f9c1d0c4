// Plain stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth), which can't be had
// here, with only the member the app calls.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
