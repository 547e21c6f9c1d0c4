package com.jalnonix.core.api.models.session;

/**
 * The stored OAuth tokens and the absolute time (epoch ms) at which the access token expires.
 */
public class Session {

    private final String accessToken;
    private final String refreshToken;
    private final long expiration;

    public Session(String accessToken, String refreshToken, long expiration) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiration = expiration;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * A missing expiration (-1) counts as expired, so the token is refreshed before use.
     */
    public boolean isSessionExpired() {
        return expiration < 0 || System.currentTimeMillis() >= expiration;
    }
}
