/*
 * Caches an AuthApi proxy built on the plain Retrofit, whose client skips AuthInterceptor,
 * separate from the authenticated proxy that AuthApiHolder keeps.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.AuthApi;

public class AuthApiPlainHolder {

    private static AuthApi authApiPlain = null;

    private static AuthApi createAuthApiPlain() {
        return RetrofitHolder.getPlainRetrofit().create(AuthApi.class);
    }

    public static AuthApi getAuthApiPlain() {
        if (authApiPlain == null) {
            authApiPlain = createAuthApiPlain();
        }
        return authApiPlain;
    }
}
