/*
 * Replaces any User-Agent header on each outgoing request with a fixed app token followed by
 * OkHttp's own user-agent string, then passes the rebuilt request on down the chain.
 */
package com.jalnonix.core.dates;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Version;

import java.io.IOException;

/**
 * Adds a consistent User-Agent header to all outbound requests.
 */
public class UserAgentInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();

        Request request = original.newBuilder()
                .removeHeader("User-Agent")
                .header("User-Agent",
                        "Jalnonix/3140107 " + Version.userAgent()
                )
                .build();
        return chain.proceed(request);
    }
}
