/*
 * Runs queued upload requests one at a time on the IntentService worker thread. onHandleIntent
 * checks the extras and uses the "mode" int to pick one of two kinds of upload: a single pending
 * file sent to a folder or attach URL, or a multipart attachment sent to a certify or OCR
 * endpoint. Single-file uploads report progress, completion, error or cancellation as UploadTask
 * status broadcasts and update the uploading notification. Attachment uploads report their result
 * once, as a validation broadcast. The call in flight is kept in currentCall so the cancel
 * receiver, registered for the service's lifetime, can abort it from another thread.
 */
package com.jalnonix.core.services;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.aeat.AeatAttachment;
import com.jalnonix.core.api.models.aeat.AeatFile;
import com.jalnonix.core.api.models.expense.Expense;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.ocr.OCRItem;
import com.jalnonix.core.api.models.ocr.TypeOCR;
import com.jalnonix.core.api.models.virtualdisk.VirtualDiskFile;
import com.jalnonix.core.data.UploadTask;
import com.jalnonix.core.dates.ApiErrorParser;
import com.jalnonix.core.imaging.OkHttpClientHolder;
import com.jalnonix.core.util.FileNameUtils;
import com.jalnonix.core.util.NotificationHelper;
import com.v2msoft.jalnonix.R;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * A service that uploads files to the server and broadcasts the upload status.
 * <p>
 * This service is started by an intent, which must carry all the information needed to process the operation. It contains various entry modes, and each one expects
 * certain extras to come with the intent apart from the EXTRA_MODE int extra.
 */
public class NewUploadFileService extends IntentService {

	/**
	 * Fetched anew at the start of each onHandleIntent, before any upload; the progress callback
	 * in startPendingUpload uses it to update the uploading notification.
	 */
	private NotificationHelper sessionManager;

    /**
     * Set just before execute and reset to null once the call ends or fails, so null means there
     * is nothing to cancel. Written by the worker thread and read by cancelReceiver.
     */
    private Call currentCall;

	public NewUploadFileService() {
		// The string names the worker thread that IntentService creates; intents are handled one
		// after another on it.
		super("com.jalnonix.PENDING_FILE_UPLOAD");
	}


    /**
     * Form field name of the only file part sent by startPendingUpload.
     */
    private static String fileNameKey = "filename";

    // Attachment types: 0 expense, 1 received invoice, 2 OCR item
    private void uploadAttachment(AeatAttachment aatachment) {
        String destinationUrl;
        if (aatachment.getAttachmentType() == 0) {
            Expense expense = aatachment.getExpense();
            StringBuilder urlBuilder = new StringBuilder();
            // Example: an expense with period P and id 7 posts to the base URL plus
            // accounting/P/expenses/7/certify.
            urlBuilder.append(AppConstants.getApiBaseUrl()).append("accounting/").append(expense.getPeriod())
                    .append("/expenses/").append(expense.getId()).append("/certify");
            destinationUrl = urlBuilder.toString();
        } else if (aatachment.getAttachmentType() == 1) {
            Invoice invoice = aatachment.getInvoice();
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(AppConstants.getApiBaseUrl()).append("accounting/").append(invoice.getPeriod())
                    .append("/invoices/received/").append(invoice.getId()).append("/certify");
            destinationUrl = urlBuilder.toString();
        }else if (aatachment.getAttachmentType() == 2) {
            OCRItem ocrItemTemp = aatachment.getOcrItem();
            StringBuilder urlBuilder = new StringBuilder();
            // OCR attachments go to an endpoint chosen by the item's OCR type rather than by an
            // expense or invoice id. Any other OCR type throws before a request is built.
            if(ocrItemTemp.getTypeOCR().equals(TypeOCR.Expense)){
                urlBuilder.append(AppConstants.getApiBaseUrl()).append("ocr/expense");
            }else if(ocrItemTemp.getTypeOCR().equals(TypeOCR.ReceivedInvoice)){
                urlBuilder.append(AppConstants.getApiBaseUrl()).append("ocr/receivedInvoice");
            }else{
                throw new IllegalStateException("CAN'T KNOW THE TYPE OF THE OCR");
            }
            destinationUrl = urlBuilder.toString();
        } else {
            // Throwing here ends the intent on the worker thread without any validation broadcast.
            throw new IllegalStateException("CAN'T KNOW TYPE OF AEATATTACHMENT");
        }

        startAttachmentUpload(destinationUrl, aatachment);
    }


