/*
 * Lazily builds one AppVersionApi proxy on the plain Retrofit, whose client has no auth
 * interceptor, and returns that same proxy on later calls.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.AppVersionApi;

public class AppVersionApiHolder {

    private static AppVersionApi appVersionApi = null;

    private static AppVersionApi createAppVersionApi() {
        return RetrofitHolder.getPlainRetrofit().create(AppVersionApi.class);
    }

    public static AppVersionApi getAppVersionApi() {
        if (appVersionApi == null) {
            appVersionApi = createAppVersionApi();
        }
        return appVersionApi;
    }
}
