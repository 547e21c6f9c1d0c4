/*
 * Declares Retrofit GET endpoints under me that return the current user as MeUser and that user's
 * UserPermissions.
 */
package com.jalnonix.core.network.api;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.api.models.user.UserPermissions;

import retrofit2.Call;
import retrofit2.http.GET;

public interface UserService {

    @GET("me")
    Call<BaseResponse<MeUser>> getCurrentUser();

    @GET("me/permissions")
    Call<BaseResponse<UserPermissions>> getUserPermissions();
}
