/*
 * Static entry points that turn invoice operations into asynchronous calls on the
 * InvoiceExpenseService from InvoiceApiHolder, each result reaching the caller's Callback through
 * a BaseResponseCallback. Create, update and detail requests pick their endpoint from the
 * invoice's TYPES value. When that value is null, or is neither Issued nor Received, they report a
 * RuntimeException or IllegalArgumentException through the callback and send no request. Responses
 * to those typed requests, and to the two list requests, pass through withInvoiceType or
 * withInvoiceListType, which write the requested type back onto each returned invoice before the
 * caller sees it. No state is kept between calls.
 */
package com.jalnonix.core.service;

import android.app.Application;

import retrofit2.Call;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.configuration.Serie;
import com.jalnonix.core.api.models.deliverynote.DeliveryNote;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.api.models.invoices.SendDocumentByMail;
import com.jalnonix.core.api.models.invoices.create.IssuedInvoiceForCreate;
import com.jalnonix.core.api.models.invoices.create.ReceivedInvoiceForCreate;
import com.jalnonix.core.api.models.invoices.edit.IssuedInvoiceForEdit;
import com.jalnonix.core.api.models.invoices.edit.ReceivedInvoiceForEdit;
import com.jalnonix.core.api.models.invoices.operationtype.OperationType;
import com.jalnonix.core.api.models.invoices.summary.InvoiceSummaryResponseContent;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.network.api.InvoiceExpenseService;
import com.jalnonix.core.imaging.InvoiceApiHolder;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

