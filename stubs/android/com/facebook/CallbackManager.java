// Sign-in stand-in for the Facebook SDK (com.facebook.android:facebook-login), with only the
// members the app calls. The SDK is not part of this build, so no Facebook sign-in can take
// place: LoginManager reports every attempt as an error through the registered callback.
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
