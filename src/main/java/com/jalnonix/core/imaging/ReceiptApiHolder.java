/*
 * Creates one ProductService proxy on the authenticated Retrofit on first request and reuses that
 * cached instance on later calls.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.ProductService;

public class ReceiptApiHolder {

    private static ProductService receiptApi = null;

    private static ProductService createReceiptApi() {
        return RetrofitHolder.getRetrofit().create(ProductService.class);
    }

    public static ProductService getReceiptApi() {
        if (receiptApi == null) {
            receiptApi = createReceiptApi();
        }
        return receiptApi;
    }
}
