package com.jalnonix.core.api.models.expense;

import c.c.a.a.r;
import c.c.a.a.w;

import com.jalnonix.core.api.models.entity.Entity;

/**
 * Model sent to the API when editing an expense. The issuer is sent as an
 * <code>ExpenseIssuerEntity</code> built from the Expense.
 */
@r(r.a_2.NON_NULL)
public class ExpenseForEdit {
    @w("number")
    private String number;
    @w("date")
    private String date;
    @w("concept")
    private String concept;
    @w("amount")
    private Double amount;
    @w("imputation")
    private long imputation;
    @w("notes")
    private String notes;
    @w("expenseClass")
    private long expenseClass;
    @w("issuerEntity")
    private ExpenseIssuerEntity issuerEntity;
    @w("paymentMethodId")
    private Long paymentMethodId;

    /**
     * The issuer may be null, and issuerEntity then stays null.
     */
    public ExpenseForEdit(String number, String date, String concept, Double amount, long imputation,
                          String notes, long expenseClass, ExpenseIssuerEntity issuer, long paymentMethodId) {
        this.number = number;
        this.date = date;
        this.concept = concept;
        this.amount = amount;
        this.imputation = imputation;
        this.notes = notes;
        this.expenseClass = expenseClass;
        if (issuer != null) {
            this.issuerEntity = issuer;
        }
        this.paymentMethodId = paymentMethodId;

    }

    /**
     * Unlike ExpenseForCreate, the issuer is sent as its organization and nif rather than an id,
     * and imputation stays a long with no narrowing. The issuer object is built only when the
     * expense has one.
     */
    public static ExpenseForEdit fromExpense(Expense expense) {
        String number = expense.getNumber();
        String date = expense.getExpenseDate();
        String concept = expense.getConcept();
        Double amount = expense.getAmount();
        long imputation = expense.getComputablePercentage();
        String notes = expense.getNotes();
        long expenseClass = expense.getExpenseClass();
        ExpenseIssuerEntity issuer = expense.getIssuer() != null ? new ExpenseIssuerEntity(expense) : null;
        // The same rule as for creation applies: a missing payment, a missing method, or an id of
        // 0 or below all give -1.
        long paymentMethodId = expense.getExpensePayment() == null || expense.getExpensePayment().getPaymentMethod() == null || expense.getExpensePayment().getPaymentMethod().getId() <= 0 ? -1 : expense.getExpensePayment().getPaymentMethod().getId();

        return new ExpenseForEdit(number, date, concept, amount, imputation, notes, expenseClass, issuer, paymentMethodId);
    }

    /**
     * Copies only organization and nif from the expense's issuer. If the issuer is null, both
     * fields stay null.
     */
    static class ExpenseIssuerEntity {

        @w("organization")
        String organization;
        @w("nif")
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
