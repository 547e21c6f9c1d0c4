/*
 * Declares what a presenter asks of an estimate form: lines and totals, client, series, number,
 * date and due date, retention and VAT labels, footers, and success or error feedback. Picker
 * results come back through listeners passed in, such as the DatePickerFragment listener and the
 * footer editor callback, and onEstimateSaved hands an Estimate to the view.
 */
package com.jalnonix.core.data.base;

import com.jalnonix.core.api.models.ApiErrorExtraErrors;
import com.jalnonix.core.api.models.configuration.Serie;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.estimate.Estimate;
import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.api.models.invoices.footer.InvoiceFooter;
import com.jalnonix.core.api.models.user.RetentionType;
import com.jalnonix.core.ui.fragments.datepicker.DatePickerFragment;

import java.util.List;

/**
 * Contract for the EstimateFormView.
 * Defines the UI operations the presenter can request.
 */
public interface EstimateFormView extends BaseView {

    /**
     * Takes five amounts in a fixed order: taxable base, VAT, equivalence surcharge, retention and
     * total. All five are double, so swapped arguments still compile.
     */
    void showTotals(double taxableAmount, double vatAmount, double equivalenceSurchargeAmount, double retentionAmount, double totalAmount);

    void setNotes(String notes);

    /**
     * Takes the same argument order as InvoiceFormView.showLines: the lines, the VAT label, the
     * currency symbol and the server's extra errors.
     */
    void showLines(List<Line> lines, String vatName, String currencySymbol, List<ApiErrorExtraErrors> extraErrors);

    void setClientName(String customerName);

    void showRetentionPicker(List<RetentionType> retentionTypes, String currentLabel);

    void setRetentionText(RetentionType retention);

    void showFooterPicker(List<InvoiceFooter> footers);

    void setSeries(List<Serie> series, Serie defaultSerie);

    void showDueDate(String dueDate);

    void showSerie(Serie selected);

    void confirmDiscountRefreshPrompt(double discountPercentage);

    void setEstimateNumber(String estimateSerieLabel);

    void setDate(String codeDate);

    void showErrorMessage(String errorMessage);

    void showHint(String hint);

    void showProgress();

    void showNoConcepts();

    void showConcepts();

    void setRetentionName(String retentionLabel);

    void setVatName(String vatNameToUse);

    /**
     * Uses InvoiceFormView2.Callback, the same callback type as InvoiceFormView.showFooterDialog,
     * so a change to that callback's signature affects both forms.
     */
    void openFooterEditor(InvoiceFormView2.Callback callback);

    void hideDialog();

    void setFooterTitle(String title);

    void setFooterContent(String footerContent);

    /**
     * The chosen date reaches the presenter only through the listener passed here, not through a
     * return value.
     */
    void openDatePicker(DatePickerFragment.DateSelectedListener dateSelectedListener);

    void showNeedsOneConceptError();

    void showCreatedSuccess();

    void showEditedSuccess();

    void onEstimateSaved(Estimate estimate);

    void openEntityPicker();

    void openClientEditor(Entity estimateEntity);

    void showNoFooters();

    void showUnexpectedError();
}
