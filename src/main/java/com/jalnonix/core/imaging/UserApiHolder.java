/*
 * Builds one TimezoneService proxy from the authenticated Retrofit on first request and reuses it
 * for every later call.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.TimezoneService;

public class UserApiHolder {

    private static TimezoneService userApi = null;

    private static TimezoneService createUserApi() {
        return RetrofitHolder.getRetrofit().create(TimezoneService.class);
    }

    public static TimezoneService getUserApi() {
        if (userApi == null) {
            userApi = createUserApi();
        }
        return userApi;
    }
}
