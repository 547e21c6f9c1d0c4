/*
 * Lazily creates one WorkingHoursRegistryService proxy on the authenticated Retrofit, so its calls
 * pass through AuthInterceptor, and returns that same proxy on later calls.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.WorkingHoursRegistryService;

public class ReportApiHolder {

    private static WorkingHoursRegistryService reportApi = null;

    private static WorkingHoursRegistryService createReportApi() {
        return RetrofitHolder.getRetrofit().create(WorkingHoursRegistryService.class);
    }

    public static WorkingHoursRegistryService getReportApi() {
        if (reportApi == null) {
            reportApi = createReportApi();
        }
        return reportApi;
    }
}
