/*
 * Lazily creates a VirtualDiskService proxy on the authenticated Retrofit the first time
 * getBudgetApi is called, then keeps returning that same proxy.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.VirtualDiskService;

public class BudgetApiHolder {

    private static VirtualDiskService budgetApi = null;

    private static VirtualDiskService createBudgetApi() {
        return RetrofitHolder.getRetrofit().create(VirtualDiskService.class);
    }

    public static VirtualDiskService getBudgetApi() {
        if (budgetApi == null) {
            budgetApi = createBudgetApi();
        }
        return budgetApi;
    }
}
