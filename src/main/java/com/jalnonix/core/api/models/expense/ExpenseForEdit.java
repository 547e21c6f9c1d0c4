/*
 * Builds the request body for editing an expense from an Expense through fromExpense. Unlike the
 * create body it keeps imputation as a long and sends the issuer's organization and nif rather
 * than its id. Null fields are omitted when written.
 */
package com.jalnonix.core.api.models.expense;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import com.jalnonix.core.api.models.entity.Entity;

/**
 * Model sent to the API when editing an expense. The issuer is sent as an
 * <code>ExpenseIssuerEntity</code> built from the Expense.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExpenseForEdit {
    @JsonProperty("number")
    private String number;
    @JsonProperty("date")
    private String date;
    @JsonProperty("concept")
    private String concept;
    @JsonProperty("amount")
    private Double amount;
    @JsonProperty("imputation")
    private long imputation;
    @JsonProperty("notes")
    private String notes;
    @JsonProperty("expenseClass")
    private long expenseClass;
    @JsonProperty("issuerEntity")
    private ExpenseIssuerEntity issuerEntity;
    @JsonProperty("paymentMethodId")
    private Long paymentMethodId;

    public ExpenseForEdit(String number, String date, String concept, Double amount, long imputation,
                          String notes, long expenseClass, ExpenseIssuerEntity issuer, long paymentMethodId) {
        this.number = number;
        this.date = date;
        this.concept = concept;
        this.amount = amount;
        this.imputation = imputation;
        this.notes = notes;
        this.expenseClass = expenseClass;
        // Gives the same result as a plain assignment, since the field starts null.
        if (issuer != null) {
            this.issuerEntity = issuer;
        }
        this.paymentMethodId = paymentMethodId;

    }

    public static ExpenseForEdit fromExpense(Expense expense) {
        String number = expense.getNumber();
        String date = expense.getExpenseDate();
        String concept = expense.getConcept();
        Double amount = expense.getAmount();
        long imputation = expense.getComputablePercentage();
        String notes = expense.getNotes();
        long expenseClass = expense.getExpenseClass();
        // An issuer entity is built only when the expense has an issuer, so an expense without one
        // sends no issuerEntity.
        ExpenseIssuerEntity issuer = expense.getIssuer() != null ? new ExpenseIssuerEntity(expense) : null;
        // Same fallback as for create: -1 is used when payment, method or a positive method id is
        // missing, and it is always sent because the boxed field is never null.
        long paymentMethodId = expense.getExpensePayment() == null || expense.getExpensePayment().getPaymentMethod() == null || expense.getExpensePayment().getPaymentMethod().getId() <= 0 ? -1 : expense.getExpensePayment().getPaymentMethod().getId();

        return new ExpenseForEdit(number, date, concept, amount, imputation, notes, expenseClass, issuer, paymentMethodId);
    }

    /**
     * Carries only organization and nif copied from the expense's issuer; the constructor
     * null-checks the issuer again, so building one from an expense without issuer leaves both
     * fields null.
     */
    static class ExpenseIssuerEntity {

        @JsonProperty("organization")
        String organization;
        @JsonProperty("nif")
        String nif;

        public ExpenseIssuerEntity(Expense expense) {
            Entity entity = expense.getIssuer();
            if (entity != null) {
                organization = entity.getOrganization();
                nif = entity.getNif();
            }
        }
    }
}
