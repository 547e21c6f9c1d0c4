/*
 * Declares the operations a presenter uses on an expense form: setting number, amount, concept,
 * date, notes, year, period, provider and account groups, selecting payment method and imputacion
 * by id, and reporting created, updated or error states. Some members read back from the view,
 * such as getImporte and isValidAmount, so the presenter relies on the view's current input.
 */
package com.jalnonix.core.data.base;

import android.content.DialogInterface;

import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.expense.Expense;
import com.jalnonix.core.api.models.invoices.classes.AccountGroup;
import com.jalnonix.core.ui.fragments.datepicker.DatePickerFragment;

import java.util.List;

/**
 * Contract for the ExpenseView.
 * Defines the UI operations the presenter can request.
 */
public interface ExpenseView extends BaseView {


    void setExpenseNumber(String expenseNumber);


    void setImporte(String amountStr);




    /**
     * Answers a query instead of updating the screen, so the view decides whether the given text
     * counts as a valid amount.
     */
    boolean isValidAmount(String format);


    String getImporte();






    void setAccountGroups(List<AccountGroup> accounts, AccountGroup selectedAccount);






    void setConcept(String concept);


    void setExpenseDate(String codeDate);


    void setPrivateNotes(String notes);




    /**
     * Takes title, message, the positive label with its listener, then the negative label with its
     * listener. Both listeners have the same type, so only the caller keeps their order right.
     */
    void showDialog(String deleteregister, CharSequence deleteregisterMsg, String alert_yes, DialogInterface.OnClickListener onClickListener, String alert_no, DialogInterface.OnClickListener onClickListener1);

    void clearProvider();

    void forwardExpense(Expense expense);

    void showExpenseCreatedMessage();

    void showExpenseUpdatedMessage();

    void selectPaymentMethod(long paymentMethodId);

    void selectImputacion(long imputacion);

    void setProvider(String provider);

    void selectPeriod(String period);

    void showErrorAndClose(String message);

    void showImporteError(String error);

    void showError(String error);

    void showNewPaymentMethodDialog();

    void hideLoading();

    void openCreateEntity(Entity contact);

    void openProviderSelector();

    void setYear(String year);

    void showExpenseDetail(Expense expense);

    void showProgress();

    void showDatePicker(DatePickerFragment.DateSelectedListener listener);
}
