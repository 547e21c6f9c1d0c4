/*
 * Sends payment requests for invoices and payment-method requests through the API from
 * PaymentApiHolder. The two invoice-payment methods map the invoice's type to "issued" or
 * "received". When the type is neither, they fail through the callback with a localized
 * RuntimeException and send no request. On success they ignore the response body and reload the
 * invoice through InvoiceService.getInvoiceDetail, so the caller receives the refreshed invoice,
 * not the payment result. The method lookups and savePaymentMethod hand the server's value to the
 * callback unchanged.
 */
package com.jalnonix.core.service;

import android.app.Application;

import retrofit2.Call;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.payment.Payment;
import com.jalnonix.core.api.models.payment.PaymentMethod;
import com.jalnonix.core.api.models.payment.PaymentMethodType;
import com.jalnonix.core.api.models.payment.PaymentRequest;
import com.jalnonix.core.api.models.payment.PaymentResponse;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.imaging.PaymentApiHolder;
import com.v2msoft.jalnonix.R;

import java.util.List;

public class PaymentService extends ApiCallbacks {
    /**
     * Removes the payment, by its id, from the invoice. The returned Long is ignored, and the invoice
     * is fetched again through getInvoiceDetail. A failure of that second fetch reaches the same
     * callback.
     */
    public static void registerPayment(String period, final Invoice invoice, Payment invoicePayment, final Callback<Invoice> callback) {
        // The ids are read before the type check, so invoice and invoicePayment must be non-null
        // even when the type is rejected.
        com.jalnonix.core.network.api.PaymentService service = PaymentApiHolder.getPaymentApi();
        String invoiceType = getTypeName(invoice.getType());
        long invoiceId = invoice.getId();
        long paymentId = invoicePayment.getId();
        if (invoiceType != null) {
            Call<BaseResponse<Long>> invoicePaymentCall = service.deletePayment(period, invoiceType, invoiceId, paymentId);
            BaseResponseCallback<Long> responseCallback = new BaseResponseCallback<Long>(new Callback<Long>() {
                @Override
                public void onFailure(Throwable exception, ApiError error) {
                    if (callback != null) {
                        callback.onFailure(exception, error);
                    }
                }

                @Override
                public void onSuccess(Long aLong) {
                    // No null check on callback here; getInvoiceDetail checks it in each of its
                    // branches.
                    InvoiceService.getInvoiceDetail(invoice, callback);
                }
            });
            invoicePaymentCall.enqueue(responseCallback);
        } else {
            // Localized text when the application instance exists, else the English fallback.
            if (callback != null) {
                Application application = JalnonixApplication.getInstance();
                String text = "The invoice must be Issued or Received";
                if (application != null) {
                    text = application.getApplicationContext().getString(R.string.error_invoice_must_be_received_issued);
                }
                callback.onFailure(new RuntimeException(text), null);
            }
        }
    }

    /**
     * Same mapping as the private one in InvoiceService: any type other than Issued or Received,
     * null included, gives null, which both payment methods use as the rejection signal.
     */
    private static String getTypeName(Invoice.TYPES type) {
        String typeName = null;
        if (type == Invoice.TYPES.Issued) {
            typeName = "issued";
        } else if (type == Invoice.TYPES.Received) {
            typeName = "received";
        }
        return typeName;
    }

    /**
     * Passes the list of payment method types through as returned.
     */
    public static void getPaymentMethodTypes(final Callback<List<PaymentMethodType>> callback) {
        com.jalnonix.core.network.api.PaymentService service = PaymentApiHolder.getPaymentApi();
        Call<BaseResponse<List<PaymentMethodType>>> invoicePaymentCall = service.listPaymentMethodTypes();
        BaseResponseCallback<List<PaymentMethodType>> responseCallback = new BaseResponseCallback<List<PaymentMethodType>>(callback);
        invoicePaymentCall.enqueue(responseCallback);
    }

    /**
     * The endpoint's list is returned as is; no filtering is done here.
     */
    public static void getPaymentMethods(final Callback<List<PaymentMethod>> callback) {
        com.jalnonix.core.network.api.PaymentService service = PaymentApiHolder.getPaymentApi();
        Call<BaseResponse<List<PaymentMethod>>> invoicePaymentCall = service.listActivePaymentMethods();
        BaseResponseCallback<List<PaymentMethod>> responseCallback = new BaseResponseCallback<List<PaymentMethod>>(callback);
        invoicePaymentCall.enqueue(responseCallback);
    }

    /**
     * Builds a PaymentRequest from the payment's method id, amount and date and sends it with
     * createPayment for the invoice; getPaymentMethod must be non-null, since its id is read
     * directly.
     */
    public static void updatePayment(String period, final Invoice invoice, Payment invoicePayment, final Callback<Invoice> callback) {
        com.jalnonix.core.network.api.PaymentService service = PaymentApiHolder.getPaymentApi();
        String invoiceType = PaymentService.getTypeName(invoice.getType());
        if (invoiceType != null) {
            String paymentDate = invoicePayment.getDate();
            double paymentAmount = invoicePayment.getAmount();
            long paymentMethodId = invoicePayment.getPaymentMethod().getId();
            PaymentRequest request = new PaymentRequest(paymentMethodId, paymentAmount, paymentDate);
            Call<BaseResponse<PaymentResponse>> invoicePaymentCall = service.createPayment(period, invoiceType, invoice.getId(), request);
            BaseResponseCallback<PaymentResponse> responseCallback = new BaseResponseCallback<PaymentResponse>(new Callback<PaymentResponse>() {
                @Override
                public void onFailure(Throwable exception, ApiError error) {
                    if (callback != null) {
                        callback.onFailure(exception, error);
                    }
                }

                @Override
                public void onSuccess(PaymentResponse paymentResponse) {
                    // The PaymentResponse is discarded; the reload's success or failure is what
                    // reaches callback.
                    InvoiceService.getInvoiceDetail(invoice, callback);
                }
            });
            invoicePaymentCall.enqueue(responseCallback);
        } else {
            if (callback != null) {
                Application application = JalnonixApplication.getInstance();
                String text = "The invoice must be Issued or Received";
                if (application != null) {
                    text = application.getApplicationContext().getString(R.string.error_invoice_must_be_received_issued);
                }
                callback.onFailure(new RuntimeException(text), null);
            }
        }
    }

    /**
     * Sends the method to createPaymentMethod and returns the PaymentMethod the server sends back.
     */
    public static void savePaymentMethod(PaymentMethod paymentMethod, final Callback<PaymentMethod> callback) {
        com.jalnonix.core.network.api.PaymentService service = PaymentApiHolder.getPaymentApi();
        Call<BaseResponse<PaymentMethod>> invoicePaymentCall = service.createPaymentMethod(paymentMethod);
        BaseResponseCallback<PaymentMethod> responseCallback = new BaseResponseCallback<>(callback);
        invoicePaymentCall.enqueue(responseCallback);
    }
}
