package com.jalnonix.core.data.base;

import com.jalnonix.core.api.models.ApiErrorExtraErrors;
import com.jalnonix.core.api.models.configuration.Serie;
import com.jalnonix.core.api.models.deliverynote.DeliveryNote;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.api.models.invoices.footer.InvoiceFooter;
import com.jalnonix.core.api.models.user.RetentionType;
import com.jalnonix.core.ui.fragments.datepicker.DatePickerFragment;

import java.util.List;

/**
 * Contract for the InvoiceFormView.
 * Defines the UI operations the presenter can request.
 */
public interface InvoiceFormView extends BaseView {

    void setCustomerCode(String code);

    void showCustomerPicker();

    void showSerieError();

    void showNoLines();

    void hideKeyboard();

    void showLinesError();

    void showDateError();

    void setDueDate(String dateFmt);

    void showRetentionPicker();

    void setNotes(String notes);

    void bindDeliveryNote(DeliveryNote note);

    /**
     * Receives the offending lines, a summary message, a title and the server's extra errors, in
     * that order.
     */
    void showErrors(List<Line> lines, String locALlFieldsMsg, String title, List<ApiErrorExtraErrors> errorList);

    void enableForm();

    void disableForm();

    void setSerieName(String text);

    /**
     * All five amounts are plain doubles in a fixed order, so swapping two arguments still
     * compiles.
     */
    void showTotals(double taxableAmountWithDiscount, double taxesExplicitAmount, double taxesWithholdingAmount, double taxesEquivalenceAmount, double totalAmount);

    void showNoSerie();

    void bindCustomer(Entity supplier);

    void showNoCustomer();

    void setCustomerName(String customerName);

    void showCustomer(String customerName);

    void setCustomerTaxId(String taxId);

    void setRetentionTypes(List<RetentionType> retentionTypes, String currentLabel);

    void setRetention(RetentionType retention);

    void setRetentionLabel(String label);

    /**
     * defaultSerie is the series to preselect from the given list.
     */
    void setSeries(List<Serie> series, Serie defaultSerie);

    /**
     * The callback type is declared in DocumentFormView.
     */
    void setCallback(DocumentFormView.Callback callback);

    void showDueDate(String dueDate);

    void selectSerie(Serie selected);

    void setDiscount(double discountPercentage);

    void refreshView();

    void setDateSelectedListener(DatePickerFragment.DateSelectedListener presenterListener);

    void setDate(String codeDate);

    void setFooters(List<InvoiceFooter> footers);

    void showNoFooter();
}
