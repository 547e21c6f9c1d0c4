/*
 * Downloads files with GET requests on the authenticated OkHttp client and saves them in the
 * public Downloads folder. A single file goes through downloadFile, which enqueues an asynchronous
 * call; its FileDownloadCallback writes the body, then on the main thread notifies the caller and
 * runs onDownloadComplete to announce and open the file. downloadAll sends a one-page list down
 * that same path, but fetches several pages one after another with blocking calls on a background
 * thread. Failures from those pages collect in the shared static pendingErrors list until the last
 * page reports or clears them.
 */
package com.jalnonix.core.download;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.ocr.OCRDocumentAttach;
import com.jalnonix.core.api.models.ocr.OCRItem;
import com.jalnonix.core.api.models.ocr.StatesOCR;
import com.jalnonix.core.api.models.ocr.TypeOCR;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.dates.ApiErrorParser;
import com.jalnonix.core.imaging.OkHttpClientHolder;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.SessionManager;
import com.jalnonix.core.presenters.FileIconUtils;
import com.jalnonix.core.util.FileUtils;
import com.jalnonix.core.util.IntentFactory;
import com.jalnonix.core.util.NotificationHelper;
import com.v2msoft.jalnonix.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class DocumentAttachService {

    /**
     * Shared by every downloadAll run. Each failed page adds one formatted line, and the last page
     * hands the collected lines to the callback. They are cleared once reported or on success.
     */
    private static final List<String> pendingErrors = new ArrayList<>();

    /**
     * Builds one line from the document's label and the exception message. The lock matters
     * because separate downloadAll calls run on separate executor threads that share this list.
     */
    private static void recordError(Context context, OCRItem doc, Exception ex) {
        synchronized (pendingErrors) {
            pendingErrors.add(context.getString(R.string.error_file_download_ocr, getPreviewLabel(doc, context), ex.getMessage()));
        }
    }

    /**
     * Drains every recorded line into one bulleted message, e.g. two failed pages give "● first\n●
     * second\n", and empties the list inside the same lock so a later run starts empty. A message
     * is set on the ApiError only when at least one line was recorded. The callback receives the
     * last failure's exception and runs on the calling thread, which for downloadAll is the
     * background thread.
     */
    private static void reportPendingErrors(Exception ex, ApiCallbacks.Callback callback) {
        StringBuffer finalErrMessage = new StringBuffer();

        synchronized (pendingErrors) {
            if (pendingErrors != null && pendingErrors.size() > 0) {
                for (String err : pendingErrors) {
                    finalErrMessage.append("● " + err + "\n");
                }
            }
            pendingErrors.clear();
        }

        String finalErrorMessage = finalErrMessage.toString();
        ApiError err = new ApiError();
        if (!TextUtils.isEmpty(finalErrorMessage)) {
            err.setErrorMessage(finalErrorMessage);
        }
        if (callback != null) {
            callback.onFailure(ex, err);
        }
        return;
    }

    private static void enqueueRequest(String urlEndpoint, Callback callback) {
        createCall(urlEndpoint).enqueue(callback);
    }

    /**
     * Runs on the main thread, where FileDownloadCallback posts it, because it shows a toast and
     * starts an activity. The URI comes from the FileProvider authority package name plus
     * ".provider"; getUriForFile throws if the file lies outside the paths that provider is
     * configured for.
     */
    static void onDownloadComplete(final Context context, final String fileName, final File file, final String mimeType, final boolean showInOtherActivity) {
        Toast.makeText(context, context.getString(R.string.Descarga_finalizada), Toast.LENGTH_LONG).show();
        //Convert file to URI
        Uri uri = FileProvider.getUriForFile(
                context,
                context.getPackageName() + ".provider", file);

        DownloadManager dManager = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));

        // DownloadManager registration happens only below API level Q and only while the system
        // downloads provider is not disabled; in every other case the app's own notification
        // announces the file.
        if (dManager != null && isDownloadManagerEnabled(context) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            dManager.addCompletedDownload(fileName, fileName, false, mimeType, file.getAbsolutePath(), file.length(), true);
        }
        else {
            NotificationHelper.getInstance().showFileHasDownloaded(fileName);
        }

        try {
            Intent intent = null;

            // Without the share flag the file opens in a viewer; with it a chooser lets the user
            // pick an app to share it with. Only the chooser path adds flags here; the view intent
            // carries whatever IntentFactory sets.
            if (!showInOtherActivity) {
                intent = IntentFactory.createViewFileIntent(uri, mimeType);
            }
            else {
                intent = IntentFactory.createShareFileIntent(uri, mimeType);
                intent = Intent.createChooser(intent, context.getString(R.string.Compartir_factura_usando));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // else the target app cannot access it
            }
            // If no app can handle the intent, ActivityNotFoundException is swallowed, so nothing
            // is shown beyond the earlier toast and notification.
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Authentication comes from the shared client that OkHttpClientHolder returns, not from
     * headers set here. The Call is returned unexecuted, so callers choose enqueue or execute.
     */
    private static Call createCall(String urlEndpoint) {

        Request.Builder requestBuilder = new Request.Builder()
                .url(urlEndpoint)
                .get();

        Request request = requestBuilder
                .build();

        return OkHttpClientHolder.getAuthenticatedClient()
                .newCall(request);
    }

    /**
     * Labels a document in error lines: while its state is anything but Done, the
     * gasto_ocr_preview_photo string is used for TypeOCR.Expense and factura_ocr_preview_photo for
     * any other type; once Done, the created document number is shown.
     */
    private static String getPreviewLabel(OCRItem ocrItem, Context context) {
        return isPending(ocrItem.getStatesOCR()) ?
                (ocrItem.getTypeOCR().equals(TypeOCR.Expense)? context.getString(R.string.gasto_ocr_preview_photo) : context.getString(R.string.factura_ocr_preview_photo) ): String.valueOf(ocrItem.getCreatedDocumentNumber());
    }

    /**
     * Only the three disabled states of the system downloads package count as off; the default and
     * enabled states both return true.
     */
    private static boolean isDownloadManagerEnabled(Context context) {
        final int DISABLED = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        final int DISABLED_USER = PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        final int DISABLED_UNTIL_USED = PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;

        int downloadManager = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");

        return !(downloadManager == DISABLED
                || downloadManager == DISABLED_USER
                || downloadManager == DISABLED_UNTIL_USED);
    }

    private static boolean isPending(StatesOCR states) {
        return !states.equals(StatesOCR.Done);
    }

    /**
     * With a null callback, failures surface as a dialog or toast from FileDownloadCallback.
     */
    public static void download(Context context, String fileUrl, String fileName, File destination, String mimeType, boolean showInNewActivity) {
        downloadFile(context, fileUrl, fileName, destination, mimeType, showInNewActivity, null);
    }

    /**
     * Returns at once after enqueuing. Without a session it only logs a warning, so neither the
     * callback nor any message fires. The toast needs a thread with a Looper, such as the main
     * thread.
     */
    public static void downloadFile(final Context context,
                                    final String url,
                                    final String fileName,
                                    final File file,
                                    final String mimeType,
                                    final boolean showInOtherActivity,
                                    final ApiCallbacks.Callback callback) {

        if (SessionManager.getSession() == null) {
            Timber.w("Session in DownloadWrapper must not be null!");
            return;
        }

        DialogUtils.showShortToast(context, context.getString(R.string.Descargando));

        enqueueRequest(url, new FileDownloadCallback(context, callback, file, fileName, mimeType, showInOtherActivity));
    }

    public static void downloadAll(final Context context,
                                   final OCRItem doc,
                                   final List<OCRDocumentAttach> pages,
                                   final ApiCallbacks.Callback callback) {

        // A single page takes the asynchronous downloadFile path and reports on the main thread.
        // An empty list reaches the executor, whose loop does nothing, so the callback is never
        // called.
        if (pages.size() == 1) {
            downloadAttachment(pages.get(0), doc.getId(), context, callback);
            return;
        }

        // A new single-thread executor per call keeps one document's pages strictly in order,
        // while separate calls run in parallel.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < pages.size(); i++) {
                    OCRDocumentAttach attach = pages.get(i);

                    // True only for the last page, which reports the collected outcome. Example:
                    // with three pages only i = 2 gives 2 + 1 == 3.
                    boolean showInOtherActivity = i + 1 == pages.size();

                    String fileName = attach.getOriginalFileName();
                    String destinationPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
                    fileName = FileUtils.sanitizeFileName(fileName);
                    File file = new File(destinationPath + fileName);

                    // Append a counter before the extension until the name is free
                    int count = 0;
                    // Example: if scan.pdf exists, ".pdf" is found at index 4 of the original
                    // name, giving scan_0.pdf, then scan_1.pdf; a name without a dot becomes
                    // scan_0. Each candidate is rebuilt from the original name, not the previous
                    // candidate, and the extension is searched from the start, so report.pdf.pdf
                    // becomes report_0.pdf.
                    while (file.exists()) {
                        int dot = file.getAbsolutePath().lastIndexOf(".");
                        String postfix = dot > -1 ? file.getAbsolutePath().substring(dot) : "";
                        int firstTime = postfix.isEmpty() ? -1 : attach.getOriginalFileName().indexOf(postfix);
                        if (firstTime > -1) {
                            fileName = attach.getOriginalFileName().substring(0, firstTime) + "_" + count + postfix;
                        }
                        else {
                            fileName = attach.getOriginalFileName() + "_" + count;
                        }
                        fileName = FileUtils.sanitizeFileName(fileName);
                        file = new File(destinationPath + fileName);
                        count++;
                    }

                    // Each page has its own endpoint: base URL plus ocr/{document id}/{page
                    // id}/download.
                    String urlEndpoint = AppConstants.getApiBaseUrl() + String.format("ocr/%d/%d/download", doc.getId(), attach.getId());

                    Call call = createCall(urlEndpoint);

                    Response response = null;
                    try {
                        // Blocks this background thread until the page arrives. An IOException is
                        // recorded here and, on the last page, reported at once; the check below
                        // then skips the page.
                        response = call.execute();
                    }
                    catch (IOException e) {
                        recordError(context, doc, e);
                        if (showInOtherActivity) {
                            reportPendingErrors(e, callback);
                        }
                    }

                    // When the request threw, response is null and this page is skipped; its error
                    // has already been recorded. An error status is recorded here.
                    if (response == null || !response.isSuccessful()) {
                        // A non-success status becomes an IOException carrying the code, e.g.
                        // "HTTP 404", and the response is closed because its body is never read.
                        if (response != null) {
                            IOException httpError = new IOException("HTTP " + response.code());
                            response.close();
                            recordError(context, doc, httpError);
                            if (showInOtherActivity) {
                                reportPendingErrors(httpError, callback);
                            }
                        }
                        continue;
                    }

                    try {
                        try (OutputStream output = new FileOutputStream(file)) {
                            // The whole body is read into memory before writing, so each page
                            // needs memory for its full size.
                            output.write(response.body().bytes());
                        }

                        // After the last page is written, the list is cleared and success is
                        // reported, so failures recorded for earlier pages are not passed on. The
                        // downloads screen opens and the callback runs on this background thread.
                        if (showInOtherActivity) {
                            synchronized (pendingErrors) {
                                pendingErrors.clear();
                            }
                            context.startActivity(IntentFactory.createDownloadsIntent());
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        }
                    }
                    catch (FileNotFoundException e) {
                        e.printStackTrace();
                        recordError(context, doc, e);
                        if (showInOtherActivity) {
                            reportPendingErrors(e, callback);
                        }
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        recordError(context, doc, e);
                        if (showInOtherActivity) {
                            reportPendingErrors(e, callback);
                        }
                    }
                }
            }
        });
    }

    /**
     * Picks a free name as downloadAll does, but with a hyphen before the counter (scan-0.pdf),
     * then calls downloadFile with the share flag off so the file opens in a viewer. fileName
     * keeps the unsanitized candidate and becomes the title given to DownloadManager or the
     * notification; the file on disk uses sanitizedName.
     */
    private static void downloadAttachment(final OCRDocumentAttach attach,
                                           final long dbId,
                                           final Context context, final ApiCallbacks.Callback callback) {

        final String mimeType = FileIconUtils.getMimeType(attach.getOriginalFileName());

        String fileName = attach.getOriginalFileName();
        String destinationPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
        String sanitizedName = FileUtils.sanitizeFileName(fileName);
        File file = new File(destinationPath + sanitizedName);

        // Append a counter before the extension until the name is free
        int count = 0;
        while (file.exists()) {
            int dot = file.getAbsolutePath().lastIndexOf(".");
            String postfix = dot > -1 ? file.getAbsolutePath().substring(dot) : "";
            int firstTime = postfix.isEmpty() ? -1 : attach.getOriginalFileName().indexOf(postfix);
            if (firstTime > -1) {
                fileName = attach.getOriginalFileName().substring(0, firstTime) + "-" + count + postfix;
            }
            else {
                fileName = attach.getOriginalFileName() + "-" + count;
            }
            sanitizedName = FileUtils.sanitizeFileName(fileName);
            file = new File(destinationPath + sanitizedName);
            count++;
        }

        String urlEndpoint = AppConstants.getApiBaseUrl() + String.format("ocr/%d/%d/download", dbId, attach.getId());

        downloadFile(context, urlEndpoint, fileName, file, mimeType, false, callback);
    }

    /**
     * Carries everything needed once the asynchronous response arrives. OkHttp calls onResponse
     * and onFailure on its own threads, so every UI step is posted to the main looper.
     */
    static class FileDownloadCallback implements Callback {

        final Context context;
        final ApiCallbacks.Callback callback;

        final File file;
        final String fileName;
        final String mimeType;
        final boolean showInOtherActivity;

        FileDownloadCallback(final Context context,
                             final ApiCallbacks.Callback callback,
                             final File file,
                             final String fileName,
                             final String mimeType,
                             final boolean showInOtherActivity) {
            this.context = context;
            this.callback = callback;

            this.file = file;
            this.fileName = fileName;
            this.mimeType = mimeType;
            this.showInOtherActivity = showInOtherActivity;
        }

        /**
         * On failure it posts an error dialog and returns false, so onResponse stops without
         * calling the caller's callback or opening the file. A SecurityException from the write is
         * handled the same way.
         */
        private boolean writeResponseToFile(Response response) {
            try {
                try (OutputStream output = new FileOutputStream(file)) {
                    output.write(response.body().bytes());
                }

                return true;
            }
            catch (SecurityException | IOException e) {
                final Exception dowmloadException = e;
                new Handler(Looper.getMainLooper()).post(() -> {
                    DialogUtils.showMessage(context.getString(R.string.Atencion),
                            context.getString(R.string.error_Se_ha_producido_un_error_inesperado) + "\n " + dowmloadException.getMessage(),
                            context);
                });
            }
            return false;
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (response.isSuccessful()) {
                // downloadAttachment already chose a free path, but direct downloadFile callers
                // may pass an existing file, which is replaced.
                if (file.exists()) {
                    file.delete();
                }

                if (!writeResponseToFile(response)) {
                    return;
                }

                // Without a context neither the callback nor onDownloadComplete runs, though the
                // file is written. The callback is notified before the file is announced and
                // opened.
                if (context != null) {

                    new Handler(Looper.getMainLooper()).post(() -> {

                        if (callback != null) {
                            callback.onSuccess(null);
                        }

                        onDownloadComplete(context, fileName, file, mimeType, showInOtherActivity);
                    });
                }
            }
            else {
                // With no callback, the parsed message or the generic one appears in a dialog.
                // With a callback, onFailure gets a null exception and the same message.
                new Handler(Looper.getMainLooper()).post(() -> {

                    ApiError error = ApiErrorParser.parseResponseError(response);

                    if (callback == null) {
                        DialogUtils.showMessage(context.getString(R.string.Error_durante_descarga),
                                error != null ? error.getErrorMessage() :
                                        context.getString(R.string.error_Se_ha_producido_un_error_inesperado),
                                context);
                    }
                    else {
                        callback.onFailure(null, new ApiError().setErrorMessage(error != null ? error.getErrorMessage() :
                                context.getString(R.string.error_Se_ha_producido_un_error_inesperado)));
                    }
                });
            }
        }

        /**
         * Covers transport failures where no response arrived; HTTP error statuses go to
         * onResponse.
         */
        @Override
        public void onFailure(Call call, IOException ex) {
            new Handler(Looper.getMainLooper()).post(new DownloadFailureTask(this, ex));
        }

        /**
         * Runs on the main thread and reaches the enclosing callback's fields through outer.
         * Nothing happens when the context is null. Otherwise the generic download-error string
         * goes to a toast, or to onFailure with the original exception when a callback is set.
         */
        class DownloadFailureTask implements Runnable {

            final FileDownloadCallback outer;
            final IOException exception;

            DownloadFailureTask(final FileDownloadCallback callback, final IOException exception) {
                this.outer = callback;
                this.exception = exception;
            }

            @Override
            public void run() {
                if (outer.context != null) {
                    if (outer.callback == null) {
                        DialogUtils.showShortToast(outer.context, outer.context.getString(R.string.Error_durante_descarga));
                    }
                    else {
                        outer.callback.onFailure(exception, new ApiError().setErrorMessage(outer.context.getString(R.string.Error_durante_descarga)));
                    }
                }
            }
        }
    }
}
