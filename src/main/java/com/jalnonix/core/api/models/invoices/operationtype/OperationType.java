/*
 * Holds an invoice's operation type as read from JSON: a description, an operation and a
 * transaction string. It classifies the type by comparing the operation string with two labels
 * from AppConstants.ImportOrigin. Unknown JSON keys are skipped, and null fields are left out when
 * the object is written.
 */
package com.jalnonix.core.api.models.invoices.operationtype;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import com.jalnonix.core.AppConstants;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OperationType implements Serializable {

    @JsonProperty("description")
    private String description;
    @JsonProperty("operation")
    private String operation;
    @JsonProperty("transaction")
    private String transaction;

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("operation")
    public String getOperation() {
        return operation;
    }

    @JsonProperty("transaction")
    public String getTransaction() {
        return transaction;
    }

    /**
     * This is an exact, case-sensitive match against the import label, and both checks return
     * false when operation matches neither label. The operation must be set first, because a null
     * operation throws NullPointerException here and in isNacional.
     */
    public boolean isImportacion(){
        return operation.equals(AppConstants.ImportOrigin.importLabel);
    }

    public boolean isNacional(){
        return operation.equals(AppConstants.ImportOrigin.nationalLabel);
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("operation")
    public void setOperation(String operation) {
        this.operation = operation;
    }

    @JsonProperty("transaction")
    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

}
