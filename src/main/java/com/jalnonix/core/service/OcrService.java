/*
 * Fetches OCR queue items and statistics through SeriesApiHolder's API and prepares items for
 * display before the caller sees them. For each returned item the status and type strings become
 * StatesOCR and TypeOCR constants, and formatQueueTime reformats the queue time. List results also
 * get a formatted currency amount and a parsed Date, and are then sorted newest first. A null
 * response body reaches neither callback method, and failures pass through unchanged.
 */
package com.jalnonix.core.service;

import android.content.Context;
import android.text.TextUtils;

import retrofit2.Call;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.ocr.OCRItem;
import com.jalnonix.core.api.models.ocr.OCRStats;
import com.jalnonix.core.api.models.ocr.StatesOCR;
import com.jalnonix.core.api.models.ocr.TypeOCR;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.imaging.SeriesApiHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class OcrService extends ApiCallbacks {

    // Cancels one OCR Item; the server returns the updated item
    public static void getOcrItem(long ocrItemId, Callback<OCRItem> callback) {
        Call<BaseResponse<OCRItem>> ocrItemApiCall = SeriesApiHolder.getSeriesApi().deleteOcrItem(ocrItemId);
        BaseResponseCallback<OCRItem> callbackWrapper = new BaseResponseCallback<>(new Callback<OCRItem>() {
            @Override
            public void onFailure(Throwable exception, ApiError error) {
                if (callback != null) {
                    callback.onFailure(exception, error);
                }
            }

            @Override
            public void onSuccess(OCRItem data) {
                // A null item, or a null callback, ends here silently.
                if (data != null && callback != null) {
                    // Enum.valueOf needs the exact constant name: a status or type string with no
                    // matching constant throws IllegalArgumentException inside this success
                    // handler.
                    data.setStatesOCR(Enum.valueOf(StatesOCR.class, data.getStatus()));
                    data.setTypeOCR(Enum.valueOf(TypeOCR.class, data.getType()));
                    data.setFechaHoraFormatted(formatQueueTime(data.getQueueTime()));
                    callback.onSuccess(data);
                }
            }
        });
        ocrItemApiCall.enqueue(callbackWrapper);
    }

    /**
     * Parses a local timestamp with no zone or fractional seconds and returns the app's display
     * date, a dash, then the 24-hour time padded to two digits, so 9:05 becomes "09:05"; a
     * ParseException leaves the five-dash placeholder.
     */
    private static String formatQueueTime(String queueTime) {
        String formattedQueueTime = "-----";
        try {
            // A new SimpleDateFormat for each call, since instances hold mutable parse state; with
            // no zone given, it parses in the device's default time zone.
            SimpleDateFormat inputTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date queueDate = inputTimeFormat.parse(queueTime);

            // The Calendar, also in the default zone, supplies the hour and minute fields.
            Calendar queueCalendar = Calendar.getInstance();
            queueCalendar.setTime(queueDate);

            JalnonixApplication jalnonixApplication = JalnonixApplication.getInstance();
            String formattedQueueDate = jalnonixApplication.formatDisplayDate(queueDate);
            String formattedQueueHour = String.format("%02d:%02d", queueCalendar.get(Calendar.HOUR_OF_DAY), queueCalendar.get(Calendar.MINUTE));

            formattedQueueTime = formattedQueueDate + "-" + formattedQueueHour;
        } catch (ParseException ex) {
            // An unparseable time keeps the placeholder
        }

        return formattedQueueTime;
    }

    // Method to get a page of OCR Items (The most recent will go first)
    public static void getOcrItems(long offset, long limit, Callback<List<OCRItem>> callback, Context context) {
        Call<BaseResponse<List<OCRItem>>> ocrItemsApiCall = SeriesApiHolder.getSeriesApi().listOcrItems(offset, limit);
        BaseResponseCallback<List<OCRItem>> callbackWrapper = new BaseResponseCallback<>(new Callback<List<OCRItem>>() {
            @Override
            public void onFailure(Throwable exception, ApiError error) {
                if (callback != null) {
                    callback.onFailure(exception, error);
                }
            }

            @Override
            public void onSuccess(List<OCRItem> data) {
                // Enrichment and sorting change the received list in place before it is handed on.
                if (data != null && callback != null) {
                    enrichItems (data, context);
                    callback.onSuccess(data);
                }
            }

            private void enrichItems(List<OCRItem> data, Context context) {
                for (OCRItem item : data) {
                    item.setTypeOCR(Enum.valueOf(TypeOCR.class, item.getType()));
                    item.setStatesOCR(Enum.valueOf(StatesOCR.class, item.getStatus()));
                    item.setFechaHoraFormatted(formatQueueTime(item.getQueueTime()));

                    // Format the created document amount
                    if (!TextUtils.isEmpty(item.getCreatedDocumentAmount())) {
                        // An empty or null amount skips this block, and nothing is set when the
                        // application instance is null; "12.5" reaches formatCurrency as 12.5,
                        // while a non-numeric string gives four dashes.
                        JalnonixApplication jalnonixApplication = JalnonixApplication.getInstance();
                        if (jalnonixApplication != null) {
                            try {
                                String importeFormatted  = jalnonixApplication.formatCurrency(Double.valueOf(item.getCreatedDocumentAmount()));
                                item.setImporteFormatted(importeFormatted );
                            } catch (NumberFormatException numberException) {
                                item.setImporteFormatted("----");
                            }
                        }
                    }

                    // The sort below compares these dates; items without a parseable queue
                    // time go last.
                    SimpleDateFormat inputTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    try {
                        Date queueDate = inputTimeFormat.parse(item.getQueueTime());
                        item.setDate(queueDate);
                    } catch (ParseException e) {
                        // On failure setDate is skipped, so the item keeps whatever date it
                        // already had.
                        e.printStackTrace();
                    }
                }

                // Sort the list by Date (most recent first)
                Collections.sort(data, (OCRItem item1, OCRItem item2) -> {
                    // For an earlier A and a later B, B.compareTo(A) is positive, so A sorts after
                    // B; a null date compares greater than any real date, which puts it at the
                    // end.
                    Date date1 = item1.getDate();
                    Date date2 = item2.getDate();
                    if (date1 == null) {
                        return date2 == null ? 0 : 1;
                    }
                    if (date2 == null) {
                        return -1;
                    }
                    return date2.compareTo(date1);
                });
            }
        });
        ocrItemsApiCall.enqueue(callbackWrapper);
    }

    // Method to retrieve the OCR stats
    public static void getOcrStats(Callback<OCRStats> callback) {
        // Stats pass through without changes; a null body is dropped.
        Call<BaseResponse<OCRStats>> ocrStatsApiCall = SeriesApiHolder.getSeriesApi().getOcrStats();
        BaseResponseCallback<OCRStats> callbackWrapper = new BaseResponseCallback<>(new Callback<OCRStats>() {
            @Override
            public void onFailure(Throwable exception, ApiError error) {
                if (callback != null) {
                    callback.onFailure(exception, error);
                }
            }

            @Override
            public void onSuccess(OCRStats data) {
                if (data != null && callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
        ocrStatsApiCall.enqueue(callbackWrapper);
    }
}
