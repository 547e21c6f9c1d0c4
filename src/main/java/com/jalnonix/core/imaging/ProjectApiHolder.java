/*
 * Lazily builds a UnitTypeService proxy on the authenticated Retrofit and returns the stored proxy
 * on every call after the first.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.UnitTypeService;

public class ProjectApiHolder {

    private static UnitTypeService projectApi = null;

    private static UnitTypeService createProjectApi() {
        return RetrofitHolder.getRetrofit().create(UnitTypeService.class);
    }

    public static UnitTypeService getProjectApi() {
        if (projectApi == null) {
            projectApi = createProjectApi();
        }
        return projectApi;
    }
}
