// Plain stand-in for Google Sign-In's GoogleSignInOptions (play-services-auth), which can't be had
// here, with only the members the app calls. It only remembers whether an ID token was asked for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    final boolean idTokenRequested;

    private GoogleSignInOptions(boolean idTokenRequested) {
        this.idTokenRequested = idTokenRequested;
    }

    public static final class Builder {

        private boolean idTokenRequested;

        public Builder(GoogleSignInOptions options) {
            this.idTokenRequested = options.idTokenRequested;
        }

        /** Asks for an ID token; the stand-in token doesn't depend on the server client id. */
        public Builder requestIdToken(String serverClientId) {
            this.idTokenRequested = true;
            return this;
        }

        /** The stand-in account always comes with its e-mail, so there is nothing to note here. */
        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(idTokenRequested);
        }
    }
}
