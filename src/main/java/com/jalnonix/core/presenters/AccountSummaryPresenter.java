/*
 * Loads the account summary for a chosen period and turns it into a BriefingSummary for the view.
 * onPeriodSelected normalises the period, routes the special and unavailable cases to the view or
 * MainActivity, and otherwise stores the period and calls loadSummary, which asks InvoiceService
 * and builds the summary in the callback. Every callback checks view for null, so a response
 * arriving after the view is gone does nothing to it. onSessionResume runs its session check once
 * per presenter instance.
 */
package com.jalnonix.core.presenters;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.expense.ExpensesSummary;
import com.jalnonix.core.api.models.invoices.summary.InvoiceSummaryResponseContent;
import com.jalnonix.core.api.models.invoices.summary.InvoicesSummary;
import com.jalnonix.core.model.briefing.BriefingEntry;
import com.jalnonix.core.model.briefing.BriefingSummary;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.InvoiceService;
import com.jalnonix.core.data.base.DocumentSettingsView;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.util.HintPreferences;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

public class AccountSummaryPresenter extends BaseProgressPresenter<DocumentSettingsView> {

    /**
     * Starts true in the initializer and is cleared by the first onSessionResume.
     */
    private boolean firstLoad;
    private String period;

    {
        firstLoad = true;
    }

    /**
     * Counts and taxable totals come from each list's computable base amounts, summed over all its
     * entries; totalIncome, totalExpenses and netBalance are instead the summed computable VAT
     * amounts of the issued, received and amortized lists.
     */
    private BriefingSummary buildSummary(InvoiceSummaryResponseContent resultInfo) {

        BriefingSummary balance = new BriefingSummary();

        List<InvoicesSummary> issued = resultInfo.getIssuedInvoicesSummary();
        Pair<Integer, Double> invoiceSums = sumInvoices(issued);
        balance.issuedInvoiceCount = invoiceSums.first;
        balance.issuedTaxableTotal = invoiceSums.second;
        balance.totalIncome = sumVatAmount(issued);

        List<InvoicesSummary> received = resultInfo.getReceivedInvoicesSummary();
        Pair<Integer, Double> receivedSums = sumInvoices(received);
        balance.receivedInvoiceCount = receivedSums.first;
        balance.receivedTaxableTotal = receivedSums.second;
        balance.totalExpenses = sumVatAmount(received);

        List<InvoicesSummary> amortized = resultInfo.getAmortizedInvoicesSummary();
        Pair<Integer, Double> sums = sumInvoices(amortized);
        balance.amortizedInvoiceCount = sums.first;
        balance.amortizedTaxableTotal = sums.second;
        balance.netBalance = sumVatAmount(amortized);

        List<ExpensesSummary> expenses = resultInfo.getExpensesSummary();
        Pair<Integer, Double> expenseSums = sumExpenses(expenses);
        balance.expenseCount = expenseSums.first;
        balance.expensesTaxableTotal = expenseSums.second;

        // Income and expenses for each entry of the summary lists
        balance.briefingEntries = buildMonthlyAmounts(issued, received, amortized, expenses);

        return balance;
    }

    /**
     * Entries are matched by position, and the issued list sets the count, so the other three
     * lists must be at least as long and in the same order. Income uses the full base amount,
     * while expenses add up computable amounts; for example, an issued base of 100 with expenses
     * 20, received 30 and amortized 10 gives an entry of 100 income and 60 expenses.
     */
    private List<BriefingEntry> buildMonthlyAmounts(List<InvoicesSummary> issuedMonths,
                                                    List<InvoicesSummary> receivedMonths,
                                                    List<InvoicesSummary> amortizedMonths,
                                                    List<ExpensesSummary> expensesMonths) {
        List<BriefingEntry> entries = new ArrayList<>();
        for (int i = 0; i < issuedMonths.size(); i++) {
            InvoicesSummary totalIssued = issuedMonths.get(i);
            ExpensesSummary totalExpenses = expensesMonths.get(i);
            InvoicesSummary totalReceived = receivedMonths.get(i);
            InvoicesSummary totalAmortized = amortizedMonths.get(i);
            double incomes = totalIssued.getTotalBaseAmount();
            double expenses = totalExpenses.getTotalComputableAmount() + totalReceived.getTotalBaseAmountComputable() + totalAmortized.getTotalBaseAmountComputable();
            entries.add(new BriefingEntry(incomes, expenses));
        }
        return entries;
    }

    /**
     * Returns the invoice count and the summed computable base; an empty list gives 0 and 0.0.
     */
    private Pair<Integer, Double> sumInvoices(List<InvoicesSummary> invoicesSummaries) {
        double total = 0d;
        int quantity = 0;
        for (InvoicesSummary i : invoicesSummaries) {
            quantity += i.getNumberOfInvoices();
            total += i.getTotalBaseAmountComputable();
        }
        return new Pair<>(quantity, total);
    }

