/*
 * Carries three amortization totals for JSON: an invoice count, a total amount and a computable
 * amount, all held as Integer rather than Double as in InvoicesSummary. Its getters and setters
 * pass values through unchanged.
 */
package com.jalnonix.core.api.models.invoices.summary;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Null fields are omitted and the ones present are written in the listed order, so with only
 * totalAmount 120 set the output is {"totalAmount":120}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"numberOfInvoices", "totalAmount", "totalComputableAmount"})
public class AmortizationSummary {

    @JsonProperty("numberOfInvoices")
    private Integer numberOfInvoices;
    @JsonProperty("totalAmount")
    private Integer totalAmount;
    @JsonProperty("totalComputableAmount")
    private Integer totalComputableAmount;

    @JsonProperty("numberOfInvoices")
    public Integer getNumberOfInvoices() {
        return numberOfInvoices;
    }

    @JsonProperty("totalAmount")
    public Integer getTotalAmount() {
        return totalAmount;
    }

    @JsonProperty("totalComputableAmount")
    public Integer getTotalComputableAmount() {
        return totalComputableAmount;
    }

    @JsonProperty("numberOfInvoices")
    public void setNumberOfInvoices(Integer numberOfInvoices) {
        this.numberOfInvoices = numberOfInvoices;
    }

    @JsonProperty("totalAmount")
    public void setTotalAmount(Integer totalAmount) {
        this.totalAmount = totalAmount;
    }

    @JsonProperty("totalComputableAmount")
    public void setTotalComputableAmount(Integer totalComputableAmount) {
        this.totalComputableAmount = totalComputableAmount;
    }

}
