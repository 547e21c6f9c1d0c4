/*
 * Builds and caches two OkHttp clients: a plain one, and an authenticated one that also runs
 * AuthInterceptor. Both carry a logging interceptor, the UserAgentInterceptor and 30-second
 * connect, read and write timeouts; each getter creates its client on the first call only.
 * RetrofitHolder uses them as transports, and PicassoHolder reuses the authenticated one.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.dates.AuthInterceptor;
import com.jalnonix.core.dates.UserAgentInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientHolder {

    private static OkHttpClient client = null;
    private static OkHttpClient authenticatedClient = null;

    public static OkHttpClient getClient() {
        if (client == null) {
            client = createClient();
        }
        return client;
    }

    private static OkHttpClient createClient() {
        // Level NONE keeps the logging interceptor in the chain while it logs nothing; raising
        // this level enables logging for this client only.
        HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(logLevel);

        return new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new UserAgentInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpClient getAuthenticatedClient() {
        if (authenticatedClient == null) {
            authenticatedClient = createAuthenticatedClient();
        }
        return authenticatedClient;
    }

    private static OkHttpClient createAuthenticatedClient() {
        HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(logLevel);

        // OkHttp runs application interceptors in the order they are added, so AuthInterceptor
        // sees each request before UserAgentInterceptor does.
        return new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new AuthInterceptor())
                .addInterceptor(new UserAgentInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }
}
