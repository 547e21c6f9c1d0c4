/*
 * Lazily creates one PaymentService proxy on the authenticated Retrofit and returns that cached
 * proxy on each later call.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.PaymentService;

public class PaymentApiHolder {

    private static PaymentService paymentApi = null;

    private static PaymentService createPaymentApi() {
        return RetrofitHolder.getRetrofit().create(PaymentService.class);
    }

    public static PaymentService getPaymentApi() {
        if (paymentApi == null) {
            paymentApi = createPaymentApi();
        }
        return paymentApi;
    }
}
