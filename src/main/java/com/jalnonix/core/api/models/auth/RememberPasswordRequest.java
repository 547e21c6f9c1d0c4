package com.jalnonix.core.api.models.auth;

import c.c.a.a.w;

/**
 * Write-only request: email is its only field and has no getter.
 */
public class RememberPasswordRequest {

    public RememberPasswordRequest(String email) {
        this.email = email;
    }

    @w("email")
    private String email;
}
