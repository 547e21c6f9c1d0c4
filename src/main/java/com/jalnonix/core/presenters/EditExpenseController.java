/*
 * Drives the screen that creates or edits one expense: the caller sets the mode, the expense
 * (stored as a clone) and the duplicate flag, and onSessionResume checks them before filling the
 * view. When the duplicate flag is set, the loaded expense is turned into a new one with id 0,
 * today's date and an issuer looked up again by NIF, and it is saved through the create path.
 * saveExpense sends either an update or a create. If the server reports a duplicate invoice, a
 * confirmation dialog sets duplicateConfirmed and repeats the save through the service variants
 * that skip the duplicate check. Account groups are fetched once, cached in a field and reused to
 * pick the expense class shown in the view.
 */
package com.jalnonix.core.presenters;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.expense.Expense;
import com.jalnonix.core.api.models.invoices.classes.AccountGroup;
import com.jalnonix.core.dates.ApiErrorParser;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.ConfigurationService;
import com.jalnonix.core.service.EntityService;
import com.jalnonix.core.service.ExpenseService;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.data.base.ExpenseView;
import com.jalnonix.core.ui.fragments.datepicker.DatePickerFragment;
import com.jalnonix.core.util.DateUtils;
import com.jalnonix.core.util.FiscalQuarter;
import com.v2msoft.jalnonix.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Presenter bound to an ExpenseView; nearly every view call here is guarded by a null check
 * because async callbacks can arrive after the view is gone.
 */
public class EditExpenseController extends BaseProgressPresenter<ExpenseView> {

    /**
     * MODE_NOT_SET equals the default of an unset int field, so a presenter whose setMode was
     * never called fails in onSessionResume.
     */
    public static final int MODE_NOT_SET = 0;
    public static final int MODE_EDIT = 2;
    public static final int MODE_CREATE = 1;

    private Expense expense;

    /**
     * While true, fillView leaves the amount field alone in create mode; the first fillView clears
     * it, so every later fill writes the amount. Edit mode always writes it.
     */
    private boolean amountPending = true;

    /**
     * Set once the user confirms saving an invoice reported as duplicate
     */
    private boolean duplicateConfirmed = false;

    /**
     * Set through setDuplicate; when true, the expense is saved with create even in edit mode, and
     * showIssuer always opens the provider selector.
     */
    private boolean duplicate = false;

    private int mode;
    /**
     * Stored by onPeriodSelected for any choice except the "other" prompt entry.
     */
    private String selectedPeriod;
    /**
     * Cache for loadAccountGroups; a null or empty list means it has not been fetched yet.
     */
    private List<AccountGroup> accountGroups;

    /**
     * After the user accepts the duplicate warning, the retry goes through createExpenseWithoutDuplicateCheck
     * instead of createExpense.
     */
    private void createExpense(ApiCallbacks.Callback<Expense> callback) {

        if (duplicateConfirmed) {
            // The expense's own period is passed along with it in both branches.
            ExpenseService.createExpenseWithoutDuplicateCheck(expense.getPeriod(), expense, callback);
        } else {
            ExpenseService.createExpense(expense.getPeriod(), expense, callback);
        }
    }

    /**
     * Same switch as createExpense: a confirmed duplicate is sent with updateExpenseWithoutDuplicateCheck.
     */
    private void updateExpense(ApiCallbacks.Callback<Expense> callback) {

        // The user confirmed the duplicate invoice
        if (duplicateConfirmed) {
            ExpenseService.updateExpenseWithoutDuplicateCheck(expense.getPeriod(), expense, callback);
        } else {
            ExpenseService.updateExpense(expense.getPeriod(), expense, callback);
        }
    }