    private Pair<Integer, Double> sumExpenses(List<ExpensesSummary> expensesSummaries) {
        double total = 0d;
        int quantity = 0;
        for (ExpensesSummary i : expensesSummaries) {
            quantity += i.getNumberOfExpenses();
            total += i.getTotalComputableAmount();
        }
        return new Pair<>(quantity, total);
    }

    private Double sumVatAmount(List<InvoicesSummary> invoicesSummaries) {
        double total = 0d;
        for (InvoicesSummary i : invoicesSummaries) {
            total += i.getTotalVatAmountComputable();
        }

        return total;
    }

    /**
     * period arrives with its "%" markers already stripped; progress is hidden on both success and
     * failure.
     */
    private void loadSummary(String period) {
        if (view != null) {
            view.showProgress();
        }
        ApiCallbacks.Callback<InvoiceSummaryResponseContent> callback = new ApiCallbacks.Callback<InvoiceSummaryResponseContent>() {
            @Override
            public void onSuccess(InvoiceSummaryResponseContent resultInfo) {
                BriefingSummary balance = buildSummary(resultInfo);
                if (view != null) {
                    view.showBriefingSummary(balance);
                    view.hideProgress();

                    // The period hint is shown only on the first successful load; the flag is then
                    // stored so later loads leave it alone.
                    if (!HintPreferences.hasPeriodBeenShown(getApp())) {
                        view.showPeriodHint();
                        HintPreferences.markPeriodShown(getApp());
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, ApiError error) {
                timber.log.Timber.e(e, "onLoadError: Error getting the account summary");
                if (view != null) {
                    view.hideProgress();
                    // The throwable's own message is shown, not the ApiError.
                    view.showError(getString(R.string.Atencion), e.getMessage());
                }
            }
        };
        InvoiceService.getInvoiceSummary(period, callback);
    }

    public void onPeriodSelectionCancelled() {
        if (view != null) {
            view.onRefresh();
        }
    }

    /**
     * Does nothing without a view. The localised annual label inside the period is replaced by the
     * "%T" marker before any comparison.
     */
    public void onPeriodSelected(String period) {
        if (view == null) {
            return;
        }

        if (period.contains(getString(R.string.prompt_period_anual))) {
            period = period.replace(getString(R.string.prompt_period_anual), "%T");
        }

        JalnonixApplication app = getApp();
        // There are three outcomes: the "other" prompt asks the view to refresh periods with a
        // sync, a period that MainActivity reports as unavailable sets its sync message, and only
        // the remaining case stores the period and may load.
        if (!TextUtils.isEmpty(period) && TextUtils.equals(period, getContext().getString(R.string.prompt_period_application_other))) {
            view.refreshPeriodWithSync();
        } else if (view.getActivity() != null && view.getActivity() instanceof MainActivity && !((MainActivity) view.getActivity()).isPeriodAvailable(period)) {
            ((MainActivity) view.getActivity()).setSyncMessage(period);
        } else {

            // The stored period and setCurrentPeriod keep the "%" markers, while the summary request
            // gets them stripped, so "%T" is sent as "T".
            String periodAux = period.replace("%", "");
            app.setCurrentPeriod(period);

            this.period = period;

            // The summary loads when the application, user or permissions are missing, and is
            // skipped only for a user who has the work-hours-register permission.
            if (JalnonixApplication.getInstance() == null || JalnonixApplication.getInstance().getMeUser() == null
                    || JalnonixApplication.getInstance().getMeUser().getPermissions() == null
                    || !JalnonixApplication.getInstance().getMeUser().getPermissions().isCompanyUserWorkHoursRegister()) {
                //solo cargamos el resumen si no es tempousi
                loadSummary(periodAux);
            }
        }
    }

    /**
     * Only sets the field; unlike onPeriodSelected, it neither updates the application's current
     * period nor loads.
     */
    public void setPeriod(String period) {
        this.period = period;
    }

    /**
     * Later resumes return at once, so the login check runs only on the first resume of this
     * presenter.
     */
    @Override
    protected void onSessionResume() {
        if (!firstLoad) {
            return;
        }
        firstLoad = false;

        // A missing session goes to the welcome screen instead of loading.
        if (!getApp().isLoggedIn()) {
            timber.log.Timber.w("init: Session not valid");
            view.navigateToWelcome();
        }
    }

    /**
     * Returns the period with its "%" markers, as stored by onPeriodSelected or setPeriod.
     */
    public String getPeriod() {
        return period;
    }

}