public class InvoiceService extends ApiCallbacks {
    /**
     * Issued invoices always go to createIssuedInvoice whatever withoutDuplicateCheck says; the
     * flag only picks between the two received-invoice endpoints. The invoice is converted to its
     * create model before the request is built.
     */
    public static void createInvoice(String period, Invoice invoice, final Callback<Invoice> callback, boolean withoutDuplicateCheck) {
        InvoiceExpenseService service = InvoiceApiHolder.getInvoiceApi();
        Invoice.TYPES type = invoice.getType();

        // A null type is answered with the localized message when the application instance exists,
        // else with the English fallback, and nothing is sent.
        if (type != null) {
            Call<BaseResponse<Invoice>> apiCall = null;
            switch (type) {
                case Issued:
                    IssuedInvoiceForCreate issuedInvoiceForCreate = IssuedInvoiceForCreate.fromInvoice(invoice);
                    apiCall = service.createIssuedInvoice(period, issuedInvoiceForCreate);
                    break;
                case Received:
                    ReceivedInvoiceForCreate receivedInvoiceForCreate = ReceivedInvoiceForCreate.fromInvoice(invoice);
                    if (withoutDuplicateCheck) {
                        apiCall = service.createReceivedInvoiceWithoutDuplicateCheck(period, receivedInvoiceForCreate);
                    } else {
                        apiCall = service.createReceivedInvoice(period, receivedInvoiceForCreate);
                    }
                    break;
                // Any other TYPES value leaves apiCall null, which is handled just below.
                default:
                    break;
            }

            // Here the type is non-null but matched no case; this path fails with
            // IllegalArgumentException and a fixed English message, not the RuntimeException used
            // for a null type.
            if (apiCall == null) {
                if (callback != null) {
                    callback.onFailure(new IllegalArgumentException("The invoice must have an invoice type!"), null);
                }
                return;
            }
            BaseResponseCallback<Invoice> responseCallback = withInvoiceType(callback, type);
            apiCall.enqueue(responseCallback);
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
     * Sends uncertifyReceivedInvoice for the id in the period and hands the server's Boolean to
     * callback unchanged.
     */
    public static void deleteAeatDocuments(String period, long id, Callback<Boolean> callback) {
        InvoiceExpenseService invoiceService = InvoiceApiHolder.getInvoiceApi();
        Call<BaseResponse<Boolean>> invoiceApiCall = invoiceService.uncertifyReceivedInvoice(period, id);
        BaseResponseCallback<Boolean> responseCallback = new BaseResponseCallback<>(callback);
        invoiceApiCall.enqueue(responseCallback);
    }

    /**
     * The type segment comes from getTypeName, so an invoice whose type is neither Issued nor
     * Received sends null there; the Long result is passed through as returned.
     */
    public static void deleteInvoice(String period, Invoice invoice, Callback<Long> callback) {
        InvoiceExpenseService invoiceService = InvoiceApiHolder.getInvoiceApi();
        Call<BaseResponse<Long>> invoiceApiCall = invoiceService.deleteInvoice(period, getTypeName(invoice.getType()), invoice.getId());
        BaseResponseCallback<Long> responseCallback = new BaseResponseCallback<>(callback);
        invoiceApiCall.enqueue(responseCallback);
    }

    /**
     * Like deleteAeatDocuments, this addresses the invoice by period and id only.
     */
    public static void unlinkAeatDocuments(String period, long id, Callback<Boolean> callback) {
        InvoiceExpenseService invoiceService = InvoiceApiHolder.getInvoiceApi();
        // Sends removeReceivedInvoiceAttachments; the Boolean result reaches callback as returned.
        Call<BaseResponse<Boolean>> invoiceApiCall = invoiceService.removeReceivedInvoiceAttachments(period, id);
        BaseResponseCallback<Boolean> responseCallback = new BaseResponseCallback<>(callback);
        invoiceApiCall.enqueue(responseCallback);
    }

    /**
     * Mirrors createInvoice but targets the invoice's id with the edit models; unlike
     * createInvoice, an unmatched non-null type fails with the same localized RuntimeException as
     * a null type.
     */
    public static void updateInvoice(String period, Invoice invoice, Callback<Invoice> callback, boolean withoutDuplicateCheck) {
        InvoiceExpenseService invoiceService = InvoiceApiHolder.getInvoiceApi();
        Call<BaseResponse<Invoice>> invoiceApiCall = null;
        Invoice.TYPES type = invoice.getType();
        if (type != null) {
            // The id is read only once the type is known to be non-null.
            long invoiceId = invoice.getId();
            switch (type) {
                case Issued:
                    IssuedInvoiceForEdit issuedInvoiceForEdit = IssuedInvoiceForEdit.fromInvoice(invoice);
                    invoiceApiCall = invoiceService.editIssuedInvoice(period, invoiceId, issuedInvoiceForEdit);
                    break;
                case Received:
                    ReceivedInvoiceForEdit receivedInvoiceForEdit = ReceivedInvoiceForEdit.fromInvoice(invoice);
                    // As in createInvoice, the flag affects only received invoices.
                    if (withoutDuplicateCheck) {
                        invoiceApiCall = invoiceService.editReceivedInvoiceWithoutDuplicateCheck(period, invoiceId, receivedInvoiceForEdit);
                    } else {
                        invoiceApiCall = invoiceService.editReceivedInvoice(period, invoiceId, receivedInvoiceForEdit);
                    }
                    break;
                default:
                    break;
            }

            if (invoiceApiCall == null) {
                Application application = JalnonixApplication.getInstance();
                String text = "The invoice must be Issued or Received";
                if (application != null) {
                    text = application.getApplicationContext().getString(R.string.error_invoice_must_be_received_issued);
                }
                if (callback != null) {
                    callback.onFailure(new RuntimeException(text), null);
                }
                return;
            }

            BaseResponseCallback<Invoice> responseCallback = withInvoiceType(callback, type);
            invoiceApiCall.enqueue(responseCallback);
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
     * Adapts the caller's callback for a single invoice: failures pass straight through, and on
     * success the type given here overwrites whatever type the response held before the invoice is
     * handed on. With a null callback both branches do nothing and the invoice is left untouched.
     */
    private static BaseResponseCallback<Invoice> withInvoiceType(final Callback<Invoice> callback, final Invoice.TYPES type) {
        Callback<Invoice> invoiceCallback = new Callback<Invoice>() {
            @Override
            public void onFailure(Throwable exception, ApiError error) {
                if (callback != null) {
                    callback.onFailure(exception, error);
                }
            }

            @Override
            public void onSuccess(Invoice invoice) {
                if (callback != null) {
                    invoice.setType(type);
                    callback.onSuccess(invoice);
                }
            }
        };
        return new BaseResponseCallback<Invoice>(invoiceCallback);
    }

    /**
     * List counterpart of withInvoiceType: every invoice in the returned list gets the given type
     * in place, and the same list object is passed on. An empty list reaches the callback as it
     * is.
     */
    private static BaseResponseCallback<List<Invoice>> withInvoiceListType(final Callback<List<Invoice>> callback, final Invoice.TYPES type) {
        Callback<List<Invoice>> listCallback = new Callback<List<Invoice>>() {
            @Override
            public void onFailure(Throwable exception, ApiError error) {
                if (callback != null) {
                    callback.onFailure(exception, error);
                }
            }

            @Override
            public void onSuccess(List<Invoice> invoiceList) {
                if (callback != null) {
                    for (Invoice invoice : invoiceList) {
                        invoice.setType(type);
                    }
                    callback.onSuccess(invoiceList);
                }
            }
        };

        return new BaseResponseCallback<List<Invoice>>(listCallback);
    }

    /**
     * Fetches by id alone, with no period; unlike the typed fetches, the result is passed through
     * without any type being set on it.
     */
    public static void getInvoice(Long id, Callback<Invoice> callback) {
        InvoiceExpenseService invoiceService = InvoiceApiHolder.getInvoiceApi();
        Call<BaseResponse<Invoice>> invoiceApiCall = invoiceService.getInvoice(id);
        BaseResponseCallback<Invoice> responseCallback = new BaseResponseCallback<>(callback);
        invoiceApiCall.enqueue(responseCallback);
    }

    /**
     * Period, id and type all come from the invoice itself, so it must carry a period;
     * PaymentService calls this to reload an invoice after a payment request succeeds.
     */
    public static void getInvoiceDetail(Invoice invoice, Callback<Invoice> callback) {
        InvoiceExpenseService invoiceService = InvoiceApiHolder.getInvoiceApi();
        Call<BaseResponse<Invoice>> invoiceApiCall = null;
        long invoiceId = invoice.getId();
        String period = invoice.getPeriod();
        Invoice.TYPES type = invoice.getType();
        // Enum identity comparison, so a null type falls to the else branch instead of throwing
        // NullPointerException as a switch on null would.
        if (type == Invoice.TYPES.Issued) {
            invoiceApiCall = invoiceService.getIssuedInvoice(period, invoiceId);
        } else if (type == Invoice.TYPES.Received) {
            invoiceApiCall = invoiceService.getReceivedInvoice(period, invoiceId);
        } else {
            if (callback != null) {
                Application application = JalnonixApplication.getInstance();
                String text = "The invoice must be Issued or Received";
                if (application != null) {
                    text = application.getApplicationContext().getString(R.string.error_invoice_must_be_received_issued);
                }
                callback.onFailure(new RuntimeException(text), null);
            }
            // Returning here keeps the null invoiceApiCall from being enqueued.
            return;
        }
        BaseResponseCallback<Invoice> responseCallback = withInvoiceType(callback, type);
        invoiceApiCall.enqueue(responseCallback);
    }

    /**
     * A null or empty array is answered at once, before the method returns, with a new empty list
     * and no request; this branch calls callback without a null check.
     */
    public static void getLinesFromDeliveryNotes(DeliveryNote[] deliveryNotes, final Callback<List<Line>> callback) {
        if (deliveryNotes == null || deliveryNotes.length == 0) {
            callback.onSuccess(new ArrayList<Line>());
        } else {
            // Ids keep the array order: notes with ids 7 and 9 send {7, 9}.
            long[] ids = new long[deliveryNotes.length];
            for (int index = 0; index < deliveryNotes.length; index++) {
                DeliveryNote deliveryNote = deliveryNotes[index];
                ids[index] = deliveryNote.getId();
            }

            InvoiceExpenseService invoiceService = InvoiceApiHolder.getInvoiceApi();
            Call<BaseResponse<List<Line>>> invoiceApiCall = invoiceService.convertDeliveryNoteLinesToInvoiceLines(ids);
            BaseResponseCallback<List<Line>> responseCallback = new BaseResponseCallback<>(callback);
            invoiceApiCall.enqueue(responseCallback);
        }

    }

    /**
     * Lists the issued operation types for the period; getOperationTypesForType is the received
     * counterpart, and both go through enqueueOperationTypes.
     */
    public static void getOperationTypes(String period, final Callback<List<OperationType>> callback) {
        InvoiceExpenseService invoiceService = InvoiceApiHolder.getInvoiceApi();
        Call<BaseResponse<List<OperationType>>> operationTypesCall = invoiceService.listIssuedOperationTypes(period);
        enqueueOperationTypes(operationTypesCall, callback);
    }

    /**
     * A null serie sends both mask and type as null; otherwise both come from the serie, and the
     * server's String is returned unchanged.
     */
    public static void getNextInvoiceNumber(String period, Serie serie, final Callback<String> callback) {
        InvoiceExpenseService invoiceService = InvoiceApiHolder.getInvoiceApi();
        String mask = null;
        Serie.SerieTypes type = null;
        if (serie != null) {
            mask = serie.getMask();
            type = serie.getType();
        }
        Call<BaseResponse<String>> nextInvoiceNumberCall = invoiceService.getNextIssuedInvoiceNumber(period, mask, type);
        BaseResponseCallback<String> responseCallback = new BaseResponseCallback<>(callback);
        nextInvoiceNumberCall.enqueue(responseCallback);
    }

    /**
     * Shared by the two operation-type requests so each wraps and enqueues the same way.
     */
    private static void enqueueOperationTypes(Call<BaseResponse<List<OperationType>>> operationTypesCall, final Callback<List<OperationType>> callback) {
        BaseResponseCallback<List<OperationType>> callbackWrapper = new BaseResponseCallback<>(callback);
        operationTypesCall.enqueue(callbackWrapper);
    }

    /**
     * Maps Issued to "issued" and Received to "received"; any other value, null included, gives
     * null. PaymentService keeps its own copy of this mapping.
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
     * Lists the received operation types for the period.
     */
    public static void getOperationTypesForType(String period, final Callback<List<OperationType>> callback) {
        InvoiceExpenseService invoiceService = InvoiceApiHolder.getInvoiceApi();
        Call<BaseResponse<List<OperationType>>> operationTypesCall = invoiceService.listReceivedOperationTypes(period);
        enqueueOperationTypes(operationTypesCall, callback);
    }

    /**
     * The summary content is passed through unchanged.
     */
    public static void getInvoiceSummary(String period, Callback<InvoiceSummaryResponseContent> callback) {
        InvoiceExpenseService invoiceService = InvoiceApiHolder.getInvoiceApi();
        Call<BaseResponse<InvoiceSummaryResponseContent>> summaryApiCall = invoiceService.getInvoiceSummary(period);
        BaseResponseCallback<InvoiceSummaryResponseContent> responseCallback = new BaseResponseCallback<>(callback);
        summaryApiCall.enqueue(responseCallback);
    }

    /**
     * offset and limit go to the server as given; each invoice on the page is stamped Issued.
     */
    public static void getIssuedInvoices(String period, long offset, long limit, Callback<List<Invoice>> callback) {
        InvoiceExpenseService invoiceService = InvoiceApiHolder.getInvoiceApi();
        Call<BaseResponse<List<Invoice>>> listApiCall = invoiceService.listIssuedInvoices(period, offset, limit);
        BaseResponseCallback<List<Invoice>> listCallback = withInvoiceListType(callback, Invoice.TYPES.Issued);
        listApiCall.enqueue(listCallback);
    }

    /**
     * Each invoice on the page is stamped Received.
     */
    public static void getReceivedInvoices(String period, long offset, long limit, Callback<List<Invoice>> callback) {
        InvoiceExpenseService invoiceService = InvoiceApiHolder.getInvoiceApi();
        Call<BaseResponse<List<Invoice>>> listApiCall = invoiceService.listReceivedInvoices(period, offset, limit);
        BaseResponseCallback<List<Invoice>> listCallback = withInvoiceListType(callback, Invoice.TYPES.Received);
        listApiCall.enqueue(listCallback);
    }

    /**
     * Always calls sendIssuedInvoice, so only the period and id select the invoice; the Boolean
     * result is passed through.
     */
    public static void sendInvoiceByMail(String period, long invoiceId, SendDocumentByMail invoiceSend, Callback<Boolean> callback) {
        InvoiceExpenseService invoiceService = InvoiceApiHolder.getInvoiceApi();
        final Call<BaseResponse<Boolean>> listApiCall = invoiceService.sendIssuedInvoice(period, invoiceId, invoiceSend);
        BaseResponseCallback<Boolean> callbackWrapper = new BaseResponseCallback<>(callback);
        listApiCall.enqueue(callbackWrapper);
    }
}
