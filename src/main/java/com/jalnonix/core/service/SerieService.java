/*
 * Fetches three lists of numbering series through the API from SessionApiHolder. Each method sends
 * one request for one kind of numbering format and passes the returned Serie list unchanged to the
 * callback. No state is shared, so the calls may be made in any order.
 */
package com.jalnonix.core.service;

import retrofit2.Call;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.configuration.Serie;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.imaging.SessionApiHolder;

import java.util.List;

public class SerieService extends ApiCallbacks {

    /**
     * Fetches the delivery note series.
     */
    public static void getDefaultSeries(final Callback<List<Serie>> callback) {
        Call<BaseResponse<List<Serie>>> defaultSeriesApiCall = SessionApiHolder.getSessionApi().listDeliveryNoteNumberingFormats();
        // No filtering or sorting is applied; the callback receives the list exactly as the
        // wrapper delivers it.
        BaseResponseCallback<List<Serie>> responseCallback = new BaseResponseCallback<List<Serie>>(callback);
        defaultSeriesApiCall.enqueue(responseCallback);
    }

    /**
     * Fetches the estimate series.
     */
    public static void getAllSeries(final Callback<List<Serie>> callback) {
        Call<BaseResponse<List<Serie>>> allSeriesApiCall = SessionApiHolder.getSessionApi().listEstimateNumberingFormats();
        BaseResponseCallback<List<Serie>> responseCallback = new BaseResponseCallback<List<Serie>>(callback);
        allSeriesApiCall.enqueue(responseCallback);
    }

    /**
     * Fetches the invoice series.
     */
    public static void getActiveSeries(final Callback<List<Serie>> callback) {
        Call<BaseResponse<List<Serie>>> allSeriesApiCall = SessionApiHolder.getSessionApi().listInvoiceNumberingFormats();
        BaseResponseCallback<List<Serie>> responseCallback = new BaseResponseCallback<List<Serie>>(callback);
        allSeriesApiCall.enqueue(responseCallback);
    }
}
