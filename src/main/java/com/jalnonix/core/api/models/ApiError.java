/*
 * Models an API error body read by Jackson, holding errorCode, errorMessage and an optional extra
 * block, plus a derived ApiErrorCode classification. The two-argument constructor computes the
 * classification at once, while the no-argument constructor leaves it null until init() derives it
 * from errorCode. generateApiErrorCode maps raw codes to enum constants by exact, case-sensitive
 * match, except the session-overwritten code, which matches by prefix. Null or unrecognized codes
 * become OTHER.
 */
package com.jalnonix.core.api.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiError {

    private final static String API_ERROR_CODE_ACCESS_REMOVED = "Api_Session_Company_Access_Removed";
    private final static String API_ERROR_CODE_SESSION_OVERWRITTEN = "Api_Session_Overwritten";
    private final static String API_ERROR_CODE_DISABLED_BY_PENDING_PAYMENT = "Api_Session_Company_Disabled_By_Pending_Payment";
    private final static String API_ERROR_CODE_DOMAIN_DISABLED_PENDING_PAYMENT_MANAGER = "Api_Session_Domain_Disabled_By_Pending_Payment_Manager";
    private final static String API_ERROR_CODE_DOMAIN_DISABLED_PENDING_PAYMENT_USER = "Api_Session_Domain_Disabled_By_Pending_Payment_User";
    private final static String API_ERROR_CODE_USER_DELETED = "Api_User_Deleted";
    private final static String API_ERROR_CODE_USER_DEACTIVATED = "Api_User_Deactivated";
    private final static String API_ERROR_CODE_NO_COMPANY = "Account_NoCompany";
    private final static String API_ERROR_CODE_INACTIVE_USER = "Account_InactiveUser";
    private final static String API_ERROR_CODE_INVALID_CREDENTIALS = "invalid_grant";
    private final static String API_ERROR_CODE_INVALID_REQUEST = "invalid_request";
    private final static String API_ERROR_CODE_UPDATE_COMPANY_DATA = "Companies_cant_update_company_data";
    private final static String API_ERROR_CODE_EXPENSE_DUPLICATE = "Invoice_RepeatedNumber";
    private  final static String API_ERROR_NEED_EMAIL_SEND_EMAIL_CATALOG_STOCK = "Product_EmailToSendStockNotifications_Empty";
    /**
     * Public, unlike the other codes, so other classes can read it; generateApiErrorCode compares
     * against its current value.
     */
    public static String API_ERROR_EXCEDED_SPACE_DV = "VirtualDisk_MaxLimitReached";
    private static String API_ERROR_REGISTRATION_EMAIL_ALREADY_EXISTS = "Registration_EmailAlreadyExists";

    /**
     * Derived from errorCode; it stays null until init() runs, unless the two-argument constructor
     * was used.
     */
    private ApiErrorCode apiErrorCode;

    @JsonProperty("errorCode")
    private String errorCode;

    @JsonProperty("errorMessage")
    private String errorMessage;

    @JsonProperty("extra")
    private ApiErrorExtra extra;

    /**
     * Leaves every field null; init() must run after the fields are filled for getApiErrorCode to
     * return a value.
     */
    public ApiError() {
    }

    public ApiError(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.apiErrorCode = generateApiErrorCode(errorCode);
    }

    /**
     * Classification returned by getApiErrorCode; OTHER covers both null and unrecognized codes.
     */
    public enum ApiErrorCode {
        ACCESS_REMOVED, USER_DELETED, USER_DEACTIVATED, SESSION_OVERWRITTEN,
        DISABLED_BY_PENDING_PAYMENT, DOMAIN_DISABLED_BY_PENDING_PAYMENT_MANAGER, DOMAIN_DISABLED_BY_PENDING_PAYMENT_USER,
        INVALID_CREDENTIALS, INACTIVE_USER, NO_COMPANY, INVALID_REQUEST, UPDATE_COMPANY_DATA, API_ERROR_CODE_EXPENSE_INVOICE_DUPLICATE,
        API_ERROR_NEED_EMAIL_SEND_EMAIL_CATALOG_STOCK, API_ERROR_EXCEDED_SPACE_DV, API_ERROR_REGISTRATION_EMAIL_ALREADY_EXISTS,
        OTHER
    }

    private ApiErrorCode generateApiErrorCode(String errorCode) {
        // Null is checked first because every later equals and startsWith call is made on
        // errorCode itself.
        if (errorCode == null) {
            return ApiErrorCode.OTHER;
        } else if (errorCode.equals(API_ERROR_CODE_ACCESS_REMOVED)) {
            return ApiErrorCode.ACCESS_REMOVED;
        } else if (errorCode.equals(API_ERROR_CODE_USER_DELETED)) {
            return ApiErrorCode.USER_DELETED;
        } else if (errorCode.equals(API_ERROR_CODE_USER_DEACTIVATED)) {
            return ApiErrorCode.USER_DEACTIVATED;
        } else if (errorCode.startsWith(API_ERROR_CODE_SESSION_OVERWRITTEN)) {
            return ApiErrorCode.SESSION_OVERWRITTEN;
        } else if (errorCode.equals(API_ERROR_CODE_DISABLED_BY_PENDING_PAYMENT)) {
            return ApiErrorCode.DISABLED_BY_PENDING_PAYMENT;
        } else if (errorCode.equals(API_ERROR_CODE_DOMAIN_DISABLED_PENDING_PAYMENT_MANAGER)) {
            return ApiErrorCode.DOMAIN_DISABLED_BY_PENDING_PAYMENT_MANAGER;
        } else if (errorCode.equals(API_ERROR_CODE_DOMAIN_DISABLED_PENDING_PAYMENT_USER)) {
            return ApiErrorCode.DOMAIN_DISABLED_BY_PENDING_PAYMENT_USER;
        } else if (errorCode.equals(API_ERROR_CODE_INVALID_CREDENTIALS)) {
            return ApiErrorCode.INVALID_CREDENTIALS;
        } else if (errorCode.equals(API_ERROR_CODE_INACTIVE_USER)) {
            return ApiErrorCode.INACTIVE_USER;
        } else if (errorCode.equals(API_ERROR_CODE_NO_COMPANY)) {
            return ApiErrorCode.NO_COMPANY;
        } else if (errorCode.equals(API_ERROR_CODE_INVALID_REQUEST)) {
            return ApiErrorCode.INVALID_REQUEST;
        } else if (errorCode.equals(API_ERROR_CODE_UPDATE_COMPANY_DATA)) {
            return ApiErrorCode.UPDATE_COMPANY_DATA;
        } else if (errorCode.equals(API_ERROR_CODE_EXPENSE_DUPLICATE)) {
            return ApiErrorCode.API_ERROR_CODE_EXPENSE_INVOICE_DUPLICATE;
        } else if (errorCode.equals(API_ERROR_NEED_EMAIL_SEND_EMAIL_CATALOG_STOCK)) {
            return ApiErrorCode.API_ERROR_NEED_EMAIL_SEND_EMAIL_CATALOG_STOCK;
        } else if (errorCode.equals(API_ERROR_EXCEDED_SPACE_DV)) {
            return ApiErrorCode.API_ERROR_EXCEDED_SPACE_DV;
        } else if (errorCode.equals(API_ERROR_REGISTRATION_EMAIL_ALREADY_EXISTS)) {
            return ApiErrorCode.API_ERROR_REGISTRATION_EMAIL_ALREADY_EXISTS;
        } else {
            return ApiErrorCode.OTHER;
        }
    }

    public ApiErrorCode getApiErrorCode() {
        return apiErrorCode;
    }

    /**
     * Returns this for chaining and leaves apiErrorCode alone, since that depends only on
     * errorCode.
     */
    public ApiError setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Can be called repeatedly; each call recomputes apiErrorCode from the current errorCode.
     */
    public void init() {
        this.apiErrorCode = generateApiErrorCode(this.errorCode);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ApiErrorExtra getExtra() {
        return extra;
    }

    public void setExtra(ApiErrorExtra extra) {
        this.extra = extra;
    }
}
