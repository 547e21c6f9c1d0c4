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

    void showNoEntity();

    void setNumber(String expenseNumber);

    void setExpenseId(long expenseId);

    void setAmount(String amountStr);

    void showAmountError();

    void setAccountGroupId(long id);

    void showAccountError();

    /**
     * Asks the view to validate the amount, which is passed as text.
     */
    boolean isValidAmount(String format);

    void showCategoryError();

    String getAmountText();

    String getDescriptionText();

    void showLoading();

    void hideLoading();

    void setTitle(String string);

    void showSaving();

    /**
     * selectedAccount is the group to preselect among the given accounts.
     */
    void setAccountGroups(List<AccountGroup> accounts, AccountGroup selectedAccount);

    void bindExpense(Expense expense);

    void showExpense(Expense expense);

    void showAttachmentPicker();

    void setSupplier(String value);

    void setSupplierEntity(Entity baseTypeEntity);

    void setConcept(String concept);

    void setDateSelectedListener(DatePickerFragment.DateSelectedListener presenterListener);

    void setDate(String codeDate);

    void setVatType(String formatVat);

    void setNotes(String notes);

    void setRetention(String formatRetention);

    void setDescription(String description);

    void setCategory(String fullPath);

    /**
     * The arguments run title, message, yes label, yes listener, no label and no listener. Both
     * listeners share one type, so swapping them still compiles.
     */
    void showConfirmDialog(String deleteregister, CharSequence deleteregisterMsg, String alert_yes, DialogInterface.OnClickListener onClickListener, String alert_no, DialogInterface.OnClickListener onClickListener1);
}
