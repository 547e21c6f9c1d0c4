/*
 * Creates one OcrService proxy on the authenticated Retrofit on first use and returns that cached
 * proxy on later calls.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.OcrService;

public class SeriesApiHolder {

    private static OcrService seriesApi = null;

    private static OcrService createSeriesApi() {
        return RetrofitHolder.getRetrofit().create(OcrService.class);
    }

    public static OcrService getSeriesApi() {
        if (seriesApi == null) {
            seriesApi = createSeriesApi();
        }
        return seriesApi;
    }
}
