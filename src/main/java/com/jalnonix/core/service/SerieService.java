package com.jalnonix.core.service;

import calls.ApiCall;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.configuration.Serie;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.imaging.SessionApiHolder;

import java.util.List;

/**
 * Serie queries through the session API holder. Each one passes the server's list straight to the
 * callback.
 */
public class SerieService extends ApiCallbacks {

    /**
     * Fetches the default series only.
     */
    public static void getDefaultSeries(final Callback<List<Serie>> callback) {
        ApiCall<BaseResponse<List<Serie>>> defaultSeriesApiCall = SessionApiHolder.getSessionApi().getDefaultSeries();
        BaseResponseCallback<List<Serie>> responseCallback = new BaseResponseCallback<List<Serie>>(callback);
        defaultSeriesApiCall.enqueue(responseCallback);
    }

    /**
     * Fetches every serie.
     */
    public static void getAllSeries(final Callback<List<Serie>> callback) {
        ApiCall<BaseResponse<List<Serie>>> allSeriesApiCall = SessionApiHolder.getSessionApi().getAllSeries();
        BaseResponseCallback<List<Serie>> responseCallback = new BaseResponseCallback<List<Serie>>(callback);
        allSeriesApiCall.enqueue(responseCallback);
    }

    /**
     * Fetches the active series only.
     */
    public static void getActiveSeries(final Callback<List<Serie>> callback) {
        ApiCall<BaseResponse<List<Serie>>> allSeriesApiCall = SessionApiHolder.getSessionApi().getActiveSeries();
        BaseResponseCallback<List<Serie>> responseCallback = new BaseResponseCallback<List<Serie>>(callback);
        allSeriesApiCall.enqueue(responseCallback);
    }
}
