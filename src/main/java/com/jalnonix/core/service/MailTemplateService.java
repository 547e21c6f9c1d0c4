/*
 * Fetches mail presets for one dependency through ProductApiHolder's API, passing the dependency
 * enum's toString value, its id and a size, and hands the list to the callback.
 */
package com.jalnonix.core.service;

import retrofit2.Call;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.configuration.MailTemplate;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.imaging.ProductApiHolder;

import java.util.List;

public class MailTemplateService extends ApiCallbacks {

    public static void getMailTemplatesByDependency(MailTemplate.ALLDEPENDENCYTYPES dependency, long dependencyID, long size, Callback<List<MailTemplate>> callback) {
        // A null dependency throws NullPointerException at toString before any request is built.
        Call<BaseResponse<List<MailTemplate>>> mailTemplateApiCall = ProductApiHolder.getProductApi().listMailPresets(dependency.toString(), dependencyID, size);
        BaseResponseCallback<List<MailTemplate>> callbackWrapper = new BaseResponseCallback<>(callback);
        mailTemplateApiCall.enqueue(callbackWrapper);
    }
}
