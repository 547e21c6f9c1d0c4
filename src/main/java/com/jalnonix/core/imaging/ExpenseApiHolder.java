/*
 * Lazily creates a UserService proxy on the authenticated Retrofit when getExpenseApi is first
 * called and reuses it afterwards.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.UserService;

public class ExpenseApiHolder {

    private static UserService expenseApi = null;

    private static UserService createExpenseApi() {
        return RetrofitHolder.getRetrofit().create(UserService.class);
    }

    public static UserService getExpenseApi() {
        if (expenseApi == null) {
            expenseApi = createExpenseApi();
        }
        return expenseApi;
    }
}