    private void uploadFromAttachUrl(Intent msg, final UploadTask task) {
        Bundle extras = msg.getExtras();

        // Appended as is to the API base URL, so it must be a path relative to that base, in the
        // same form as literals such as "files/upload" used elsewhere.
        String attachUrl = extras.getString("attach_url");

        StringBuilder uploadTempUrl = new StringBuilder();

        uploadTempUrl.append(AppConstants.getApiBaseUrl())

                .append(attachUrl);

        String uploadUrl = uploadTempUrl.toString();

        startPendingUpload(uploadUrl, task);

    }

    /**
     * Removes every occurrence of five specific characters. All other characters, including
     * non-ASCII ones, are kept for the header.
     */
    private String stripInvalidChars(String fileName) {
        fileName = fileName.replace("·", "");
        fileName = fileName.replace("¿", "");
        fileName = fileName.replace("ª", "");
        fileName = fileName.replace("¬", "");
        fileName = fileName.replace("º", "");
        return fileName;
    }

    private void broadcastStatus(UploadTask pendingFile) {
        // Receivers get an UploadTask snapshot carrying status, progress and id; error details
        // travel in its url, mimeType and error fields.
        Intent fileDataIntent = new Intent("com.jalnonix.PENDING_FILE_STATUS_CHANGED");
        fileDataIntent.putExtra("pending_file", pendingFile);
        sendBroadcast(fileDataIntent);
    }

    private void broadcastCompleted(UploadTask pendingFile) {
        // Fixed at progress 100 and COMPLETED, and sent first, so status listeners see the end
        // state before the completion broadcast.
        UploadTask completedFile = new UploadTask(pendingFile.getFile(), 100, UploadTask.UploadStatus.COMPLETED, pendingFile.getId());
        Intent fileDataIntent = new Intent("com.jalnonix.PENDING_FILE_UPLOAD_COMPLETED");
        // The completion intent carries the task as received, not the COMPLETED copy.
        fileDataIntent.putExtra("pending_file", pendingFile);
        broadcastStatus(completedFile);
        sendBroadcast(fileDataIntent);
    }

    private void broadcastValidation(boolean result, String errorMessage) {
        Intent fileDataIntent = new Intent("com.jalnonix.VALIDATION_COMPLETED");
        fileDataIntent.putExtra("validation_result", result);
        // The error message extra is added only on failure and may itself be null, because the
        // IOException and OutOfMemoryError paths pass null.
        if (!result) {
            fileDataIntent.putExtra("validation_result_error_message", errorMessage);
        }
        sendBroadcast(fileDataIntent);
    }

    /**
     * Given a filename, returns a filename that is safe to send in the upload request.
     */
    private String sanitizeFileName(String fileName) {
        fileName = FileNameUtils.normalizeName(fileName);
        return stripInvalidChars(fileName);
    }

