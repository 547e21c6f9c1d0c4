/*
 * Retrofit callback for endpoints whose body is the result itself: HTTP errors go to
 * ErrorHandlingCallback, codes below 400 hand the body to the listener as is, and transport
 * failures are logged and mapped by handleFailure.
 */
package com.jalnonix.core.callbacks;

import com.jalnonix.core.service.ApiCallbacks;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

public class RawResponseCallback<T> extends ErrorHandlingCallback<T> implements Callback<T> {

    public RawResponseCallback(ApiCallbacks.Callback<T> callback) {
        super(callback);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if(!handleHttpError(response) && callback != null) {
            callback.onSuccess(response.body());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Timber.e(t, "onFailure: Call failed");

        handleFailure(t);
    }
}
