/*
 * Carries the recipients, subject, body, reply-to address and blind-copy flag of a request to
 * email a document, and checks them before use. Validate tests the fields in a fixed order: to,
 * subject, body, each recipient, then replyTo. It throws a ValidationException with a localized
 * message at the first failure, so later problems surface only once earlier ones are fixed.
 * blindCopy is never checked.
 */
package com.jalnonix.core.api.models.invoices;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import com.jalnonix.core.data.ValidationException;
import com.jalnonix.core.dialogs.EmailValidator;
import com.v2msoft.jalnonix.R;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SendDocumentByMail implements Serializable {

    @JsonProperty("to")
    private String to;

    @JsonProperty("subject")
    private String subject;

    @JsonProperty("body")
    private String body;

    @JsonProperty("replyTo")
    private String replyTo;

    @JsonProperty("blindCopy")
    private boolean blindCopy;

    /**
     * The Context is used only to look up error strings. The method returns normally when every
     * check passes.
     */
    public void Validate(Context context) throws ValidationException {

        if ((to == null) || (to.isEmpty())) {
            throw new ValidationException(ValidationException.ValidationError.mail_to_invalid,
                    context.getString(R.string.send_document_error_missing_to));
        }

        if ((subject == null) || (subject.isEmpty())) {
            throw new ValidationException(ValidationException.ValidationError.mail_subject_invalid,
                    context.getString(R.string.send_document_error_missing_subject));
        }

        if ((body == null) || (body.isEmpty())) {
            throw new ValidationException(ValidationException.ValidationError.mail_body_invalid,
                    context.getString(R.string.send_document_error_missing_body));
        }

        // Several recipients may be separated by ';' or ','
        String[] mails = this.to.split(";|,");

        if (mails.length > 0) {

            for (int i = 0; i < mails.length; i++) {
                // Trimming changes only the local array, so the stored to keeps its original
                // spacing.
                mails[i] = mails[i].trim();
                if (!EmailValidator.isValidEmail(mails[i])) {
                    throw new ValidationException(ValidationException.ValidationError.mail_to_invalid,
                            context.getString(R.string.error_email_invalido));
                }
            }
        }

        // replyTo is optional, and null or empty skips the check. Unlike the recipients it is not
        // trimmed, so surrounding spaces reach isValidEmail as they are.
        if (replyTo != null && !replyTo.isEmpty()) {
            if (!EmailValidator.isValidEmail(replyTo)) {
                throw new ValidationException(ValidationException.ValidationError.mail_replyto_invalid,
                        context.getString(R.string.error_email_invalido));
            }
        }
    }

    public boolean getBlindCopy() {
        return this.blindCopy;
    }

    public String getBody() {
        return this.body;
    }

    public String getReplyTo() {
        return this.replyTo;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getTo() {
        return this.to;
    }

    public void setBlindCopy(final boolean blindCopy) {
        this.blindCopy = blindCopy;
    }

    public void setBody(final String body) {
        this.body = body;
    }

    public void setReplyTo(final String replyTo) {
        this.replyTo = replyTo;
    }

    public void setSubject(final String subject) {
        this.subject = subject;
    }

    public void setTo(final String to) {
        this.to = to;
    }
}
