/*
 * Declares Retrofit endpoints for invoice payments and for configured payment methods. Payment
 * calls address an invoice through a period, a type segment and the invoice id, and deletePayment
 * adds the payment id as a fourth segment.
 */
package com.jalnonix.core.network.api;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.payment.PaymentMethod;
import com.jalnonix.core.api.models.payment.PaymentMethodType;
import com.jalnonix.core.api.models.payment.PaymentRequest;
import com.jalnonix.core.api.models.payment.PaymentResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PaymentService {
    /**
     * The path order is period, type, invoice, payment, so deletePayment(p, t, 12, 3) requests
     * DELETE accounting/<p>/invoices/<t>/12/payments/3.
     */
    @DELETE("accounting/{period}/invoices/{type}/{invoice_id}/payments/{payment_id}")
    Call<BaseResponse<Long>> deletePayment(@Path("period") String period,
                                           @Path("type") String type,
                                           @Path("invoice_id") long invoiceId,
                                           @Path("payment_id") long idPayment);

    @GET("configuration/paymentMethods/types")
    Call<BaseResponse<List<PaymentMethodType>>> listPaymentMethodTypes();

    @POST("configuration/paymentMethods")
    Call<BaseResponse<PaymentMethod>> createPaymentMethod(@Body PaymentMethod method);

    /**
     * includeInactive=false is fixed in the URL, so this method cannot return inactive payment
     * methods.
     */
    @GET("configuration/paymentMethods?includeInactive=false")
    Call<BaseResponse<List<PaymentMethod>>> listActivePaymentMethods();

    /**
     * Uses the same period, type and invoice segments as deletePayment but ends at payments, and
     * the PaymentRequest body is serialized by the configured converter.
     */
    @POST("accounting/{period}/invoices/{type}/{invoice_id}/payments")
    Call<BaseResponse<PaymentResponse>> createPayment(@Path("period") String period,
                                                      @Path("type") String type,
                                                      @Path("invoice_id") long invoiceId,
                                                      @Body PaymentRequest request);
}