    private void addOcrFields(AeatAttachment aatachment, MultipartBody.Builder _builder){

        // Only attachments with an OCR item get these fields. Each field is optional: it is
        // skipped when empty or, for the payment method, when it equals -1.
        if(aatachment.getOcrItem()!=null){

            if (!TextUtils.isEmpty(aatachment.getOcrItem().getComments())) {
                _builder.addFormDataPart("comments", aatachment.getOcrItem().getComments());
            }
            if (aatachment.getOcrItem().getMetodoPagoSelected() != -1) {
                _builder.addFormDataPart("paymentMethodId", String.valueOf(aatachment.getOcrItem().getMetodoPagoSelected()));
            }
            if (!TextUtils.isEmpty(aatachment.getOcrItem().getTipoGastoSelected())) {
                _builder.addFormDataPart("class", aatachment.getOcrItem().getTipoGastoSelected());
            }
            if (!TextUtils.isEmpty(aatachment.getOcrItem().getPeriod())) {
                _builder.addFormDataPart("period", aatachment.getOcrItem().getPeriod());
            }

        }

    }


    private void startAttachmentUpload(String uploadUrl, AeatAttachment aatachment) {
        Timber.d("startUpload: Upload URL: [" + uploadUrl + "]");
        OkHttpClient client = OkHttpClientHolder.getAuthenticatedClient();

        MultipartBody.Builder _builder = new MultipartBody.Builder();
        // Numbers the crc-N fields from 1 in file order; for example, two files give crc-1 and
        // crc-2.
        int fileIndex = 1;
        for (AeatFile aeatFile : aatachment.getFiles()) {

            // Attachment files use the progress body only for streaming; its callbacks are
            // ignored.
            RequestBody fileBody = new ProgressRequestBody(aeatFile.getFile(), "multipart/form-data", new ProgressRequestBody.ProgressListener() {
                @Override
                public void onProgress(long numBytesRead) {
                    // Progress is not reported for attachments
                }
            });

            // addUnsafeNonAscii lets non-ASCII file names into the header, which a normal header
            // add would reject. Here the field name and file name come from each file unsanitized.
            Headers headers = new Headers.Builder().addUnsafeNonAscii("Content-Disposition", "form-data; name=\"" + aeatFile.getName() + "\";filename=\"" + aeatFile.getFileName() + "\"").build();

            _builder.addPart(headers, fileBody);

            // Checksums are sent only when there is no OCR item, as lowercase hex without leading
            // zeros; for example, a CRC of 255 gives "ff".
            if(aatachment.getOcrItem()==null){
                _builder.addFormDataPart("crc-" + fileIndex, Long.toHexString(aeatFile.getCrc32()));
                fileIndex++;
            }

        }

        // OCR fields come after all file parts in the body.
        addOcrFields(aatachment, _builder);

        MultipartBody _body = _builder.build();

        Timber.d("Iniciando subida de fichero");
        Request.Builder _requestBuilderUpload = new Request.Builder().url(uploadUrl).post(_body);
        final Request request = _requestBuilderUpload.build();

        currentCall = client.newCall(request);
        Response response;
        try {
            // execute blocks the worker thread until the server answers or the call fails,
            // including when cancelReceiver cancels it.
            response = currentCall.execute();
            if (response.isSuccessful()) {
                broadcastValidation(true, null);
            } else {
                ApiError apiError = ApiErrorParser.parseResponseError(response);
                // Falls back to a generic string resource when the error body does not parse into
                // an ApiError.
                String errorMessage = getString(R.string.error_Se_ha_producido_un_error_inesperado);
                if (apiError != null)
                    errorMessage = apiError.getErrorMessage();
                broadcastValidation(false, errorMessage);
            }
            response.close();
            currentCall = null;
        } catch (IOException ex) {
            // Any IOException, cancellation included, reports failure with a null message, so
            // receivers get the same broadcast for a cancel and a network error.
            String errorMessage = null;
            broadcastValidation(false, errorMessage);
            currentCall = null;
        } catch (OutOfMemoryError e) {
            String errorMessage = null;
            broadcastValidation(false, errorMessage);
            currentCall = null;
        }

    }

