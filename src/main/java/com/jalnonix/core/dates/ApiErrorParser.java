package com.jalnonix.core.dates;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.v2msoft.jalnonix.R;

import okhttp3.ResponseBody;

import retrofit2.Response;

import java.util.Date;
import timber.log.Timber;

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
     * Parses the error body of an OkHttp {@link okhttp3.Response} into {@link ApiError}.
     *
     * @param response OkHttp response; may be null
     * @return parsed ApiError or a generic ApiError when there is no body
     */
    public static ApiError parseResponseError(okhttp3.Response response) {
        // A null response is handled the same way as a missing body and gets the generic localized
        // message.
        return parseErrorBody(response != null ? response.body() : null);
    }

    /**
     * Only a missing body gets the generic message. An empty body, or an exception thrown before
     * the parse assigns, returns a fresh ApiError with no message. A parse that yields null
     * returns null.
     */
    private static ApiError parseErrorBody(ResponseBody errorBody){
        String localizedError = JalnonixApplication.getInstance().getString(R.string.error_Se_ha_producido_un_error_inesperado);
        ApiError apiError = new ApiError();
        if (errorBody==null){
            apiError.setErrorMessage(localizedError);
            return apiError;
        }
        try {
            String json = errorBody.string();
            if(!json.isEmpty()) {
                apiError = new ObjectMapper().readValue(json, ApiError.class);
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
            Timber.e(e, "extractResponseError");
        }
        return apiError;
    }

    /**
     * Attempts to extract a human-friendly error message from a Retrofit {@link Response}.
     *
     * @param response Retrofit response which may contain an error body
     * @return the parsed error message or a generic message
     */
    public static String getResponseErrorMessage(Response<?> response) {
        // The null check is needed because parseErrorBody can return null when the JSON parses to
        // nothing.
        ApiError apiError = parseErrorBody(response != null ? response.errorBody() : null);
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
            ApiError apiError = new ObjectMapper().readValue(jsonError, ApiError.class);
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
    public static ApiError extractResponseError(Response<?> response) {
        if (response == null) return null;
        try {
            String jsonError = response.errorBody().string();
            ApiError apiError = new ObjectMapper().readValue(jsonError, ApiError.class);
            apiError.init();
            return apiError;
        }
        catch(Exception ignored){
            Timber.e(ignored, "extractResponseError");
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
     * @return true if the body parses to an error with a code other than "Unknown"; false otherwise
     */
    static boolean isKnownError(String jsonBody) {
        // AuthInterceptor relies on this to pass a parsed error through without attempting a token
        // refresh.
        ApiError error = parseError(jsonBody);
        return error != null && error.getErrorCode() != null && !error.getErrorCode().equals("Unknown");
    }
}
