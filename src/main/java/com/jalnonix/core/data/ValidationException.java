package com.jalnonix.core.data;

/**
 * Thrown when a form or model fails validation. The message is meant for the user; the error kind,
 * when given, tells which field failed.
 */
public class ValidationException extends Exception {

    public enum ValidationError {
        NIF_invalid,
        razonSocial_invalid,
        email_invalid,
        mail_to_invalid,
        mail_subject_invalid,
        mail_body_invalid,
        mail_replyto_invalid
    }

    public final ValidationError error;
    public final ValidationError errorCode;

    public ValidationException(String message) {
        this(null, message);
    }

    public ValidationException(ValidationError error, String message) {
        super(message);
        this.error = error;
        this.errorCode = error;
    }
}
