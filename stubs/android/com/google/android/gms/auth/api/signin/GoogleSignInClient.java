// Plain stand-in for Google Sign-In's GoogleSignInClient (play-services-auth), which can't be had
// here, with only the members the app calls. Its sign-in intent opens StandInSignInActivity, a
// small chooser offering one demo account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, StandInSignInActivity.class)
                .putExtra(StandInSignInActivity.EXTRA_REQUEST_ID_TOKEN, options.idTokenRequested);
    }

    /** The stand-in keeps no signed-in account between sign-ins, so there is nothing to clear. */
    public void signOut() {
    }
}
