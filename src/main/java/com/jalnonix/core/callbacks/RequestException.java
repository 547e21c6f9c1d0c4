package com.jalnonix.core.callbacks;

import com.v2msoft.jalnonix.R;

import retrofit2.HttpException;

import java.io.IOException;

public class RequestException extends Exception {
    private ErrorType errorType;
    private int messageId;

    /**
     * The exception is classified first and each type is then mapped to one string, so messageId
     * is always set. IOException is checked before HttpException. For HttpException, code() 401 means denied, 400 or 404
     * means not found (shown as server down), and anything else is generic.
     */
    public RequestException(Exception exception) {
        super(exception);

        if(exception instanceof IOException) {
            errorType = ErrorType.HOST_UNREACHABLE;
        } else if(exception instanceof HttpException) {
            if (((HttpException) exception).code() == 401) {
                errorType = ErrorType.REQUEST_DENIED;
            } else if (((HttpException) exception).code() == 404 || ((HttpException) exception).code() == 400) {
                errorType = ErrorType.REQUEST_NOT_FOUND;
            } else {
                errorType = ErrorType.GENERIC;
            }

        } else {
            errorType = ErrorType.GENERIC;
        }

        switch(errorType) {
            case HOST_UNREACHABLE:
                messageId = R.string.error_no_internet;
                break;
            case REQUEST_DENIED:
                messageId = R.string.error_no_access_granted;
                break;
            case REQUEST_NOT_FOUND:
                messageId = R.string.error_generic_server_down;
                break;
            default:
                messageId = R.string.error_inesperado;
        }
    }

    public int getMessageId() {
        return messageId;
    }

    enum ErrorType {
        GENERIC, HOST_UNREACHABLE, REQUEST_DENIED, REQUEST_NOT_FOUND,
    }
}
