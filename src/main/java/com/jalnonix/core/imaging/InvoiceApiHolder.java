/*
 * Builds an InvoiceExpenseService proxy from the authenticated Retrofit on the first call to
 * getInvoiceApi, stores it statically, and returns the stored proxy afterwards.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.InvoiceExpenseService;

public class InvoiceApiHolder {

    private static InvoiceExpenseService invoiceApi = null;

    private static InvoiceExpenseService createInvoiceApi() {
        return RetrofitHolder.getRetrofit().create(InvoiceExpenseService.class);
    }

    public static InvoiceExpenseService getInvoiceApi() {
        if (invoiceApi == null) {
            invoiceApi = createInvoiceApi();
        }
        return invoiceApi;
    }
}
