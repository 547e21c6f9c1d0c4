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

    void setCustomerCode(String code);

    void showCustomerPicker();

    void bindEstimate(Estimate e);

    /**
     * Takes the same five doubles in the same order as InvoiceFormView.showTotals, and both must
     * be kept in step.
     */
    void showTotals(double taxableAmountWithDiscount, double taxesExplicitAmount, double taxesWithholdingAmount, double taxesEquivalenceAmount, double totalAmount);

    void showSerieError();

    void showDateError();

    void setDueDate(String idateFmt);

    void setNotes(String notes);

    /**
     * Takes the same argument order as InvoiceFormView.showErrors.
     */
    void showErrors(List<Line> lines, String locALlFieldsMsg, String title, List<ApiErrorExtraErrors> errorList);

    void setValidUntil(String expDateFmt);

    void showLinesError();

    void enableForm();

    void disableForm();

    void setSerieName(String text);

    void setCustomerName(String customerName);

    void bindCustomer(Entity supplier);

    void showNoCustomer();

    void showCustomer(String customerName);

    void showNoSerie();

    void setRetentionTypes(List<RetentionType> retentionTypes, String currentLabel);

    void setRetentionLabel(String label);

    void showRetentionError();

    void setRetention(RetentionType retention);

    void setFooters(List<InvoiceFooter> footers);

    /**
     * defaultSerie is the series to preselect from the given list.
     */
    void setSeries(List<Serie> series, Serie defaultSerie);

    void showDueDate(String dueDate);

    void selectSerie(Serie selected);

    void setDiscount(double discountPercentage);

    void refreshView();

    void setDateSelectedListener(DatePickerFragment.DateSelectedListener presenterListener);

    void setNumber(String estimateSerieLabel);

    void setDate(String codeDate);

    void showNoFooter();

    /**
     * The callback type is declared in DocumentFormView.
     */
    void setCallback(DocumentFormView.Callback callback);
}
