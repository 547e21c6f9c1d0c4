// Sign-in stand-in for the Facebook SDK: the access token handed back by a sign-in.
package com.facebook;

public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
