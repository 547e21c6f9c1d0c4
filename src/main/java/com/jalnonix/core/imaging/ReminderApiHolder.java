/*
 * Builds a StockOperationService proxy from the authenticated Retrofit when getReminderApi is
 * first called, stores it statically, and returns it afterwards.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.StockOperationService;

public class ReminderApiHolder {

    private static StockOperationService reminderApi = null;

    private static StockOperationService createReminderApi() {
        return RetrofitHolder.getRetrofit().create(StockOperationService.class);
    }

    public static StockOperationService getReminderApi() {
        if (reminderApi == null) {
            reminderApi = createReminderApi();
        }
        return reminderApi;
    }
}