    private void startPendingUpload(String uploadUrl, final UploadTask task) {
        Timber.d("startUpload: Upload URL: [" + uploadUrl + "]");
        final String fileName = task.getFileName();

            OkHttpClient client = OkHttpClientHolder
                    .getAuthenticatedClient();

            final File selectedFile = task.getFile();
            // Length read once here is the denominator of the progress percentage.
            final long length = selectedFile.length();

            RequestBody fileBody = new ProgressRequestBody(selectedFile, "multipart/form-data", new ProgressRequestBody.ProgressListener() {

                @Override
                public void onProgress(long numBytesRead) {
                    // The float cast happens before the division, so 2048 of 4096 bytes gives 50.0
                    // and progressValue 50. The int cast truncates, so 99.9 becomes 99.
                    float progress = (float) numBytesRead / length * 100;
                    int progressValue = (int) progress;
                    Timber.v("Progress: [" + progress + "] | ProgressValue [" + progressValue + "]");
                    // Each callback broadcasts a fresh UPLOADING snapshot and updates the
                    // notification. ProgressRequestBody calls it only when another whole tenth of
                    // the file has been written.
                    UploadTask uploadTask = new UploadTask(task.getFile(), progressValue, UploadTask.UploadStatus.UPLOADING, task.getId());

                    broadcastStatus(uploadTask);
                    sessionManager.showUploadingNotification(progressValue);
                }
            });

            // The file name is sanitized before going into the header, and addUnsafeNonAscii still
            // lets its non-ASCII characters through.
            Headers headers = new Headers.Builder().addUnsafeNonAscii("Content-Disposition", "form-data; name=\"" + fileNameKey + "\";filename=\"" + sanitizeFileName(fileName) + "\"").build();


            MultipartBody _body = new MultipartBody.Builder()
                    .addPart(headers, fileBody)
                    .build();

            Timber.d("Iniciando subida de fichero");

            Request.Builder _requestBuilderUpload = new Request.Builder().url(uploadUrl).post(_body);

            final Request request = _requestBuilderUpload.build();
            currentCall = client.newCall(request);
            Response response;
            try {
                response = currentCall.execute();
                if (response.isSuccessful()) {
                    broadcastCompleted(task);
                } else {
                    ApiError apiError = ApiErrorParser.parseResponseError(response);
                    // Server errors go out with progress 0. The API error message is placed in the
                    // url field and the error code in the mimeType field for receivers to read.
                    UploadTask uploadTaskError = new UploadTask(task.getFile(), 0, UploadTask.UploadStatus.ERROR, task.getId());
                    if (apiError != null) {
                        uploadTaskError.setUrl(apiError.getErrorMessage());
                        uploadTaskError.setMimeType(apiError.getErrorCode());
                    }
                    broadcastStatus(uploadTaskError);
                }
                response.close();
                currentCall = null;
                // Returning here skips the reset at the end, which is reached only after a caught
                // exception.
                return;
            } catch (IOException ex) {
                UploadTask uploadTaskError;
                // A cancelled OkHttp call fails with an IOException whose message is "Canceled". A
                // SocketException is also treated as cancellation, so neither case is logged as an
                // error.
                if ("Canceled".equalsIgnoreCase(ex.getMessage()) || ex instanceof SocketException) {
                    uploadTaskError = new UploadTask(task.getFile(), 0, UploadTask.UploadStatus.CANCELED, task.getId());
                } else {
                    uploadTaskError = new UploadTask(task.getFile(), 0, UploadTask.UploadStatus.ERROR, task.getId());
                    // An unresolvable host gets a user-facing message in the url field and the
                    // CANT_ACCESS_HOST error code.
                    if (ex instanceof UnknownHostException) {
                        uploadTaskError.setUrl(getString(R.string.error_unknow_host_upload));
                        uploadTaskError.setError(UploadTask.UploadError.CANT_ACCESS_HOST);
                    }
                    Timber.e(ex, "IOException en subida de fichero");
                }
                broadcastStatus(uploadTaskError);
            } catch (OutOfMemoryError e) {
                UploadTask uploadTaskError = new UploadTask(task.getFile(), 0, UploadTask.UploadStatus.ERROR, task.getId());
                Timber.e(e, "OutOfMemoryException en subida de fichero");
                // Of the failure paths in this method, only this one dismisses the uploading
                // notification.
                NotificationHelper.getInstance().dismissUploadingNotification();
                broadcastStatus(uploadTaskError);
            }
            currentCall = null;
    }

