package com.jalnonix.core.callbacks;

import com.jalnonix.core.service.ApiCallbacks;

import h.d_2;
import h.f_2;
import h.t;
import i.a.a_2;

public class RawResponseCallback<T> extends ErrorHandlingCallback<T> implements f_2<T> {

    public RawResponseCallback(ApiCallbacks.Callback<T> callback) {
        super(callback);
    }

    /**
     * onSuccess gets the body unchanged only when handleHttpError returns false. The check runs
     * even with a null callback, so its session handling still happens.
     */
    @Override
    public void a(d_2<T> call, t<T> response) {
        if(!handleHttpError(response) && callback != null) {
            callback.onSuccess(response.a());
        }
    }

    @Override
    public void b(d_2<T> call, Throwable t) {
        a_2.e(t, "onFailure: Call failed");

        handleFailure(t);
    }
}
