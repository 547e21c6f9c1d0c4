package com.jalnonix.core.api.models.auth;

import c.c.a.a.w;

/**
 * Read-only holder; token stays null until the field is filled.
 */
public class AutologinToken {

    @w("token")
    private String token;

    public String getToken() {
        return token;
    }

}
