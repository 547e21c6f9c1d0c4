/*
 * Retrofit callback for responses wrapped in a BaseResponse envelope: HTTP errors go to the shared
 * handling in ErrorHandlingCallback, and on success the listener receives the envelope's data
 * rather than the envelope itself.
 */
package com.jalnonix.core.callbacks;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.service.ApiCallbacks;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

public class BaseResponseCallback<T> extends ErrorHandlingCallback<T> implements Callback<BaseResponse<T>> {

    public BaseResponseCallback(ApiCallbacks.Callback<T> callback) {
        super(callback);
    }

    @Override
    public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
        if(!handleHttpError(response) && callback != null) {
            // Only codes below 400 reach this, since handleHttpError returns true for every other
            // code.
            callback.onSuccess(response.body().getData());
        }
    }

    @Override
    public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
        Timber.e(t, "onFailure: Call failed");

        handleFailure(t);
    }
}
