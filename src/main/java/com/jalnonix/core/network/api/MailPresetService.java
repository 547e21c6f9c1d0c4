/*
 * Declares one Retrofit endpoint that pages through mail presets filtered by a dependency type and
 * returns them as MailTemplate models.
 */
package com.jalnonix.core.network.api;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.configuration.MailTemplate;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MailPresetService {

    /**
     * The trailing slash is kept in the URL, and a null dependencyType is dropped from the query.
     */
    @GET("configuration/mailPresets/")
    Call<BaseResponse<List<MailTemplate>>> listMailPresets(@Query("dependencyType") String dependencyType,
                                                           @Query("startIndex") long startIndex,
                                                           @Query("numRows") long numRows);
}
