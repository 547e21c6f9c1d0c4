/*
 * Creates one AuthApi proxy on the authenticated Retrofit on first request and returns that cached
 * proxy afterwards.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.AuthApi;

public class AuthApiHolder {

    private static AuthApi authApi = null;

    private static AuthApi createAuthApi() {
        return RetrofitHolder.getRetrofit().create(AuthApi.class);
    }

    public static AuthApi getAuthApi() {
        if (authApi == null) {
            authApi = createAuthApi();
        }
        return authApi;
    }
}
