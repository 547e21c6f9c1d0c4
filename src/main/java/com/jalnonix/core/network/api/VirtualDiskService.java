/*
 * Declares Retrofit endpoints for virtual disk files: reading and deleting a file, creating a
 * folder, listing root or folder contents, and listing the attachments of delivery notes,
 * expenses, estimates, issued invoices and entities. File and folder ids are strings, while
 * document ids are longs. Each list call sends only a startIndex and no numRows.
 */
package com.jalnonix.core.network.api;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.virtualdisk.VirtualDiskCreateFolderRequest;
import com.jalnonix.core.api.models.virtualdisk.VirtualDiskCreateFolderResponse;
import com.jalnonix.core.api.models.virtualdisk.VirtualDiskFile;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VirtualDiskService {

    /**
     * The String id is URL-encoded into one path segment, and a null id makes Retrofit throw
     * IllegalArgumentException. deleteVirtualDiskFile uses the same path with DELETE.
     */
    @GET("files/{file_id}")
    Call<BaseResponse<VirtualDiskFile>> getVirtualDiskFile(@Path("file_id") String fileId);

    @GET("accounting/deliveryNotes/{deliveryNoteId}/attachments")
    Call<BaseResponse<List<VirtualDiskFile>>> listDeliveryNoteAttachments(@Path("deliveryNoteId") long deliveryNoteId,
                                                                          @Query("startIndex") long startIndex);

    /**
     * Expense attachments are the only ones scoped by a period, matching the expense paths in
     * InvoiceExpenseService.
     */
    @GET("accounting/{period}/expenses/{idExpense}/attachments")
    Call<BaseResponse<List<VirtualDiskFile>>> listExpenseAttachments(@Path("period") String period,
                                                                     @Path("idExpense") long idExpense,
                                                                     @Query("startIndex") long startIndex);

    @POST("files/folder")
    Call<BaseResponse<VirtualDiskCreateFolderResponse>> createVirtualDiskFolder(
            @Body VirtualDiskCreateFolderRequest request);

    /**
     * Without a folder id this lists files at the files path itself, while listFolderFiles narrows
     * the list to files/folder/<id>.
     */
    @GET("files")
    Call<BaseResponse<List<VirtualDiskFile>>> listVirtualDiskFiles(@Query("startIndex") long startIndex);

    @GET("accounting/estimates/{estimateId}/attachments")
    Call<BaseResponse<List<VirtualDiskFile>>> listEstimateAttachments(@Path("estimateId") long estimateId,
                                                                      @Query("startIndex") long startIndex);

    @GET("files/folder/{folder_id}")
    Call<BaseResponse<List<VirtualDiskFile>>> listFolderFiles(@Path("folder_id") String folderId,
                                                              @Query("startIndex") long startIndex);

    @GET("accounting/{period}/invoices/issued/{invoiceId}/attachments")
    Call<BaseResponse<List<VirtualDiskFile>>> listIssuedInvoiceAttachments(@Path("period") String period,
                                                                           @Path("invoiceId") long invoiceId,
                                                                           @Query("startIndex") long startIndex);

    @GET("entities/{idEntity}/attachments")
    Call<BaseResponse<List<VirtualDiskFile>>> listEntityAttachments(@Path("idEntity") long idEntity,
                                                                    @Query("startIndex") long startIndex);

    @DELETE("files/{file_id}")
    Call<BaseResponse<Long>> deleteVirtualDiskFile(@Path("file_id") String fileId);
}
