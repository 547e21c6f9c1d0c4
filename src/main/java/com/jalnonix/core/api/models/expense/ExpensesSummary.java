package com.jalnonix.core.api.models.expense;

import c.c.a.a.p;
import c.c.a.a.r;
import c.c.a.a.w;
import c.c.a.a.y;

/**
 * Totals for one month. Every field is boxed, so a value that was never set reads as null rather
 * than zero.
 */
@p(ignoreUnknown = true)
@r(r.a_2.NON_NULL)
@y({"month", "numberOfExpenses", "totalAmount", "totalComputableAmount"})
public class ExpensesSummary {

    @w("month")
    private Integer month;
    @w("numberOfExpenses")
    private Integer numberOfExpenses;
    @w("totalAmount")
    private Double totalAmount;
    @w("totalComputableAmount")
    private Double totalComputableAmount;

    /**
     * @return The month
     */
    @w("month")
    public Integer getMonth() {
        return month;
    }

    /**
     * @param month The month
     */
    @w("month")
    public void setMonth(Integer month) {
        this.month = month;
    }

    /**
     * @return The numberOfExpenses
     */
    @w("numberOfExpenses")
    public Integer getNumberOfExpenses() {
        return numberOfExpenses;
    }

    /**
     * @param numberOfExpenses The numberOfExpenses
     */
    @w("numberOfExpenses")
    public void setNumberOfExpenses(Integer numberOfExpenses) {
        this.numberOfExpenses = numberOfExpenses;
    }

    /**
     * @return The totalAmount
     */
    @w("totalAmount")
    public Double getTotalAmount() {
        return totalAmount;
    }

    /**
     * @param totalAmount The totalAmount
     */
    @w("totalAmount")
    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * @return The totalComputableAmount
     */
    @w("totalComputableAmount")
    public Double getTotalComputableAmount() {
        return totalComputableAmount;
    }

    /**
     * @param totalComputableAmount The totalComputableAmount
     */
    @w("totalComputableAmount")
    public void setTotalComputableAmount(Double totalComputableAmount) {
        this.totalComputableAmount = totalComputableAmount;
    }
}
