/*
 * Declares one Retrofit GET that puts an app identifier and an integer version code into the check
 * path and reads an ApplicationVersion wrapped in BaseResponse.
 */
package com.jalnonix.core.network.api;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.application.ApplicationVersion;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface AppVersionApi {

    @GET("apps/Android/{identifier}/check/{code}")
    Call<BaseResponse<ApplicationVersion>> checkAppVersion(
            @Path("identifier") String appIdentifier,
            @Path("code") int appVersionCode
    );
}
