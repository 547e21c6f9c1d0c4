/*
 * Request body carrying one email, which Jackson writes from the private field under the "email"
 * key.
 */
package com.jalnonix.core.api.models.auth;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RememberPasswordRequest {

    public RememberPasswordRequest(String email) {
        this.email = email;
    }

    @JsonProperty("email")
    private String email;
}
