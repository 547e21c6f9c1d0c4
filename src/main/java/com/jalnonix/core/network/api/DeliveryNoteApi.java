/*
 * Declares delivery note calls under accounting/deliveryNotes: list, fetch, create, update, change
 * status, delete, send by mail and ask for the next number. Create and update take different
 * request types, DeliveryNoteForCreate and DeliveryNoteForEdit, while fetch, create, update and
 * status change return a DeliveryNote.
 */
package com.jalnonix.core.network.api;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.deliverynote.DeliveryNote;
import com.jalnonix.core.api.models.deliverynote.DeliveryNoteForCreate;
import com.jalnonix.core.api.models.deliverynote.DeliveryNoteForEdit;
import com.jalnonix.core.api.models.deliverynote.DeliveryNoteStatusClass;
import com.jalnonix.core.api.models.invoices.SendDocumentByMail;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DeliveryNoteApi {

    /**
     * Returns a Long in BaseResponse rather than the deleted note.
     */
    @DELETE("accounting/deliveryNotes/{deliveryNoteId}")
    Call<BaseResponse<Long>> deleteDeliveryNote(@Path("deliveryNoteId") long deliveryNoteId);

    @GET("accounting/deliveryNotes/{deliveryNoteId}")
    Call<BaseResponse<DeliveryNote>> getDeliveryNote(@Path("deliveryNoteId") long deliveryNoteId);

    /**
     * Status changes go to their own status sub-path with a DeliveryNoteStatusClass body, apart
     * from the full update.
     */
    @PUT("accounting/deliveryNotes/{deliveryNoteId}/status")
    Call<BaseResponse<DeliveryNote>> updateDeliveryNoteStatus(
            @Path("deliveryNoteId") long deliveryNoteId,
            @Body DeliveryNoteStatusClass deliveryNoteStatusClass
    );

    /**
     * format travels as a query parameter; Retrofit drops it from the URL when it is null.
     */
    @GET("accounting/deliveryNotes/nextDeliveryNoteNumber")
    Call<BaseResponse<String>> getNextDeliveryNoteNumber(@Query("format") String format);

    @PUT("accounting/deliveryNotes/{deliveryNoteId}")
    Call<BaseResponse<DeliveryNote>> updateDeliveryNote(
            @Path("deliveryNoteId") long deliveryNoteId,
            @Body DeliveryNoteForEdit deliveryNoteForEdit
    );

    @POST("accounting/deliveryNotes")
    Call<BaseResponse<DeliveryNote>> createDeliveryNote(@Body DeliveryNoteForCreate deliveryNoteForCreate);

    /**
     * The fixed sort query stays in the relative URL and Retrofit appends the paging values after
     * it; for example startIndex 20 and numRows 10 give
     * ?sort=-date,-number&startIndex=20&numRows=10.
     */
    @GET("accounting/deliveryNotes?sort=-date,-number")
    Call<BaseResponse<List<DeliveryNote>>> getDeliveryNotes(
            @Query("startIndex") long startIndex,
            @Query("numRows") long numberRows
    );

    /**
     * Posts a SendDocumentByMail body to the note's send sub-path and reads a Boolean inside
     * BaseResponse.
     */
    @POST("accounting/deliveryNotes/{deliveryNoteId}/send")
    Call<BaseResponse<Boolean>> sendDeliveryNoteByMail(
            @Path("deliveryNoteId") long deliveryNoteId,
            @Body SendDocumentByMail sendDeliveryNote
    );
}
