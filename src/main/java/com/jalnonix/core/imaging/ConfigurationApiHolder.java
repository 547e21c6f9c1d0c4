/*
 * Lazily creates one ConfigurationApi proxy from the authenticated Retrofit, so its requests carry
 * AuthInterceptor, and returns that stored proxy on every call after the first.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.ConfigurationApi;

public class ConfigurationApiHolder {

    private static ConfigurationApi configurationApi = null;

    private static ConfigurationApi createConfigurationApi() {
        return RetrofitHolder.getRetrofit().create(ConfigurationApi.class);
    }

    public static ConfigurationApi getConfigurationApi() {
        if (configurationApi == null) {
            configurationApi = createConfigurationApi();
        }
        return configurationApi;
    }
}
