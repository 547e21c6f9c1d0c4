package com.jalnonix.core.dates;

import f.a0;
import f.g0;
import f.i0;
import f.m0.f_2;

import java.io.IOException;

/**
 * Adds a consistent User-Agent header to all outbound requests.
 */
public class UserAgentInterceptor implements a0 {
    @Override
    public i0 a(a0.a_2 chain) throws IOException {
        g0 original = chain.a();

        // Every request passing here gets the same fixed User-Agent text, regardless of what the
        // caller set.
        g0 request = original.h()
                .h("User-Agent")
                .d("User-Agent",
                        "Jalnonix/3140107 " + f_2.a()
                )
                .a();
        return chain.f(request);
    }
}
