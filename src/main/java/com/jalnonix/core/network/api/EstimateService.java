/*
 * Declares the Retrofit endpoints for estimates: paging through the list, reading, creating,
 * editing, deleting, mailing and changing the status of one estimate, plus fetching the next
 * number for a format. Each method only builds an unexecuted Call whose body is wrapped in
 * BaseResponse. A Call runs once, through execute or enqueue, and must be cloned to send the same
 * request again.
 */
package com.jalnonix.core.network.api;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.estimate.Estimate;
import com.jalnonix.core.api.models.estimate.EstimateForCreate;
import com.jalnonix.core.api.models.estimate.EstimateForEdit;
import com.jalnonix.core.api.models.estimate.EstimateStatusClass;
import com.jalnonix.core.api.models.invoices.SendDocumentByMail;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EstimateService {

    /**
     * The fixed sort parameter stays in the URL and Retrofit appends the paging values after it,
     * so listEstimates(0, 20) requests
     * accounting/estimates?sort=-date,-number&startIndex=0&numRows=20 relative to the base URL.
     */
    @GET("accounting/estimates?sort=-date,-number")
    Call<BaseResponse<List<Estimate>>> listEstimates(@Query("startIndex") long startIndex,
                                                     @Query("numRows") long numRows);

    @PUT("accounting/estimates/{estimateId}")
    Call<BaseResponse<Estimate>> editEstimate(@Path("estimateId") long estimateId,
                                              @Body EstimateForEdit estimate);

    @GET("accounting/estimates/{estimateId}")
    Call<BaseResponse<Estimate>> getEstimate(@Path("estimateId") long estimateId);

    @POST("accounting/estimates/{estimateId}/send")
    Call<BaseResponse<Boolean>> sendEstimate(@Path("estimateId") long estimateId,
                                             @Body SendDocumentByMail sendDocument);

    @POST("accounting/estimates")
    Call<BaseResponse<Estimate>> createEstimate(
            @Body EstimateForCreate estimate);

    @DELETE("accounting/estimates/{estimateId}")
    Call<BaseResponse<Long>> deleteEstimate(@Path("estimateId") long estimateId);

    /**
     * Retrofit leaves a null format out of the query string rather than sending an empty value.
     */
    @GET("accounting/estimates/nextEstimateNumber")
    Call<BaseResponse<String>> getNextEstimateNumber(@Query("format") String format);

    @PUT("accounting/estimates/{estimateId}/status")
    Call<BaseResponse<Estimate>> changeEstimateStatus(@Path("estimateId") long estimateId,
                                                      @Body EstimateStatusClass estimateStatusClass);
}
