// Plain stand-in for Google Play services' ApiException (com.google.android.gms.common.api), which
// can't be had here, with only what the app uses. Like the real one, its message starts with the
// status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(int statusCode, String statusMessage) {
        super(statusCode + ": " + (statusMessage != null ? statusMessage : ""));
    }
}
