/*
 * Holds one row of an expense summary as read from JSON: a month, how many expenses it has, their
 * total amount and their total computable amount. Every field is boxed, so any value absent from
 * the response stays null and is left out when the object is written again, in the fixed property
 * order.
 */
package com.jalnonix.core.api.models.expense;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"month", "numberOfExpenses", "totalAmount", "totalComputableAmount"})
public class ExpensesSummary {

    // Kept as received; nothing here checks its range or whether months count from zero or one.
    @JsonProperty("month")
    private Integer month;
    // May be null when absent from the response; unboxing it to int without a check would throw a
    // NullPointerException.
    @JsonProperty("numberOfExpenses")
    private Integer numberOfExpenses;
    // Totals are plain Doubles with no rounding applied here.
    @JsonProperty("totalAmount")
    private Double totalAmount;
    @JsonProperty("totalComputableAmount")
    private Double totalComputableAmount;

    /**
     * @return The month
     */
    @JsonProperty("month")
    public Integer getMonth() {
        return month;
    }

    /**
     * @param month The month
     */
    @JsonProperty("month")
    public void setMonth(Integer month) {
        this.month = month;
    }

    /**
     * @return The numberOfExpenses
     */
    @JsonProperty("numberOfExpenses")
    public Integer getNumberOfExpenses() {
        return numberOfExpenses;
    }

    /**
     * @param numberOfExpenses The numberOfExpenses
     */
    @JsonProperty("numberOfExpenses")
    public void setNumberOfExpenses(Integer numberOfExpenses) {
        this.numberOfExpenses = numberOfExpenses;
    }

    /**
     * @return The totalAmount
     */
    @JsonProperty("totalAmount")
    public Double getTotalAmount() {
        return totalAmount;
    }

    /**
     * @param totalAmount The totalAmount
     */
    @JsonProperty("totalAmount")
    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * @return The totalComputableAmount
     */
    @JsonProperty("totalComputableAmount")
    public Double getTotalComputableAmount() {
        return totalComputableAmount;
    }

    /**
     * @param totalComputableAmount The totalComputableAmount
     */
    @JsonProperty("totalComputableAmount")
    public void setTotalComputableAmount(Double totalComputableAmount) {
        this.totalComputableAmount = totalComputableAmount;
    }
}
