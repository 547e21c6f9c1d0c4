/*
 * Declares Retrofit endpoints to page through stock operations with optional filters, and to
 * create one operation from a StockOperationCreate body.
 */
package com.jalnonix.core.network.api;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.product.StockOperation;
import com.jalnonix.core.api.models.product.StockOperationCreate;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface StockOperationService {

    /**
     * Every filter is a String query, so amounts and dates are sent exactly as the caller formats
     * them. Retrofit omits each null argument, so listStockOperations(0, 20, null, null, null,
     * null, null, null, null, null, null) sends only startIndex=0&numRows=20.
     */
    @GET("products/stockOperations")
    Call<BaseResponse<List<StockOperation>>> listStockOperations(@Query("startIndex") long startIndex,
                                                                 @Query("numRows") long numRows,
                                                                 @Query("productName") String productName,
                                                                 @Query("productFamily") String productFamily,
                                                                 @Query("productInternalCode") String productInternalCode,
                                                                 @Query("amountFrom") String amountFrom,
                                                                 @Query("amountTo") String amountTo,
                                                                 @Query("dateFrom") String dateFrom,
                                                                 @Query("dateTo") String dateTo,
                                                                 @Query("typeAndReason") String typeAndReason,
                                                                 @Query("sort") String sort);

    @POST("products/stockOperations")
    Call<BaseResponse<StockOperation>> createStockOperation(@Body StockOperationCreate stockOperationCreate);
}
