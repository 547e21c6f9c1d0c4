package com.jalnonix.core.dates;

import com.fasterxml.jackson.databind.ObjectMapper;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.auth.OAuthTokenResponse;
import com.jalnonix.core.api.models.session.Session;
import com.jalnonix.core.service.SessionManager;
import com.jalnonix.core.util.LocaleHelper;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import java.io.IOException;
import java.nio.charset.Charset;
import timber.log.Timber;

/**
 * OkHttp interceptor that attaches the OAuth access token to every API request.
 *
 * Behavior:
 * - Refreshes the session synchronously when expired or when a 401 is encountered
 * - Augments headers (Authorization, Accept-Language)
 * - Buffers JSON response bodies so they can be inspected and read again downstream
 *
 * Threading: the token refresh is synchronized.
 */
public class AuthInterceptor implements Interceptor {


    /**
     * Forces a logout by clearing locally stored session data.
     */
    private void forceLogout(){
        // Only local session data is cleared. Nothing is sent to the server.
        SessionManager.clearSession();
    }

    /**
     * Synchronously refreshes the access token using the refresh token.
     *
     * @param currentSession current stored session; may be null
     * @param chain OkHttp chain used to perform the refresh call
     * @return true if a new token was obtained and stored; false otherwise
     * @throws IOException on network failure during the refresh
     */
    private synchronized boolean refreshSession(Session currentSession, Interceptor.Chain chain) throws IOException{
        //Without a session we cannot refresh, force logout
        if(currentSession == null){
            // A missing session is the only case that clears stored data. A failed refresh with a
            // session keeps it.
            Timber.d("UpdateToken failed. Should force logout!");
            forceLogout();
            return false;
        }

        String refreshToken;

        // The lock makes concurrent refreshes run one after another. Each uses the session it was
        // given, so each still sends its own refresh request. Without a refresh token no request
        // is made and false is returned.
        if((refreshToken = currentSession.getRefreshToken())!=null){

            String clientId = AppConstants.getClientId();
            String clientSecret = AppConstants.getClientSecret();
            HttpUrl tokenUrl = HttpUrl.parse(AppConstants.getTokenUrl());

            //REFRESH TOKEN REQUEST PARAM
            FormBody formBody = new FormBody.Builder()
                    .add("grant_type", "refresh_token")
                    .add("client_id", clientId)
                    .add("client_secret", clientSecret)
                    .add("refresh_token", refreshToken)
                    .build();
            // The refresh goes through the current chain, so this interceptor does not intercept
            // it again.
            Request.Builder builder = new Request.Builder()
                    .header("Content-Type", "application/json")
                    .url(tokenUrl)
                    .post(formBody);

            Request refreshTokenRequest = builder.build();
            Timber.d("Refreshing Token");
            Response response = chain.proceed(refreshTokenRequest);

            if(response != null && response.isSuccessful()){
                try {
                    ResponseBody responseBody = response.body();
                    String content = responseBody.string();

                    //parse the response
                    OAuthTokenResponse loginResponse = new ObjectMapper().readValue(content, OAuthTokenResponse.class);
                    // Tokens are stored only when the reply parses to a non-null object. The
                    // response is closed on every path.
                    if (loginResponse != null) {
                        SessionManager.storeTokens(loginResponse);
                        response.close();
                        ///we have a token again
                        return true;
                    }
                    response.close();
                } catch (Exception ex) {
                    //if parsing fails, let the request continue
                    response.close();
                    Timber.e(ex, "Error while refreshing token");
                }
            } else{
                if (response != null) {
                    response.close();
                }
                Timber.w("RefreshTokenResponse was not successful");
                Timber.w(response.toString());
            }
        }
        // Reached on a missing refresh token, an unsuccessful reply or an unparsable one. The
        // caller decides how to continue.
        Timber.d("UpdateToken failed. Should force logout!");
        return false;
    }

