/*
 * Builds the Intents the app uses to open its own screens (image previews, OCR fields, file
 * picker, splash) and outside apps (dialer, maps, downloads, file viewers, camera, email, share).
 * Each method only builds and returns an Intent for the caller to start, except the camera one,
 * which also grants URI permissions as it runs. Extras are keyed by plain strings, and the
 * receiving activities must read those same keys. Several builders add FLAG_ACTIVITY_NEW_TASK so
 * the Intent can be started from a non-activity context.
 */
package com.jalnonix.core.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.jalnonix.core.api.models.expense.Expense;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.ocr.OCRItem;
import com.jalnonix.core.data.LabeledRange;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.ui.activities.CustomFilePickerActivity;
import com.jalnonix.core.ui.activities.ImagePreviewAeatActivity;
import com.jalnonix.core.ui.activities.ImagePreviewOcrActivity;
import com.jalnonix.core.ui.activities.SplashActivity;
import com.jalnonix.core.ui.activities.ocr.OCRMandatoryFieldsActivity;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class IntentFactory {

    /**
     * setFlags replaces any flags already on the intent instead of adding to them, so the target
     * opens in a new task with the old back stack cleared.
     */
    public static void setClearTaskFlags(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Uses the same preview screen and path key as the invoice variant; only the record key,
     * "extra:expense" here, lets the screen tell which kind it received.
     */
    public static Intent createExpenseImagePreviewIntent(Context context, LabeledRange imageFilePath, Expense expense) {
        Intent intent = new Intent(context, ImagePreviewAeatActivity.class);
        intent.putExtra("extra:imagefilepath", imageFilePath);
        intent.putExtra("extra:expense", expense);
        return intent;
    }

    public static Intent createInvoiceImagePreviewIntent(Context context, LabeledRange imageFilePath, Invoice invoice) {
        Intent intent = new Intent(context, ImagePreviewAeatActivity.class);
        intent.putExtra("extra:imagefilepath", imageFilePath);
        intent.putExtra("extra:invoice", invoice);
        return intent;
    }

    /**
     * The cast makes putExtra use its Serializable overload; an OCRItem that is not Serializable
     * fails here with ClassCastException.
     */
    public static Intent createOcrImagePreviewIntent(Context context, LabeledRange imageFilePath, OCRItem OcrItem) {
        Intent intent = new Intent(context, ImagePreviewOcrActivity.class);
        intent.putExtra("extra:imagefilepath", imageFilePath);
        intent.putExtra("extra:ocr", (Serializable) OcrItem);
        return intent;
    }

    /**
     * The item travels under "EXTRA_OCR_ITEM", not the "extra:ocr" key used by the OCR preview.
     */
    public static Intent createOcrMandatoryFieldsIntent(Context context, OCRItem Item) {
        Intent intent = new Intent(context, OCRMandatoryFieldsActivity.class);
        intent.putExtra("EXTRA_OCR_ITEM", (Serializable) Item);
        return intent;
    }

    public static Intent createDialIntent(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        return intent;
    }

    public static Intent createMapsIntent(String address, String locality, String postalCode, String region, String country) {
        // Each non-empty part is joined with a leading "+" and no URL encoding, so address "Main
        // 1" and locality "Town" give q=+Main 1+Town; if every part is empty the query is empty.
        String search = "";
        if (!TextUtils.isEmpty(address)){
            search += "+" + address;
        }
        if (!TextUtils.isEmpty(locality)){
            search += "+" + locality;
        }
        if (!TextUtils.isEmpty(postalCode)) {
            search += "+" + postalCode;
        }
        if (!TextUtils.isEmpty(region)) {
            search += "+" + region;
        }
        if (!TextUtils.isEmpty(country)) {
            search += "+" + country;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=" + search));
    }

    public static Intent createDownloadsIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
        return intent;
    }

    public static Intent createViewFileIntent(Uri fileUri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the chosen viewer read a content URI it has no permission of its own for.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(fileUri, mimeType);
        return intent;
    }

    public static Intent createViewUrlIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createImageCaptureIntent(Context context, File destinationFile) {
        // Returns null when either argument is null or when no camera app resolves, so callers
        // must check before starting it.
        if (context == null || destinationFile == null) {
            return null;
        }
        Intent startCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Lists every activity that can take the capture, so each can be granted access to the
        // output URI below.
        List<ResolveInfo> resolvedIntentActivities = context.getPackageManager().queryIntentActivities(startCamera, PackageManager.MATCH_DEFAULT_ONLY);
        if (startCamera.resolveActivity(context.getPackageManager()) != null) {
            final String authorities = DialogUtils.getFileProviderAuthority(context);
            // getUriForFile throws IllegalArgumentException unless the file lies in a path
            // configured for this provider authority.
            final Uri imageUri = FileProvider.getUriForFile(context, authorities, destinationFile);
            for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                String packageName = resolvedIntentInfo.activityInfo.packageName;
                // Write access is needed because the camera app saves the photo straight into the
                // URI; read access is granted with it.
                context.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            startCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            return startCamera;
        }
        return null;
    }

    public static Intent createMultiFilePickerIntent(Context context) {
        Intent intent = new Intent(context, CustomFilePickerActivity.class);
        // Identical to the single-file picker except for ALLOW_MULTIPLE; both disallow creating
        // folders, use mode 0 and start at the storage directory.
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
        intent.putExtra("nononsense.intent.MODE", 0);
        intent.putExtra("nononsense.intent.START_PATH", StorageUtils.getStorageDirectory(context).getPath());
        return intent;
    }

    public static Intent createSingleFilePickerIntent(Context context){
        Intent intent = new Intent(context, CustomFilePickerActivity.class);
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
        intent.putExtra("nononsense.intent.MODE", 0);
        intent.putExtra("nononsense.intent.START_PATH", StorageUtils.getStorageDirectory(context).getPath());
        return intent;
    }

    public static Intent createEmailIntent(String emailTo, String emailCC, String subject, CharSequence body, File attachment) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("message/rfc822");
        // A null recipient becomes an empty one, giving a plain "mailto:" that leaves the
        // recipient blank.
        if (emailTo == null) {
            emailTo = "";
        }
        emailIntent.setData(Uri.parse("mailto:" + emailTo));
        if (!TextUtils.isEmpty(emailCC))
            emailIntent.putExtra(Intent.EXTRA_CC, new String[]{emailCC});
        if (!TextUtils.isEmpty(subject))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (!TextUtils.isEmpty(body))
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        if (attachment != null) {
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachment));
        }
        return emailIntent;
    }

    public static Intent createShareFileIntent(Uri fileUri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        return intent;
    }

    public static Intent createSplashIntent(Activity activity) {
        // Clear-task plus new-task leaves the splash screen as the only activity in a fresh task.
        Intent startActivity = new Intent(activity, SplashActivity.class);
        startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivity;
    }
}
