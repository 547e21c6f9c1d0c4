/*
 * Declares Retrofit endpoints to page through OCR items, read OCR statistics, and delete one item
 * by its request id.
 */
package com.jalnonix.core.network.api;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.ocr.OCRItem;
import com.jalnonix.core.api.models.ocr.OCRStats;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OcrService {

    @GET("ocr")
    Call<BaseResponse<List<OCRItem>>> listOcrItems(@Query("startIndex") long startIndex,
                                                   @Query("numRows") long numRows);

    @GET("ocr/stats")
    Call<BaseResponse<OCRStats>> getOcrStats();

    /**
     * The response body of this delete is an OCRItem, not the Long id that most deletes in this
     * package return.
     */
    @DELETE("ocr/{requestId}")
    Call<BaseResponse<OCRItem>> deleteOcrItem(@Path("requestId") long requestId);
}
