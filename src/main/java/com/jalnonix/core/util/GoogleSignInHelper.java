/*
 * Wraps Google sign-in for one activity: the constructor builds a client that asks for an ID token
 * for the app's server client id and for the email, and signIn opens the account picker with a
 * private request code. The activity must forward its results to onActivityResult, which ignores
 * other request codes and hands the listener either the ID token or the error message. release
 * signs out of Google and drops every reference; after it, signIn does nothing.
 */
package com.jalnonix.core.util;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.jalnonix.core.AppConstants;

/**
 * Runs Google sign-in and hands back the Google ID token, which the server exchanges for its own
 * tokens.
 */
public class GoogleSignInHelper {

    public interface SignInListener {
        void onSuccess(String idToken);

        void onError(String message);
    }

    /**
     * Tells this sign-in result apart from the activity's other requests; a clash would make
     * onActivityResult treat another result as a sign-in.
     */
    private static final int REQUEST_SIGN_IN = 9001;

    private Activity activity;
    private GoogleSignInClient client;
    private SignInListener listener;

    public GoogleSignInHelper(Activity activity) {
        this.activity = activity;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(AppConstants.getGoogleServerClientId())
                .requestEmail()
                .build();
        this.client = GoogleSignIn.getClient(activity, options);
    }

    public void setListener(SignInListener listener) {
        this.listener = listener;
    }

    /** Opens Google's account picker; the answer comes back through onActivityResult. */
    public void signIn() {
        // Both are null after release, so a late call is ignored instead of failing.
        if (activity != null && client != null) {
            activity.startActivityForResult(client.getSignInIntent(), REQUEST_SIGN_IN);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the activity forward every result here without filtering; with no listener the
        // result is discarded unread.
        if (requestCode != REQUEST_SIGN_IN || listener == null) {
            return;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult throws ApiException when the sign-in task failed, which is turned into
            // onError below.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            listener.onSuccess(account.getIdToken());
        } catch (ApiException e) {
            listener.onError(e.getMessage());
        }
    }

    /**
     * Signs out of Google (the app keeps its own session) and lets go of the activity.
     */
    public void release() {
        if (client != null) {
            client.signOut();
        }
        // Clearing the activity and listener lets the activity be garbage-collected once it is
        // finished.
        client = null;
        activity = null;
        listener = null;
    }
}
