/*
 * Declares Retrofit calls for sign-in and account actions. Six methods POST form-encoded fields to
 * oauth/token and return a bare OAuthTokenResponse, not a BaseResponse; they differ only in which
 * fields they send, with grant_type supplied by the caller. The other three use me/ and users/
 * paths, send JSON bodies or nothing, and return results wrapped in BaseResponse.
 */
package com.jalnonix.core.network.api;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.auth.AutologinToken;
import com.jalnonix.core.api.models.auth.ChangePasswordRequest;
import com.jalnonix.core.api.models.auth.OAuthTokenResponse;
import com.jalnonix.core.api.models.auth.RememberPasswordRequest;
import com.jalnonix.core.api.models.user.User;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.PATCH;
import retrofit2.http.POST;

public interface AuthApi {

    /**
     * Sends an existing token in the token field in place of user credentials.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<OAuthTokenResponse> exchangeToken(
            @Field("grant_type") String grantType,
            @Field("token") String tokenId,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("scope") String scope
    );

    /**
     * Sends the email argument under the username field; its field set is the same as
     * loginWithUsernameAndPassword's.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<OAuthTokenResponse> loginWithPassword(
            @Field("grant_type") String grantType,
            @Field("username") String email,
            @Field("password") String password,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("scope") String scope
    );

    @FormUrlEncoded
    @POST("oauth/token")
    Call<OAuthTokenResponse> refreshAccessToken(
            @Field("grant_type") String grantType,
            @Field("refresh_token") String refreshToken,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("scope") String scope
    );

    /**
     * Same fields as exchangeToken plus android_flow, which Retrofit form-encodes as the text true
     * or false.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<OAuthTokenResponse> exchangeTokenForAndroid(
            @Field("grant_type") String grantType,
            @Field("token") String token,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("android_flow") boolean androidFlow,
            @Field("scope") String scope
    );

    /**
     * Sends a JSON body rather than form fields, unlike the token calls, and reads a User wrapped
     * in BaseResponse.
     */
    @PATCH("me/password")
    Call<BaseResponse<User>> changePassword(@Body ChangePasswordRequest changePasswordRequest);

    /**
     * Unlike the other token calls it sends no scope field; it pairs a company id with a refresh
     * token.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<OAuthTokenResponse> loginForCompany(
            @Field("grant_type") String grantType,
            @Field("company") long companyId,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("refresh_token") String refreshToken
    );

    @POST("me/token")
    Call<BaseResponse<AutologinToken>> getAutologinToken();

    @FormUrlEncoded
    @POST("oauth/token")
    Call<OAuthTokenResponse> loginWithUsernameAndPassword(
            @Field("grant_type") String grantType,
            @Field("username") String username,
            @Field("password") String password,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("scope") String scope
    );

    /**
     * Posts a RememberPasswordRequest as JSON and reads back a Boolean inside BaseResponse.
     */
    @POST("users/rememberPassword")
    Call<BaseResponse<Boolean>> rememberPassword(@Body RememberPasswordRequest rememberPasswordRequest);
}
