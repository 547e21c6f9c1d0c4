/*
 * Creates an EstimateService proxy on the authenticated Retrofit on the first call and returns the
 * cached one after that.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.EstimateService;

public class TaxApiHolder {

    private static EstimateService taxApi = null;

    private static EstimateService createTaxApi() {
        return RetrofitHolder.getRetrofit().create(EstimateService.class);
    }

    public static EstimateService getTaxApi() {
        if (taxApi == null) {
            taxApi = createTaxApi();
        }
        return taxApi;
    }
}