    /**
     * OkHttp interception point: attaches auth/Accept-Language headers, refreshes tokens
     * when needed, and re-buffers JSON bodies so they can be inspected here and read downstream.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request requestOriginal = chain.request();

        Session currentSession = SessionManager.getSession();
        // A null session goes to refreshSession, which clears local data and returns false.
        if(currentSession == null || currentSession.isSessionExpired()){
            // Session missing or expired, try refreshing authentication
            Timber.d("Session Expired. Updating token");
            boolean refreshRetV = refreshSession(currentSession, chain);
            if(!refreshRetV){
                //Could not manage to update our session. Continue with the request anyway
                Request.Builder builder = requestOriginal.newBuilder();
                builder.method(requestOriginal.method(), requestOriginal.body());
                Request unAuthenticatedRequest = builder.build();
                return chain.proceed(unAuthenticatedRequest);
            }
        }

        // Re-read because a successful refresh stored new tokens that the local reference does not
        // hold.
        currentSession = SessionManager.getSession();
        Timber.d("Intercepting Request");
        Request.Builder requestBuilder = requestOriginal.newBuilder();
        if(currentSession.getAccessToken() != null){
            Timber.d("Attached Authorization header");
            JalnonixApplication app = JalnonixApplication.getInstance();
            requestBuilder.header("Authorization", "Bearer " + currentSession.getAccessToken());
            // Prefers the current activity's locale and falls back to the application context. The
            // header is only added when a token exists.
            requestBuilder.header("Accept-Language", LocaleHelper.getLanguageCode(
                    app.getCurrentActivity() != null ? app.getCurrentActivity() : app));
        }
        else{
            Timber.d("No session token available");
        }
        requestBuilder.method(requestOriginal.method(), requestOriginal.body());
        Request request = requestBuilder.build();
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        // Only a declared non-JSON content type returns early. A body with no content type is
        // buffered like JSON.
        if (responseBody != null && responseBody.contentType() != null && !("application".equals(responseBody.contentType().type()) && "json".equals(responseBody.contentType().subtype()))) {
            return response;
        }
        // The whole body is held in memory so it can be inspected here and handed downstream again
        // with the same content type.
        BufferedSource source = responseBody.source(); // Source is a buffered stream
        source.request(Long.MAX_VALUE); // Buffer the entire response body
        // Clone the buffer so OkHttp's consumption does not break subsequent reads
        String body = source.buffer().clone().readString(Charset.forName("UTF-8"));
        MediaType mediaType = responseBody.contentType();
        ///Replace the response body
        Response evaluation = response.newBuilder()
                .body(ResponseBody.create(mediaType, body)).build();
        Response ret;
        if (evaluation != null) {
            // A body with a recognized error code passes through even on 401, so no refresh is
            // attempted for it.
            if(ApiErrorParser.isKnownError(body)) {
                // A known error exists, let it pass
                ret = evaluation;
            }else if (evaluation.code() == 401) {
                // Response is unauthorized, try refreshing authentication
                boolean refreshRetV = refreshSession(currentSession, chain);
                if(refreshRetV){
                    Request.Builder builder = request.newBuilder();
                    builder.header("Authorization", "Bearer " + SessionManager.getSession().getAccessToken());
                    JalnonixApplication app = JalnonixApplication.getInstance();
                    builder.header("Accept-Language", LocaleHelper.getLanguageCode(
                            app.getCurrentActivity() != null ? app.getCurrentActivity() : app));
                    Request newRequest = builder.build();
                    // The first response is closed before retrying.
                    evaluation.close();
                    ret = chain.proceed(newRequest);
                    ResponseBody responseBody2 = ret.body();
                    source = responseBody2.source(); // Source is a buffered stream
                    source.request(Long.MAX_VALUE); // Buffer the entire response body
                    // Clone the buffer so OkHttp's consumption does not break subsequent reads
                    body = source.buffer().clone().readString(Charset.forName("UTF-8"));
                    mediaType = responseBody2.contentType();
                    ret = ret.newBuilder()
                            .body(ResponseBody.create(mediaType, body)).build();
                }
                else{
                    // If the refresh fails, the original 401 response is returned.
                    ret = evaluation;
                }
            }
            else{
                // Any other response passes through
                ret = evaluation;
            }
        }
        else{
            ///Should never happen
            ret = evaluation;
        }
        return ret;
    }

}
