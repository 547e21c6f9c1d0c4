/*
 * Lazily builds a NumberingFormatService proxy on the authenticated Retrofit the first time
 * getSessionApi is called, then returns that same stored proxy.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.NumberingFormatService;

public class SessionApiHolder {

    private static NumberingFormatService sessionApi = null;

    public static NumberingFormatService getSessionApi() {
        if (sessionApi == null) {
            sessionApi = createSessionApi();
        }
        return sessionApi;
    }

    private static NumberingFormatService createSessionApi() {
        return RetrofitHolder.getRetrofit().create(NumberingFormatService.class);
    }
}
