/*
 * Builds the request body for creating an expense: fromExpense reads an Expense, reduces the
 * issuer to its id and the payment to a payment method id, and passes the values to the private
 * constructor, which is the only way in. Null fields are left out of the JSON.
 */
package com.jalnonix.core.api.models.expense;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import com.jalnonix.core.api.models.entity.Entity;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExpenseForCreate {

    @JsonProperty("number")
    private String number;
    @JsonProperty("date")
    private String date;
    @JsonProperty("concept")
    private String concept;
    @JsonProperty("amount")
    private Double amount;
    @JsonProperty("imputation")
    private int imputation;
    @JsonProperty("notes")
    private String notes;
    @JsonProperty("expenseClass")
    private long expenseClass;
    @JsonProperty("issuerEntityId")
    private Long issuerEntityId;
    @JsonProperty("paymentMethodId")
    private Long paymentMethodId;

    /**
     * Takes imputation as double and truncates it to int; fromExpense already passes an int, so
     * 100 stays 100.
     */
    private ExpenseForCreate(String number, String date, String concept, Double amount, double imputation, String notes, long expenseClass, Long issuerEntityId, long paymentMethodId) {
        this.number = number;
        this.date = date;
        this.concept = concept;
        this.amount = amount;
        this.imputation = (int) imputation;
        this.notes = notes;
        this.expenseClass = expenseClass;
        this.issuerEntityId = issuerEntityId;
        this.paymentMethodId = paymentMethodId;
    }

    public static ExpenseForCreate fromExpense(Expense expense) {
        String number = expense.getNumber();
        String date = expense.getExpenseDate();
        String concept = expense.getConcept();
        Double amount = expense.getAmount();
        // computablePercentage is narrowed from long to int for the imputation field.
        int imputation = (int) expense.getComputablePercentage();
        String notes = expense.getNotes();
        long expenseClass = expense.getExpenseClass();
        Entity issuer = expense.getIssuer();
        Long issuerEntityId = issuer != null ? Long.valueOf(issuer.getId()) : null;
        // Falls back to -1 when the payment, its method, or a positive method id is missing;
        // method id 0 gives -1. The Long field is built from this long, so it is never null and -1
        // is written rather than omitted.
        long paymentMethodId = expense.getExpensePayment() == null || expense.getExpensePayment().getPaymentMethod() == null || expense.getExpensePayment().getPaymentMethod().getId() <= 0 ? -1 : expense.getExpensePayment().getPaymentMethod().getId();

        return new ExpenseForCreate(number, date, concept, amount, imputation, notes, expenseClass, issuerEntityId, paymentMethodId);
    }
}
