/*
 * Holds the single token string read from a JSON "token" key.
 */
package com.jalnonix.core.api.models.auth;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AutologinToken {

    @JsonProperty("token")
    private String token;

    public String getToken() {
        return token;
    }

}