    /**
     * Answers from the cache when it has items, without showing progress; otherwise fetches the
     * defaults and shows progress while waiting. A failure leaves the cache untouched, and an
     * empty result is stored but still counts as unfetched, so either case fetches again on the
     * next call.
     */
    private void loadAccountGroups(final ApiCallbacks.Callback<List<AccountGroup>> callback) {
        if (this.accountGroups == null || this.accountGroups.isEmpty()) {
            if (view != null) {
                view.showProgress();
            }

            ConfigurationService.fetchDefaultAccountGroups(new ApiCallbacks.Callback<List<AccountGroup>>() {
                @Override
                public void onSuccess(List<AccountGroup> result) {
                    if (view != null) {
                        view.hideProgress();
                    }

                    EditExpenseController.this.accountGroups = result;
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onFailure(Throwable t, ApiError error) {
                    if (view != null) {
                        view.hideProgress();
                    }

                    if (callback != null) {
                        callback.onFailure(t, error);
                    }
                }
            });
        } else if (callback != null) {
            callback.onSuccess(this.accountGroups);
        }
    }

    /**
     * Depth-first search through the groups and their sub-items, returning the first group whose
     * number matches. Example: groups [600 with sub-item 6000, 700], searching 6000: 600 does not
     * match, so its sub-items are searched and 6000 is returned before 700 is looked at.
     */
    private AccountGroup findAccountGroup(List<AccountGroup> accountGroups, long accountNumber) {
        if (accountGroups == null || accountGroups.isEmpty()) {
            return null;
        }

        for (AccountGroup accountGroup : accountGroups) {
            if (accountGroup.getAccountNumberAsNumber() == accountNumber) {
                return accountGroup;
            } else {
                AccountGroup ret = findAccountGroup(accountGroup.getSubItems(), accountNumber);
                if (ret != null)
                    return ret;
            }
        }

        return null;
    }

    private void notifyTopListUpdate() {
        // Broadcast so any receiver of this action can refresh the totals list after a new expense
        // is created.
        Intent topListUpdateIntent = new Intent("INTENT_UPDATE_TOP_LIST");
        getApp().sendBroadcast(topListUpdateIntent);
    }

    /**
     * Copies the expense's fields into the view and then starts loading the account classes;
     * called once per resume, or from the issuer lookup callbacks when the expense is a duplicate.
     */
    private void fillView(Expense expense) {
        if (view == null) {
            return;
        }
        view.setExpenseNumber(expense.getNumber());
        view.setConcept(expense.getConcept());
        view.setPrivateNotes(expense.getNotes());
        view.selectImputacion(expense.getComputablePercentage());

        // Assign the Invoice Date
        Date expenseDate = ApiErrorParser.parseDate(expense.getExpenseDate());
        String strDate = getApp().formatDisplayDate(expenseDate);
        view.setExpenseDate(strDate);

        // Assign the issuer
        Entity issuer = expense.getIssuer();
        if (issuer == null) {
            view.clearProvider();
        } else {
            view.setProvider(issuer.getOrganization());
        }

        // Assign the amount
        if (!amountPending || mode == MODE_EDIT) {
            Double amount = expense.getAmount();
            // A null amount is shown as empty text, not as zero.
            String amountStr = amount == null ? "" :
                    DialogUtils.formatAmount(amount);
            view.setImporte(amountStr);
        }

       //Assign payment method
        if (expense.getExpensePayment() != null && expense.getExpensePayment().getPaymentMethod() != null
                && expense.getExpensePayment().getPaymentMethod().isActive()) {
            view.selectPaymentMethod(expense.getExpensePayment().getPaymentMethod().getId());
        }else{
            if(mode == EditExpenseController.MODE_EDIT)
                view.showError(getString(R.string.Atencion),getString(R.string.Alert_metodo_pago_eliminado_en_gasto));
        }

        // Cleared after the first fill so later fills in create mode also write the amount.
        amountPending = false;

        loadAccountClasses();
    }

    /**
     * Chooses the group to select: first a match for the expense class anywhere in the tree, then
     * top-level group 600, then the first group. Example: class 629 not found anywhere, and a
     * top-level 600 present, so 600 is selected. A load failure is logged and the screen closes
     * showing the error message.
     */
    private void loadAccountClasses() {
        loadAccountGroups(new ApiCallbacks.Callback<List<AccountGroup>>() {
            @Override
            public void onSuccess(List<AccountGroup> accountGroups) {

                AccountGroup defaultAccount = accountGroups.get(0);

                long expenseClass = expense.getExpenseClass();

                AccountGroup selectedAccount = findAccountGroup(accountGroups, expenseClass);

                if (selectedAccount == null) {
                    //Try to find the account group with code 600 (purchases)
                    for (AccountGroup accountGroup : accountGroups) {
                        // Only the top-level list is scanned here, unlike findAccountGroup, which
                        // also searches sub-items.
                        if (accountGroup.getAccountNumberAsNumber() == 600L) {
                            selectedAccount = accountGroup;
                            break;
                        }
                    }
                }
                if (selectedAccount == null) {
                    selectedAccount = defaultAccount;
                }
                if (view != null) {
                    view.setAccountGroups(accountGroups, selectedAccount);
                }
            }

            @Override
            public void onFailure(Throwable error, ApiError apiError) {
                timber.log.Timber.e(error, "Error loading the Received invoice classes");
                if (view != null) {
                    view.showErrorAndClose(error.getMessage());
                }
            }
        });
    }

    /**
     * Accept sets duplicateConfirmed, which is never reset later, and reruns saveExpense with the
     * same expense and printOrSend value. Cancel only closes the dialog, so the next save checks
     * for duplicates again.
     */
    private void showDuplicateDialog(final boolean printOrSend) {
        String title = getString(R.string.Atencion);
        String message = getFormattedString(R.string.message_dialog_duplicate_gasto, expense.getPeriod());

        view.showDialog(title, message, getString(R.string.Aceptar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                duplicateConfirmed = true;

                saveExpense(expense, printOrSend);
            }
        }, getString(R.string.Cancelar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * Checked in this order: the duplicate-invoice code opens the confirmation dialog, then the
     * API message, then the throwable's message, then a generic unexpected-error string.
     */
    private void handleSaveError(Throwable error, ApiError apiError, boolean printOrSend) {
        if ((apiError != null) && (apiError.getApiErrorCode() == ApiError.ApiErrorCode.API_ERROR_CODE_EXPENSE_INVOICE_DUPLICATE)) {
            showDuplicateDialog(printOrSend);

        } else if ((apiError != null) && (apiError.getErrorMessage() != null)) {
            view.showError(apiError.getErrorMessage());

        } else if ((error != null) && (error.getMessage() != null)) {
            view.showError(error.getMessage());

        } else {
            view.showError(getString(R.string.error_inesperado));
        }
    }

    @Override
    protected void onSessionResume() {

        // The three checks run in order, so an unset mode is reported before a missing expense;
        // create mode with no expense is not rejected here.
        if (this.mode == MODE_NOT_SET) {
            throw new IllegalStateException("EditExpenseController.init has been called without setting its mode");
        }

        if (this.mode == MODE_EDIT && expense == null) {
            throw new IllegalStateException("EditExpenseController.mode has been set to EDIT without setting an Expense");
        }

        if (!(this.mode == MODE_EDIT || this.mode == MODE_CREATE)) {
            throw new IllegalStateException("EditExpenseController.mode has been set to an unkwown mode. Must be set to MODE_EDIT or MODE_CREATE");
        }

        if (duplicate) {
            // A duplicate is shown with id 0 and today's date before the issuer is resolved.
            expense.setId(0L);
            setTodayDate();

            // Reload the issuer from the server by its NIF; drop it if the lookup fails
            Entity provider = expense.getIssuer();
            if (provider != null) {
                String nif = provider.getNif();

                view.showProgress();

                // The issuer's NIF is used as the search text and the first result becomes the
                // issuer; an empty result or a failed lookup leaves the expense with no issuer. If
                // the view is gone when the reply arrives, nothing is filled.
                EntityService.searchProvidersByName(nif, new ApiCallbacks.Callback<List<Entity>>() {
                    @Override
                    public void onSuccess(List<Entity> result) {
                        if (view != null) {
                            view.hideProgress();

                            Entity provider = (!result.isEmpty()) ? result.get(0) : null;
                            expense.setIssuer(provider);

                            fillView(expense);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, ApiError error) {
                        if (view != null) {
                            view.hideProgress();
                            timber.log.Timber.e(t);

                            expense.setIssuer(null);
                            fillView(expense);
                        }
                    }
                });

                // Returns early so fillView runs from the callback, after the issuer has been
                // resolved.
                return;
            } else {
                expense.setIssuer(null);
            }
        }

        fillView(expense);
    }

    /**
     * Returns false without showing anything when no view is attached. Example: an amount field
     * holding only spaces trims to empty, so the missing-amount error is shown and false is
     * returned.
     */
    public boolean isValid() {
        if (view == null) {
            return false;
        }
        // Check the Amount is valid
        String amountStr = view.getImporte().trim();
        if (TextUtils.isEmpty(amountStr)) {
            view.showImporteError(getString(R.string.error_debes_introducir_un_importe));
            return false;
        }

        // isValidAmount receives the untrimmed text and decides on its own whether the text is a
        // valid amount.
        String amount = view.getImporte();

        if (TextUtils.isEmpty(amount) || !view.isValidAmount(amount)) {
            return false;
        }

        return true;
    }

    public Expense getExpense() {
        return this.expense;
    }

    public void showEntryPicker() {
        view.showNewPaymentMethodDialog();
    }

    public void onPeriodSelectionCancelled() {
        if (view != null) {
            // Hides the loading indicator when the period picker is dismissed without a choice.
            view.hideLoading();
        }
    }

    public void showDatePicker() {
        view.showDatePicker(new DatePickerFragment.DateSelectedListener() {

            @Override
            public void onDateSelected(Date date) {
                // The picked date is cut to the start of the day, stored on the expense in API
                // format and shown in display format.
                Date startDay = DateUtils.startOfDay(date);
                // Update the local copy of the Expense
                String dateStr = ApiErrorParser.formatDate(startDay);
                expense.setExpenseDate(dateStr);

                // Set the formated date on the TextView
                String strDate = getApp().formatDisplayDate(startDay);
                view.setExpenseDate(strDate);
            }
        });
    }

    /**
     * Choosing the "other" prompt entry sets the view's year to the text before the first dash of
     * the app's current period, or to the current calendar year if that period has no dash; any
     * other choice is stored in selectedPeriod.
     */
    public void onPeriodSelected(String selectedPeriod) {

        if (view == null) {
            return;
        }
        if (!TextUtils.isEmpty(selectedPeriod) && TextUtils.equals(selectedPeriod,
                getContext().getString(R.string.prompt_period_application_other))) {

            String savedPeriod = JalnonixApplication.getInstance().getCurrentPeriod();
            int endYear = savedPeriod.indexOf("-");
            //Get the current year as the first year
            String year = String.valueOf((Calendar.getInstance()).get(Calendar.YEAR));

            if (endYear > -1) {
                year = savedPeriod.substring(0, endYear);

            }
            view.setYear(year);

        } else {
            this.selectedPeriod = selectedPeriod;
        }
    }

    /**
     * Edit mode shows the expense's own period. Create mode, or no expense, uses the value from
     * getCurrentPeriod.
     */
    public void refreshPeriod() {

        // Does nothing when the session is not valid, so the view is not touched.
        if (!isSessionValid()) {
            return;
        }

        String period;

        // Only the mode is checked, so a duplicate opened in edit mode still shows the source
        // expense's period.
        if (mode != MODE_CREATE && expense != null) {

            // Assign the period of this Expense
            period = expense.getPeriod();

        } else {
            // Assign the auto-generated period
            period = getApp().getCurrentPeriod();

            // Special case where its the valid device period with an unset quarter
            if (period.contains("%")) {
                // Keeps the text before the first "-" and appends the current quarter. The result
                // is saved back with setCurrentPeriod.
                String quarter = FiscalQuarter.getCurrentQuarter();
                period = String.format("%s-%s", period.split("-")[0], quarter);

                // Saved back so later getCurrentPeriod calls return the completed period instead
                // of the one with "%".
                getApp().setCurrentPeriod(period);
            }
        }
        view.selectPeriod(period);
    }

    /**
     * Opens the entity editor for the current issuer only when editing an existing, non-duplicate
     * expense that has one; in every other case it opens the provider selector.
     */
    public void showIssuer() {
        if (mode != MODE_CREATE && !duplicate) {
            Entity issuer = expense.getIssuer();
            if (issuer != null) {

                view.openCreateEntity(issuer);
                return;
            }
        }
        view.openProviderSelector();
    }

    /**
     * Keeps the expense and the provider field in step; null clears both.
     */
    public void setIssuer(Entity issuer) {
        expense.setIssuer(issuer);
        if (issuer == null) {
            view.clearProvider();
        } else {
            view.setProvider(issuer.getOrganization());
        }
    }

    /**
     * Replaces the stored expense with the argument, then picks update or create by the same test
     * as showIssuer. On success the view shows an updated or created message, and only the create
     * path broadcasts the list refresh. The result is then forwarded and the screen finished, and
     * after that the detail is opened when printOrSend is true.
     */
    public void saveExpense(Expense expense, final boolean printOrSend) {
        this.expense = expense;
        view.showProgress();
        ApiCallbacks.Callback<Expense> callback = new ApiCallbacks.Callback<Expense>() {
            @Override
            public void onSuccess(Expense result) {
                if (view == null) {
                    return;
                }

                view.hideProgress();
                if (mode != MODE_CREATE && !duplicate) {

                    view.showExpenseUpdatedMessage();
                } else {

                    //Refresh the total expenses counter on the top of the screen
                    view.showExpenseCreatedMessage();
                    notifyTopListUpdate();
                }
                view.forwardExpense(result);
                view.finish();

                if (printOrSend) {
                    view.showExpenseDetail(result);
                }
            }

            @Override
            public void onFailure(Throwable t, ApiError error) {
                // The failure is logged with the numeric mode before the error is handed to
                // handleSaveError.
                timber.log.Timber.e(t, "Error creating/editing expense. Mode: [%d]", mode);
                if (view != null) {
                    view.hideProgress();
                    handleSaveError(t, error, printOrSend);
                }
            }
        };

        if (mode != MODE_CREATE && !duplicate) {
            updateExpense(callback);
        } else {
            createExpense(callback);
        }
    }

    /**
     * Writes today's date, cut to the start of the day, to both the expense and the date field, in
     * the same way showDatePicker does.
     */
    public void setTodayDate() {
        // Set today as Invoice date
        Date today = DateUtils.startOfDay(new Date());
        String dateStr = ApiErrorParser.formatDate(today);
        expense.setExpenseDate(dateStr);

        // Set the formated date on the TextView
        String strDate = getApp().formatDisplayDate(today);
        view.setExpenseDate(strDate);
    }

    public void refreshAmount() {
        Double amount = expense.getAmount();
        // A null amount clears the field.
        String amountStr = amount == null ? "" :
                DialogUtils.formatAmount(amount);
        view.setImporte(amountStr);
    }

    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

    /**
     * A null argument is ignored and any earlier expense is kept; otherwise a clone is stored, not
     * the caller's object.
     */
    public void setExpense(Expense expense) {
        if (expense != null) {
            this.expense = expense.clone();
        }
    }

    public void setAmount(double amount) {
        // Rounded to two decimals before storing; does nothing when no expense has been set.
        amount = DialogUtils.roundValue(amount, 2);
        if (expense != null) {
            expense.setAmount(amount);
        }
    }

    /**
     * Must be set to MODE_CREATE or MODE_EDIT before the session resumes, or onSessionResume
     * throws.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
