/*
 * Groups a summary response into lists of invoice summaries for issued, received and amortized
 * invoices, a list of expense summaries and one amortization summary. The class has getters but no
 * setters, and null fields are left out when it is written.
 */
package com.jalnonix.core.api.models.invoices.summary;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.jalnonix.core.api.models.expense.ExpensesSummary;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"issuedInvoicesSummary", "receivedInvoicesSummary", "amortizedInvoicesSummary", "expensesSummary", "amortizationSummary"})
public class InvoiceSummaryResponseContent {

    // This field starts null, unlike the lists, so it is left out of the JSON until a value is
    // assigned.
    @JsonProperty("amortizationSummary")
    private AmortizationSummary amortizationSummary;
    // The lists start empty, so a new object, or JSON without these keys, yields empty lists
    // rather than null, and NON_NULL still writes an empty list as [].
    @JsonProperty("issuedInvoicesSummary")
    private List<InvoicesSummary> issuedInvoicesSummary = new ArrayList<>();
    @JsonProperty("receivedInvoicesSummary")
    private List<InvoicesSummary> receivedInvoicesSummary = new ArrayList<>();
    @JsonProperty("amortizedInvoicesSummary")
    private List<InvoicesSummary> amortizedInvoicesSummary = new ArrayList<>();
    @JsonProperty("expensesSummary")
    private List<ExpensesSummary> expensesSummary = new ArrayList<ExpensesSummary>();

    @JsonProperty("amortizationSummary")
    public AmortizationSummary getAmortizationSummary() {
        return amortizationSummary;
    }

    // Returns the live list, so adding to it changes what this object serializes.
    @JsonProperty("amortizedInvoicesSummary")
    public List<InvoicesSummary> getAmortizedInvoicesSummary() {
        return amortizedInvoicesSummary;
    }

    @JsonProperty("expensesSummary")
    public List<ExpensesSummary> getExpensesSummary() {
        return expensesSummary;
    }

    @JsonProperty("issuedInvoicesSummary")
    public List<InvoicesSummary> getIssuedInvoicesSummary() {
        return issuedInvoicesSummary;
    }

    @JsonProperty("receivedInvoicesSummary")
    public List<InvoicesSummary> getReceivedInvoicesSummary() {
        return receivedInvoicesSummary;
    }

}
