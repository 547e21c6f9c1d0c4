/*
 * Declares Retrofit endpoints that fetch the list of Serie numbering formats for one document kind
 * each: estimates, invoices or delivery notes. None of them takes a parameter.
 */
package com.jalnonix.core.network.api;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.configuration.Serie;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface NumberingFormatService {

    @GET("configuration/numberingFormats/estimates")
    Call<BaseResponse<List<Serie>>> listEstimateNumberingFormats();

    @GET("configuration/numberingFormats/invoices")
    Call<BaseResponse<List<Serie>>> listInvoiceNumberingFormats();

    @GET("configuration/numberingFormats/deliveryNotes")
    Call<BaseResponse<List<Serie>>> listDeliveryNoteNumberingFormats();
}
