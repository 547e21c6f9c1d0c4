/*
 * Creates a MailPresetService proxy on the authenticated Retrofit the first time getProductApi is
 * called, then returns that same proxy.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.MailPresetService;

public class ProductApiHolder {

    private static MailPresetService productApi = null;

    private static MailPresetService createProductApi() {
        return RetrofitHolder.getRetrofit().create(MailPresetService.class);
    }

    public static MailPresetService getProductApi() {
        if (productApi == null) {
            productApi = createProductApi();
        }
        return productApi;
    }
}
