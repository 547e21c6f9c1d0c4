/*
 * Jackson model of one entry in an error's extraErrors list, carrying its own code, its own
 * message and a reference id. Unknown keys are ignored.
 */
package com.jalnonix.core.api.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiErrorExtraErrors {

    @JsonProperty(value = "errorCode")
    private String errorCode;

    @JsonProperty(value = "errorMessage")
    private String errorMessage;

    /**
     * Boxed Long, so it stays null when the JSON omits the key.
     */
    @JsonProperty(value = "referenceId")
    private Long referenceId;


    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Long getReferenceId() {
        return referenceId;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setReferenceId(Long referenceId) {
        this.referenceId = referenceId;
    }
}
