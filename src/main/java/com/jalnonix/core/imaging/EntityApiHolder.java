/*
 * Creates one EntityApi proxy on the authenticated Retrofit on first request and returns that
 * cached proxy on later calls.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.EntityApi;

public class EntityApiHolder {

    private static EntityApi entityApi = null;

    private static EntityApi createEntityApi() {
        return RetrofitHolder.getRetrofit().create(EntityApi.class);
    }

    public static EntityApi getEntityApi() {
        if (entityApi == null) {
            entityApi = createEntityApi();
        }
        return entityApi;
    }
}
