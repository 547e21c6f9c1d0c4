package com.jalnonix.core.api.models.auth;

import c.c.a.a.p;
import c.c.a.a.w;

/**
 * Read-only response with no setters. The expiry fields are kept as received and not parsed here.
 */
@p(ignoreUnknown = true)
public class OAuthTokenResponse {

    @w("access_token")
    private String accessToken;

    @w("expires")
    private String expires;

    /**
     * Primitive, so it reads 0 when never filled rather than null.
     */
    @w("expires_in")
    private long expiresIn;

    @w("issued")
    private String issued;

    @w("refresh_token")
    private String refreshToken;

    @w("token_type")
    private String tokenType;

    @w("username")
    private String username;

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpires() {
        return expires;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getIssued() {
        return issued;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "OAuthTokenResponse{" +
                "accessToken='" + accessToken + '\'' +
                ", tokenType='" + tokenType + '\'' +
                ", expiresIn=" + expiresIn +
                ", refreshToken='" + refreshToken + '\'' +
                ", issued='" + issued + '\'' +
                ", expires='" + expires + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
