/*
 * Maps an OAuth token JSON response, with snake_case keys such as access_token and expires_in,
 * onto read-only fields; there are no setters, so Jackson fills the annotated private fields
 * directly.
 */
package com.jalnonix.core.api.models.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Keys beyond the seven mapped here are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OAuthTokenResponse {

    @JsonProperty("access_token")
    private String accessToken;

    @JsonProperty("expires")
    private String expires;

    /**
     * Numeric, unlike the string expires and issued values; it stays 0 when the key is absent.
     */
    @JsonProperty("expires_in")
    private long expiresIn;

    @JsonProperty("issued")
    private String issued;

    @JsonProperty("refresh_token")
    private String refreshToken;

    @JsonProperty("token_type")
    private String tokenType;

    @JsonProperty("username")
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
        // Prints all seven fields, both tokens included, on one line.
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
