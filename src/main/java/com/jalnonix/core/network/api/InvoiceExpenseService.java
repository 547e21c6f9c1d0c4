/*
 * Declares the Retrofit endpoints for issued invoices, received invoices and expenses, most of
 * them scoped by a period string that Retrofit places as a path segment under accounting/. Besides
 * list, read, create, edit and delete, it covers summaries, operation types, next-number lookup,
 * mailing an issued invoice, and deleting the certify and certifiedAttachments sub-resources.
 * Several create and edit endpoints come in pairs, where the second method sends the same path and
 * body with bypassInvoiceDuplicateValidation=true added. Nothing reaches the network until the
 * caller executes or enqueues the returned Call.
 */
package com.jalnonix.core.network.api;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.configuration.Serie;
import com.jalnonix.core.api.models.expense.Expense;
import com.jalnonix.core.api.models.expense.ExpenseForCreate;
import com.jalnonix.core.api.models.expense.ExpenseForEdit;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.api.models.invoices.SendDocumentByMail;
import com.jalnonix.core.api.models.invoices.create.IssuedInvoiceForCreate;
import com.jalnonix.core.api.models.invoices.create.ReceivedInvoiceForCreate;
import com.jalnonix.core.api.models.invoices.edit.IssuedInvoiceForEdit;
import com.jalnonix.core.api.models.invoices.edit.ReceivedInvoiceForEdit;
import com.jalnonix.core.api.models.invoices.operationtype.OperationType;
import com.jalnonix.core.api.models.invoices.summary.InvoiceSummaryResponseContent;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface InvoiceExpenseService {

    @GET("accounting/{period}/summary")
    Call<BaseResponse<InvoiceSummaryResponseContent>> getInvoiceSummary(@Path("period") String period);

    @DELETE("accounting/{period}/expenses/{expense_id}")
    Call<BaseResponse<Long>> deleteExpense(@Path("period") String period,
                                           @Path("expense_id") long idExpense);

    @POST("accounting/{period}/invoices/issued")
    Call<BaseResponse<Invoice>> createIssuedInvoice(@Path("period") String period,
                                                    @Body IssuedInvoiceForCreate create);


    /**
     * This path matches uncertifyReceivedInvoice except for its last segment, so swapping the two
     * sends the DELETE to a different sub-resource.
     */
    @DELETE("accounting/{period}/invoices/received/{invoice_id}/certifiedAttachments")
    Call<BaseResponse<Boolean>> removeReceivedInvoiceAttachments(@Path("period") String period,
                                                                 @Path("invoice_id") long invoiceId);

    @GET("accounting/{period}/invoices/issued/operationTypes")
    Call<BaseResponse<List<OperationType>>> listIssuedOperationTypes(@Path("period") String period);

    @DELETE("accounting/{period}/expenses/{expense_id}/certify")
    Call<BaseResponse<Boolean>> uncertifyExpense(@Path("period") String period,
                                                 @Path("expense_id") long idExpense);

    @POST("accounting/{period}/expenses")
    Call<BaseResponse<Expense>> createExpense(@Path("period") String period,
                                              @Body ExpenseForCreate expense);

    /**
     * Paging values follow the fixed sort parameter, so listReceivedInvoices(p, 40, 20) ends with
     * ?sort=-date,-number&startIndex=40&numRows=20.
     */
    @GET("accounting/{period}/invoices/received?sort=-date,-number")
    Call<BaseResponse<List<Invoice>>> listReceivedInvoices(@Path("period") String period,
                                                           @Query("startIndex") long startIndex,
                                                           @Query("numRows") long numRows);

    @GET("accounting/{period}/invoices/received/operationTypes")
    Call<BaseResponse<List<OperationType>>> listReceivedOperationTypes(@Path("period") String period);

    @GET("accounting/{period}/expenses/{expenseId}")
    Call<BaseResponse<Expense>> getExpense(@Path("period") String period,
                                           @Path("expenseId") long expenseId);

    /**
     * Addresses the invoice by id alone, without a period segment. The id is a boxed Long, so
     * passing null makes Retrofit throw IllegalArgumentException instead of sending a request.
     */
    @GET("accounting/invoices/{invoiceId}")
    Call<BaseResponse<Invoice>> getInvoice(@Path("invoiceId") Long invoiceId);

    /**
     * Uses the same path and body as createReceivedInvoice. The fixed
     * bypassInvoiceDuplicateValidation=true query parameter is the only difference on the wire.
     */
    @POST("accounting/{period}/invoices/received?bypassInvoiceDuplicateValidation=true")
    Call<BaseResponse<Invoice>> createReceivedInvoiceWithoutDuplicateCheck(@Path("period") String period,
                                                                           @Body ReceivedInvoiceForCreate create);

    /**
     * Retrofit repeats the key once per array element, so ids {5, 9} become
     * ?deliveryNoteId=5&deliveryNoteId=9. An empty array adds no parameter, and a null array is
     * omitted.
     */
    @GET("accounting/invoices/deliveryNoteLinesToInvoiceLines")
    Call<BaseResponse<List<Line>>> convertDeliveryNoteLinesToInvoiceLines(@Query("deliveryNoteId") long[] ids);

    /**
     * editExpenseWithoutDuplicateCheck sends the same method, path and body, with
     * bypassInvoiceDuplicateValidation=true added to the query.
     */
    @PUT("accounting/{period}/expenses/{expense_id}")
    Call<BaseResponse<Expense>> editExpense(@Path("period") String period,
                                            @Path("expense_id") long idExpense,
                                            @Body ExpenseForEdit create);

    @GET("accounting/{period}/invoices/issued?sort=-date,-number")
    Call<BaseResponse<List<Invoice>>> listIssuedInvoices(@Path("period") String period,
                                                         @Query("startIndex") long startIndex,
                                                         @Query("numRows") long numRows);

    /**
     * No sort parameter is fixed in this URL, unlike the invoice lists, so only startIndex and
     * numRows are sent.
     */
    @GET("accounting/{period}/expenses")
    Call<BaseResponse<List<Expense>>> listExpenses(@Path("period") String period,
                                                   @Query("startIndex") long startIndex,
                                                   @Query("numRows") long numRows);

    @POST("accounting/{period}/invoices/received")
    Call<BaseResponse<Invoice>> createReceivedInvoice(@Path("period") String period,
                                                      @Body ReceivedInvoiceForCreate create);

    /**
     * Pairs with createExpense; the only difference in the request is the fixed
     * bypassInvoiceDuplicateValidation=true parameter.
     */
    @POST("accounting/{period}/expenses?bypassInvoiceDuplicateValidation=true")
    Call<BaseResponse<Expense>> createExpenseWithoutDuplicateCheck(@Path("period") String period,
                                                                   @Body ExpenseForCreate expense);

    @PUT("accounting/{period}/expenses/{expense_id}?bypassInvoiceDuplicateValidation=true")
    Call<BaseResponse<Expense>> editExpenseWithoutDuplicateCheck(@Path("period") String period,
                                                                 @Path("expense_id") long idExpense,
                                                                 @Body ExpenseForEdit create);

    @GET("accounting/{period}/invoices/issued/{invoice_id}")
    Call<BaseResponse<Invoice>> getIssuedInvoice(@Path("period") String period,
                                                 @Path("invoice_id") long invoiceId);

    @PUT("accounting/{period}/invoices/received/{invoice_id}")
    Call<BaseResponse<Invoice>> editReceivedInvoice(@Path("period") String period,
                                                    @Path("invoice_id") long invoiceId,
                                                    @Body ReceivedInvoiceForEdit create);

    /**
     * The mail details travel as a SendDocumentByMail body, the same type that sendEstimate posts,
     * and the result is a Boolean inside BaseResponse.
     */
    @POST("accounting/{period}/invoices/issued/{invoice_id}/send")
    Call<BaseResponse<Boolean>> sendIssuedInvoice(@Path("period") String period,
                                                  @Path("invoice_id") long invoiceId,
                                                  @Body SendDocumentByMail sendDocument);

    @DELETE("accounting/{period}/invoices/received/{invoice_id}/certify")
    Call<BaseResponse<Boolean>> uncertifyReceivedInvoice(@Path("period") String period,
                                                         @Path("invoice_id") long invoiceId);

    @GET("accounting/{period}/invoices/received/{invoice_id}")
    Call<BaseResponse<Invoice>> getReceivedInvoice(@Path("period") String period,
                                                   @Path("invoice_id") long invoiceId);

    /**
     * Retrofit drops either query value when it is null. A non-null Serie.SerieTypes is written
     * through the string converter, which by default uses the enum's toString.
     */
    @GET("accounting/{period}/invoices/issued/nextInvoiceNumber")
    Call<BaseResponse<String>> getNextIssuedInvoiceNumber(@Path("period") String period,
                                                          @Query("format") String format,
                                                          @Query("type") Serie.SerieTypes serieType);

    /**
     * Reaches the expense by id alone, whereas getExpense puts a period segment before the id.
     */
    @GET("accounting/expenses/{expenseId}")
    Call<BaseResponse<Expense>> getExpenseWithoutPeriod(@Path("expenseId") long expenseId);

    /**
     * invoiceType becomes its own segment between the period and the id, so deleteInvoice(p,
     * "issued", 7) requests DELETE accounting/<p>/invoices/issued/7. A null type makes Retrofit
     * throw.
     */
    @DELETE("accounting/{period}/invoices/{invoice_type}/{invoice_id}")
    Call<BaseResponse<Long>> deleteInvoice(@Path("period") String period,
                                           @Path("invoice_type") String invoiceType,
                                           @Path("invoice_id") long invoiceId);

    @DELETE("accounting/{period}/expenses/{expense_id}/certifiedAttachments")
    Call<BaseResponse<Boolean>> removeExpenseAttachments(@Path("period") String period,
                                                         @Path("expense_id") long idExpense);

    @PUT("accounting/{period}/invoices/issued/{invoice_id}")
    Call<BaseResponse<Invoice>> editIssuedInvoice(@Path("period") String period,
                                                  @Path("invoice_id") long invoiceId,
                                                  @Body IssuedInvoiceForEdit create);

    /**
     * Counterpart of editReceivedInvoice with bypassInvoiceDuplicateValidation=true appended; the
     * path and body are otherwise identical.
     */
    @PUT("accounting/{period}/invoices/received/{invoice_id}?bypassInvoiceDuplicateValidation=true")
    Call<BaseResponse<Invoice>> editReceivedInvoiceWithoutDuplicateCheck(@Path("period") String period,
                                                                         @Path("invoice_id") long invoiceId,
                                                                         @Body ReceivedInvoiceForEdit invoice);
}
