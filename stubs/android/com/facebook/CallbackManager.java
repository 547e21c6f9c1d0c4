// Sign-in stand-in for the Facebook SDK (com.facebook.android:facebook-login), with only the
// members the app calls. LoginManager answers a sign-in at once, so no Facebook activity's result
// ever comes back here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // No Facebook activity is ever started, so no result belongs to it.
                    return false;
                }
            };
        }
    }
}
