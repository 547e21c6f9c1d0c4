package com.jalnonix.core.dates;

import c.c.a.c.u;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.auth.OAuthTokenResponse;
import com.jalnonix.core.api.models.session.Session;
import com.jalnonix.core.service.SessionManager;
import com.jalnonix.core.util.LocaleHelper;

import f.a0;
import f.b0;
import f.g0;
import f.i0;
import f.j0;
import f.w;
import f.z;

import g.e_2;

import java.io.IOException;
import java.nio.charset.Charset;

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
public class AuthInterceptor implements a0 {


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
    private synchronized boolean refreshSession(Session currentSession, a0.a_2 chain) throws IOException{
        //Without a session we cannot refresh, force logout
        if(currentSession == null){
            // A missing session is the only case that clears stored data. A failed refresh with a
            // session keeps it.
            i.a.a_2.a("UpdateToken failed. Should force logout!");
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
            z mediaType = z.r(AppConstants.getTokenUrl());

            //REFRESH TOKEN REQUEST PARAM
            w formBody = new w.a_2()
                    .a("grant_type", "refresh_token")
                    .a("client_id", clientId)
                    .a("client_secret", clientSecret)
                    .a("refresh_token", refreshToken)
                    .c();
            // The refresh goes through the current chain, so this interceptor does not intercept
            // it again.
            g0.a_2 builder = new g0.a_2()
                    .d("Content-Type", "application/json")
                    .k(mediaType)
                    .g(formBody);

            g0 refreshTokenRequest = builder.a();
            i.a.a_2.a("Refreshing Token");
            i0 response = chain.f(refreshTokenRequest);

            if(response != null && response.R()){
                try {
                    j0 responseBody = response.a();
                    String content = responseBody.b0();

                    //parse the response
                    OAuthTokenResponse loginResponse = new u().z(content, OAuthTokenResponse.class);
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
                    i.a.a_2.e(ex, "Error while refreshing token");
                }
            } else{
                if (response != null) {
                    response.close();
                }
                i.a.a_2.c("RefreshTokenResponse was not successful");
                i.a.a_2.c(response.toString());
            }
        }
        // Reached on a missing refresh token, an unsuccessful reply or an unparsable one. The
        // caller decides how to continue.
        i.a.a_2.a("UpdateToken failed. Should force logout!");
        return false;
    }

    /**
     * OkHttp interception point: attaches auth/Accept-Language headers, refreshes tokens
     * when needed, and re-buffers JSON bodies so they can be inspected here and read downstream.
     */
    @Override
    public i0 a(a0.a_2 chain) throws IOException {
        g0 requestOriginal = chain.a();

        Session currentSession = SessionManager.getSession();
        // A null session goes to refreshSession, which clears local data and returns false.
        if(currentSession == null || currentSession.isSessionExpired()){
            // Session missing or expired, try refreshing authentication
            i.a.a_2.a("Session Expired. Updating token");
            boolean refreshRetV = refreshSession(currentSession, chain);
            if(!refreshRetV){
                //Could not manage to update our session. Continue with the request anyway
                g0.a_2 builder = requestOriginal.h();
                builder.f(requestOriginal.g(), requestOriginal.a());
                g0 unAuthenticatedRequest = builder.a();
                return chain.f(unAuthenticatedRequest);
            }
        }

        // Re-read because a successful refresh stored new tokens that the local reference does not
        // hold.
        currentSession = SessionManager.getSession();
        i.a.a_2.a("Intercepting Request");
        g0.a_2 requestBuilder = requestOriginal.h();
        if(currentSession.getAccessToken() != null){
            i.a.a_2.a("Attached Authorization header");
            JalnonixApplication app = JalnonixApplication.getInstance();
            requestBuilder.d("Authorization", "Bearer " + currentSession.getAccessToken());
            // Prefers the current activity's locale and falls back to the application context. The
            // header is only added when a token exists.
            requestBuilder.d("Accept-Language", LocaleHelper.getLanguageCode(
                    app.getCurrentActivity() != null ? app.getCurrentActivity() : app));
        }
        else{
            i.a.a_2.a("No session token available");
        }
        requestBuilder.f(requestOriginal.g(), requestOriginal.a());
        g0 request = requestBuilder.a();
        i0 response = chain.f(request);
        j0 responseBody = response.a();
        // Only a declared non-JSON content type returns early. A body with no content type is
        // buffered like JSON.
        if (responseBody != null && responseBody.s() != null && !responseBody.s().equals(b0.d("application/json"))) {
            return response;
        }
        // The whole body is held in memory so it can be inspected here and handed downstream again
        // with the same content type.
        e_2 source = responseBody.Z(); // Source is a buffered stream
        source.o(Long.MAX_VALUE); // Buffer the entire response body
        // Clone the buffer so OkHttp's consumption does not break subsequent reads
        String body = source.b().clone().X(Charset.forName("UTF-8"));
        b0 mediaType = responseBody.s();
        ///Replace the response body
        i0 evaluation = response.c0()
                .b(j0.O(mediaType, body)).c();
        i0 ret;
        if (evaluation != null) {
            // A body with a recognized error code passes through even on 401, so no refresh is
            // attempted for it.
            if(ApiErrorParser.isKnownError(body)) {
                // A known error exists, let it pass
                ret = evaluation;
            }else if (evaluation.k() == 401) {
                // Response is unauthorized, try refreshing authentication
                boolean refreshRetV = refreshSession(currentSession, chain);
                if(refreshRetV){
                    g0.a_2 builder = request.h();
                    builder.d("Authorization", "Bearer " + SessionManager.getSession().getAccessToken());
                    JalnonixApplication app = JalnonixApplication.getInstance();
                    builder.d("Accept-Language", LocaleHelper.getLanguageCode(
                            app.getCurrentActivity() != null ? app.getCurrentActivity() : app));
                    g0 newRequest = builder.a();
                    // The first response is closed before retrying.
                    evaluation.close();
                    ret = chain.f(newRequest);
                    j0 responseBody2 = ret.a();
                    source = responseBody2.Z(); // Source is a buffered stream
                    source.o(Long.MAX_VALUE); // Buffer the entire response body
                    // Clone the buffer so OkHttp's consumption does not break subsequent reads
                    body = source.b().clone().X(Charset.forName("UTF-8"));
                    mediaType = responseBody2.s();
                    ret = ret.c0()
                            .b(j0.O(mediaType, body)).c();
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
