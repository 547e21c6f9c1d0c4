package com.jalnonix.core.dates;

import android.text.TextUtils;

import c.c.a.c.u;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.v2msoft.jalnonix.R;

import f.i0;
import f.j0;

import h.t;

import java.util.Date;

/**
 * Utility class to parse API responses and error bodies.
 *
 * Responsibilities:
 * - Parse error JSON bodies into {@link ApiError} instances
 * - Convert server date strings into Java {@link Date}
 * - Provide localized messages when there is no error body or for known codes
 */
public class ApiErrorParser {

    /**
     * Never returns null. A string that DateParser rejects becomes the current time, so callers
     * cannot tell a bad server date from "now".
     */
    public static Date parseDate(String dateString) {
        try {
            return DateParser.parse(dateString);
        } catch (DateParser.DateParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * Parses the error body of an OkHttp {@link i0} into {@link ApiError}.
     *
     * @param response OkHttp response; may be null
     * @return parsed ApiError or a generic ApiError when there is no body
     */
    public static ApiError parseResponseError(i0 response) {
        // A null response is handled the same way as a missing body and gets the generic localized
        // message.
        return parseErrorBody(response != null ? response.a() : null);
    }

    /**
     * Only a missing body gets the generic message. An empty body, or an exception thrown before
     * the parse assigns, returns a fresh ApiError with no message. A parse that yields null
     * returns null.
     */
    private static ApiError parseErrorBody(j0 errorBody){
        String localizedError = JalnonixApplication.getInstance().getString(R.string.error_Se_ha_producido_un_error_inesperado);
        ApiError apiError = new ApiError();
        if (errorBody==null){
            apiError.setErrorMessage(localizedError);
            return apiError;
        }
        try {
            String json = errorBody.b0();
            if(!json.isEmpty()) {
                apiError = new u().z(json, ApiError.class);
                if (apiError != null) {
                    apiError.init();
                    // The out-of-space code always shows the app's own prompt to contract more
                    // space, whatever message the server sent.
                    if (!TextUtils.isEmpty(apiError.getErrorCode())
                            && TextUtils.equals(apiError.getErrorCode(), ApiError.API_ERROR_EXCEDED_SPACE_DV)) {
                        apiError.setErrorMessage(JalnonixApplication.getInstance().
                                getString(R.string.message_need_more_space_contract_more));
                    }
                }
            }
        } catch (Exception e) {
            // Read and parse failures are logged and swallowed, and whatever apiError holds at
            // that point is returned.
            i.a.a_2.e(e, "extractResponseError");
        }
        return apiError;
    }

    /**
     * Attempts to extract a human-friendly error message from a Retrofit {@link t}.
     *
     * @param response Retrofit response which may contain an error body
     * @return the parsed error message or a generic message
     */
    public static String getResponseErrorMessage(t response) {
        // The null check is needed because parseErrorBody can return null when the JSON parses to
        // nothing.
        ApiError apiError = parseErrorBody(response != null ? response.d() : null);
        return apiError != null
                ? apiError.getErrorMessage()
                : JalnonixApplication.getInstance().getString(R.string.error_Se_ha_producido_un_error_inesperado);
    }

    /**
     * Returns null for a null string or any parse or init failure, so callers need only one null
     * check.
     */
    private static ApiError parseError(String jsonError) {
        if (jsonError == null) return null;
        try {
            ApiError apiError = new u().z(jsonError, ApiError.class);
            apiError.init();
            return apiError;
        }
        catch(Exception ignored){
            return null;
        }
    }

    /**
     * Unlike parseResponseError, any failure returns null instead of a generic error. That
     * includes a response without an error body.
     */
    public static ApiError extractResponseError(t response) {
        if (response == null) return null;
        try {
            String jsonError = response.d().b0();
            ApiError apiError = new u().z(jsonError, ApiError.class);
            apiError.init();
            return apiError;
        }
        catch(Exception ignored){
            i.a.a_2.e(ignored, "extractResponseError");
            return null;
        }
    }

    public static String formatDate(Date date)  {
        return DateParser.format(date);
    }

    /**
     * Checks whether the given json explains a known error.
     *
     * @param jsonBody nullable string containing the error body
     * @return true if the body parses to an error whose code is not "Unknown"; false otherwise
     */
    static boolean isKnownError(String jsonBody) {
        // AuthInterceptor relies on this to pass a parsed error through without attempting a token
        // refresh.
        ApiError error = parseError(jsonBody);
        return error != null && !error.getErrorCode().equals("Unknown");
    }
}
