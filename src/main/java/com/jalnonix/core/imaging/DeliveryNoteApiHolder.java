/*
 * Builds a DeliveryNoteApi proxy on the authenticated Retrofit the first time it is asked for,
 * then returns that same instance on later calls.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.DeliveryNoteApi;

public class DeliveryNoteApiHolder {

    private static DeliveryNoteApi deliveryNoteApi = null;

    private static DeliveryNoteApi createDeliveryNoteApi() {
        return RetrofitHolder.getRetrofit().create(DeliveryNoteApi.class);
    }

    public static DeliveryNoteApi getDeliveryNoteApi() {
        if (deliveryNoteApi == null) {
            deliveryNoteApi = createDeliveryNoteApi();
        }
        return deliveryNoteApi;
    }
}
