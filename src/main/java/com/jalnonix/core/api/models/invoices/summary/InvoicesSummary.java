/*
 * Holds one month's invoice totals from the summary response: a month number, an invoice count,
 * and base, VAT, retention and overall amounts, several of them with a separate computable
 * variant. Each getter and setter passes its value through unchanged, and the class does no
 * arithmetic, so no total here is derived from the others.
 */
package com.jalnonix.core.api.models.invoices.summary;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Null fields are left out, and present fields follow this order rather than field order; with
 * month 3, numberOfInvoices 5 and totalAmount 242.0 set, the output is
 * {"month":3,"numberOfInvoices":5,"totalAmount":242.0}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"month", "numberOfInvoices", "totalBaseAmount", "totalBaseAmountComputable", "totalVatAmount", "totalVatAmountComputable", "totalRetentionAmount", "totalAmount", "totalComputableAmount"})
public class InvoicesSummary {
    // No range is enforced, so whatever number the JSON holds is kept.
    @JsonProperty("month")
    private Integer month;
    @JsonProperty("numberOfInvoices")
    private Integer numberOfInvoices;
    // Amounts are boxed Double, so a key missing from the JSON stays null, and unboxing a null
    // total into a double throws NullPointerException.
    @JsonProperty("totalAmount")
    private Double totalAmount;
    // The plain and computable base amounts are read from separate JSON keys, and nothing here
    // keeps them consistent with each other or with totalAmount.
    @JsonProperty("totalBaseAmount")
    private Double totalBaseAmount;
    @JsonProperty("totalBaseAmountComputable")
    private Double totalBaseAmountComputable;
    @JsonProperty("totalComputableAmount")
    private Double totalComputableAmount;
    @JsonProperty("totalRetentionAmount")
    private Double totalRetentionAmount;
    @JsonProperty("totalVatAmount")
    private Double totalVatAmount;
    @JsonProperty("totalVatAmountComputable")
    private Double totalVatAmountComputable;

    @JsonProperty("month")
    public Integer getMonth() {
        return month;
    }

    @JsonProperty("numberOfInvoices")
    public Integer getNumberOfInvoices() {
        return numberOfInvoices;
    }

    @JsonProperty("totalAmount")
    public Double getTotalAmount() {
        return totalAmount;
    }

    @JsonProperty("totalBaseAmount")
    public Double getTotalBaseAmount() {
        return totalBaseAmount;
    }

    @JsonProperty("totalBaseAmountComputable")
    public Double getTotalBaseAmountComputable() {
        return totalBaseAmountComputable;
    }

    @JsonProperty("totalComputableAmount")
    public Double getTotalComputableAmount() {
        return totalComputableAmount;
    }

    @JsonProperty("totalRetentionAmount")
    public Double getTotalRetentionAmount() {
        return totalRetentionAmount;
    }

    @JsonProperty("totalVatAmount")
    public Double getTotalVatAmount() {
        return totalVatAmount;
    }

    @JsonProperty("totalVatAmountComputable")
    public Double getTotalVatAmountComputable() {
        return totalVatAmountComputable;
    }

    // The setters store boxed values, so passing null clears a field and drops it from the JSON
    // output.
    @JsonProperty("month")
    public void setMonth(Integer month) {
        this.month = month;
    }

    @JsonProperty("numberOfInvoices")
    public void setNumberOfInvoices(Integer numberOfInvoices) {
        this.numberOfInvoices = numberOfInvoices;
    }

    @JsonProperty("totalAmount")
    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    @JsonProperty("totalBaseAmount")
    public void setTotalBaseAmount(Double totalBaseAmount) {
        this.totalBaseAmount = totalBaseAmount;
    }

    @JsonProperty("totalBaseAmountComputable")
    public void setTotalBaseAmountComputable(Double totalBaseAmountComputable) {
        this.totalBaseAmountComputable = totalBaseAmountComputable;
    }

    @JsonProperty("totalComputableAmount")
    public void setTotalComputableAmount(Double totalComputableAmount) {
        this.totalComputableAmount = totalComputableAmount;
    }

    @JsonProperty("totalRetentionAmount")
    public void setTotalRetentionAmount(Double totalRetentionAmount) {
        this.totalRetentionAmount = totalRetentionAmount;
    }

    @JsonProperty("totalVatAmount")
    public void setTotalVatAmount(Double totalVatAmount) {
        this.totalVatAmount = totalVatAmount;
    }

    @JsonProperty("totalVatAmountComputable")
    public void setTotalVatAmountComputable(Double totalVatAmountComputable) {
        this.totalVatAmountComputable = totalVatAmountComputable;
    }

}
