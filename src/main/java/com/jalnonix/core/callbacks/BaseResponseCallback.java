package com.jalnonix.core.callbacks;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.service.ApiCallbacks;

import h.d_2;
import h.f_2;
import h.t;
import i.a.a_2;

public class BaseResponseCallback<T> extends ErrorHandlingCallback<T> implements f_2<BaseResponse<T>> {

    public BaseResponseCallback(ApiCallbacks.Callback<T> callback) {
        super(callback);
    }

    @Override
    public void a(d_2<BaseResponse<T>> call, t<BaseResponse<T>> response) {
        // Same gate as RawResponseCallback, but the callback receives only getData() of the
        // BaseResponse wrapper.
        if(!handleHttpError(response) && callback != null) {
            callback.onSuccess(response.a().getData());
        }
    }

    @Override
    public void b(d_2<BaseResponse<T>> call, Throwable t) {
        a_2.e(t, "onFailure: Call failed");

        handleFailure(t);
    }
}
