// Plain stand-in for Google Sign-In's GoogleSignIn (play-services-auth), which can't be had here,
// with only the members the app calls. It reads back the answer of StandInSignInActivity.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    /** Status codes of the real GoogleSignInStatusCodes. */
    private static final int SIGN_IN_FAILED = 12500;
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /**
     * The account the chooser handed back, as a finished task. No data means the user left the
     * chooser; data without an ID token means the sign-in gave none.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return finished(null, new ApiException(SIGN_IN_CANCELLED, null));
        }
        String idToken = data.getStringExtra(StandInSignInActivity.EXTRA_ID_TOKEN);
        if (idToken == null) {
            return finished(null, new ApiException(SIGN_IN_FAILED, "No ID token"));
        }
        return finished(new GoogleSignInAccount(idToken), null);
    }

    private static Task<GoogleSignInAccount> finished(GoogleSignInAccount account, Exception failure) {
        return new Task<GoogleSignInAccount>() {
            @Override
            public <X extends Throwable> GoogleSignInAccount getResult(Class<X> exceptionType) throws X {
                if (failure == null) {
                    return account;
                }
                if (exceptionType.isInstance(failure)) {
                    throw exceptionType.cast(failure);
                }
                throw new RuntimeException(failure);
            }
        };
    }
}
