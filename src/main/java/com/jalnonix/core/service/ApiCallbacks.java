package com.jalnonix.core.service;

import com.jalnonix.core.api.models.ApiError;

/**
 * Common callback interfaces used by the service layer.
 */
public class ApiCallbacks {

    public interface Callback<T> {
        void onSuccess(T result);
        /**
         * resultError may be null. Several callers pass only the throwable.
         */
        void onFailure(Throwable exception, ApiError resultError);
    }

    /**
     * The callback type of the services that hand back a fetched or saved model.
     */
    public interface ResultCallback<T> extends Callback<T> {
    }

}
