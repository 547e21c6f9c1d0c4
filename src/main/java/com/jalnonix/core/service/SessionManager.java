/*
 * Keeps the OAuth access token, refresh token and absolute expiry time in a private
 * SharedPreferences file, and offers static methods to store, read, test, clear and summarise
 * them. init must run first, since every other method uses the static prefs it sets.
 */
package com.jalnonix.core.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalnonix.core.api.models.auth.OAuthTokenResponse;
import com.jalnonix.core.api.models.session.Session;

public class SessionManager extends ApiCallbacks {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("session_preferences", 0);
    }

    public static void storeTokens(OAuthTokenResponse response) {
        // expiresIn is taken as seconds and turned into an absolute time in milliseconds: 3600
        // gives now plus 3,600,000.
        long delta = response.getExpiresIn() * 1000L;
        long expiration = System.currentTimeMillis() + delta;

        // commit writes synchronously, so the tokens are on disk when this returns.
        prefs.edit().putString("access_token", response.getAccessToken())
                .putString("refresh_token", response.getRefreshToken())
                .putLong("expiration", expiration)
                .commit();
    }

    public static boolean hasSession() {
        return prefs.contains("access_token");
    }

    public static Session getSession() {
        // Only the access token decides whether a session exists; a missing refresh token or
        // expiry falls back to the defaults below.
        if (!prefs.contains("access_token")) {
            return null;
        }

        String token = prefs.getString("access_token", "UNKNOWN_ACCESS_TOKEN");
        String refresh = prefs.getString("refresh_token", "UNKNOWN_REFRESH_TOKEN");
        long expiration = prefs.getLong("expiration", -1);

        return new Session(token, refresh, expiration);
    }

    public static void clearSession() {
        prefs.edit().clear().commit();
    }

    /**
     * Reports only whether each value is set, never the tokens themselves.
     */
    public static String describeState() {
        StringBuilder soup = new StringBuilder();

        String at = prefs.getString("access_token", "");
        String rt = prefs.getString("refresh_token", "");
        long ex = prefs.getLong("expiration", -1);

        soup.append("AT is fill -> " + (!TextUtils.isEmpty(at)) + ",");
        soup.append("RT is fill -> " + (!TextUtils.isEmpty(rt)) + ",");
        soup.append("EX has value-> " + (ex != -1) );

        return soup.toString();
    }
}
