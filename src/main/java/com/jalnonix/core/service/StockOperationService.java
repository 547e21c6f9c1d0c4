/*
 * Lists and creates stock operations through the API from ReminderApiHolder. getStockOperations
 * delegates to getFilteredStockOperations with every filter blank. That method turns each blank
 * filter into null, sends a fixed "-date" sort argument, and fills a preview amount on each
 * returned operation before calling back. Creation passes the server's result straight through.
 */
package com.jalnonix.core.service;

import android.text.TextUtils;

import retrofit2.Call;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.product.StockOperation;
import com.jalnonix.core.api.models.product.StockOperationCreate;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.imaging.ReminderApiHolder;

import java.util.List;

public class StockOperationService {
    public static void getStockOperations(long productId, long warehouseId, ApiCallbacks.Callback<List<StockOperation>> callback) {
        // Every filter is empty, so each one is sent
        // as null.
        getFilteredStockOperations(productId, warehouseId, "", "", "", "", "", "", "", "", callback);
    }

    /**
     * callback must be non-null: both branches below call it directly.
     */
    public static void getFilteredStockOperations(long productId, long warehouseId, String date_since, String date_until,
                                                  String warehouseLinked, String dateLinked, String productStockAfterOperationSince,
                                                  String productStockAfterOperationUntil, String minStockWarehouseSince, String minStockWarehouseUntil,
                                                  final ApiCallbacks.Callback<List<StockOperation>> callback) {
        // TextUtils.isEmpty is true for null and for an empty string, so either form of a missing
        // filter is sent as null.
        Call<BaseResponse<List<StockOperation>>> reminderApiCall = ReminderApiHolder.getReminderApi().listStockOperations(productId, warehouseId,
                (TextUtils.isEmpty(date_since)) ? null : date_since, (TextUtils.isEmpty(date_until)) ? null : date_until,
                (TextUtils.isEmpty(warehouseLinked)) ? null : warehouseLinked, (TextUtils.isEmpty(dateLinked)) ? null : dateLinked,
                (TextUtils.isEmpty(productStockAfterOperationSince)) ? null : productStockAfterOperationSince,
                (TextUtils.isEmpty(productStockAfterOperationUntil)) ? null : productStockAfterOperationUntil,
                (TextUtils.isEmpty(minStockWarehouseSince)) ? null : minStockWarehouseSince,
                (TextUtils.isEmpty(minStockWarehouseUntil)) ? null : minStockWarehouseUntil, "-date");
        BaseResponseCallback<List<StockOperation>> callbackWrapper = new BaseResponseCallback<>(new ApiCallbacks.Callback<List<StockOperation>>() {
            @Override
            public void onSuccess(List<StockOperation> data) {
                // Calculate the previewAmount as productStockAfterOperation - amount
                calculatePreviewAmounts(data);
                callback.onSuccess(data);
            }

            // For a stock after operation of 10 and an amount of 3 the preview is 10 + (-1 * 3) =
            // 7; an operation missing either value keeps its preview unset. The list is changed in
            // place.
            private void calculatePreviewAmounts(List<StockOperation> data) {
                for (StockOperation item: data) {
                    if (item.getProductStockAfterOperation() != null && item.getAmount() != null) {
                        item.setPreviewAmmount(item.getProductStockAfterOperation() + (-1 * item.getAmount()));
                    }
                }
            }

            @Override
            public void onFailure(Throwable exception, ApiError error) {
                // Failures pass through unchanged.
                callback.onFailure(exception, error);
            }
        });
        reminderApiCall.enqueue(callbackWrapper);
    }

    public static void createStockOperation(StockOperationCreate stockOperation, ApiCallbacks.Callback<StockOperation> callback) {
        // Returns the created StockOperation as the server sends it; no preview amount is computed
        // here.
        Call<BaseResponse<StockOperation>> reminderApiCall = ReminderApiHolder.getReminderApi().createStockOperation(stockOperation);
        BaseResponseCallback<StockOperation> callbackWrapper = new BaseResponseCallback<>(callback);
        reminderApiCall.enqueue(callbackWrapper);
    }
}
