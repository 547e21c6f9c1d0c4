// Sign-in stand-in for the Facebook SDK: the error LoginManager reports.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