    /**
     * Uploads the pending file as another child of the folder referenced by the destination folder extra, or as a top level file if the
     * destination folder is null.
     *
     * @param msg intent carrying the destination folder
     */
    private void uploadToFolder(Intent msg, final UploadTask pendingFile) {
        // Example: a folder with api id 42 gives the base URL plus files/folder/42/upload.
        final VirtualDiskFile currentFolder = (VirtualDiskFile) msg.getSerializableExtra("destination_folder");

        StringBuilder uploadUrl = new StringBuilder(AppConstants.getApiBaseUrl());
        if (currentFolder == null)
            uploadUrl.append("files/upload");
        else
            uploadUrl.append("files/folder/").append(currentFolder.getApiId()).append("/upload");

        startPendingUpload(uploadUrl.toString(), pendingFile);
    }

	@Override
	public void onCreate() {
		super.onCreate();
		Timber.d("onCreate: ");
		// Registered for the whole service lifetime, so a cancel broadcast reaches the current
		// call while onHandleIntent is blocked in execute.
		registerReceiver(cancelReceiver, new IntentFilter("com.jalnonix.CANCEL_UPLOAD"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Timber.d("onDestroy: ");
		// Pairs with the registration in onCreate; Android throws when unregistering a receiver
		// that is not registered.
		unregisterReceiver(cancelReceiver);
	}

	@Override
	protected void onHandleIntent(Intent msg) {
		sessionManager = NotificationHelper.getInstance();
		Timber.i("onHandleIntent: Entered");

		Bundle extras = msg.getExtras();
		if (extras == null || extras.isEmpty())
			throw new IllegalArgumentException("NewUploadFileService must be started with extras. Check documentation");

		if (!extras.containsKey("mode"))
			throw new IllegalArgumentException("NewUploadFileService must be started with the EXTRA_MODE extra. Check documentation");

		// Either extra satisfies this check whatever the mode is; the mode then decides which
		// extra is actually used.
		if (!(extras.containsKey("pending_file") || extras.containsKey("aeat_attachment")))
			throw new IllegalArgumentException("NewUploadFileService must be started with the EXTRA_PENDING_FILE extra or the EXTRA_AEAT_ATTACHMENT or the EXTRA_OCR_ATTACHMENT. Check documentation");

		int mode = extras.getInt("mode");
		// Both extras are read, and the one not sent is null.
		UploadTask pendingFile = (UploadTask) msg.getSerializableExtra("pending_file");
		AeatAttachment aatachment = (AeatAttachment) msg.getSerializableExtra("aeat_attachment");

		// Modes: 1 upload to folder, 2 upload to attach URL, 3 and 4 upload attachment
		if (mode == 1)
			uploadToFolder(msg, pendingFile);
		else if (mode == 2)
			uploadFromAttachUrl(msg, pendingFile);
		else if (mode == 3 || mode == 4)
			uploadAttachment(aatachment);
		else
			throw new IllegalArgumentException("NewUploadFileService started with an invalid EXTRA_MODE value. Check documentation");
	}

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // When the app's task is removed, this clears the uploading notification that an upload in
        // progress may have shown.
        NotificationHelper.getInstance().dismissUploadingNotification();
    }

    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("Cancellation received");
            // Copied to a local so the null check and cancel act on the same call even if the
            // worker thread clears the field in between.
            Call call = currentCall;
            if (call != null) {
                call.cancel();
                Timber.d("Upload canceled");
            }
        }
    };

}
