/*
 * Declares what a presenter asks of a document form with lines, totals, customer, series, date,
 * retention and VAT labels, footers and success or error feedback. It also shows a delivery note
 * number and hands a DeliveryNote back through returnResult. Footers are picked from a list with
 * showFooterList or edited through showFooterDialog.
 */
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

    void setNotes(String notes);

    /**
     * Receives the lines, the VAT label, the currency symbol and the server's extra errors, in that
     * order.
     */
    void showLines(List<Line> lines, String vatName, String currencySymbol, List<ApiErrorExtraErrors> extraErrors);

    /**
     * Amounts arrive in the same order as EstimateFormView.showTotals: taxable base, VAT,
     * equivalence surcharge, retention and total. All are double, so a swapped pair still
     * compiles.
     */
    void showTotals(double taxableAmount, double vatAmount, double equivalenceSurchargeAmount, double retentionAmount, double totalAmount);

    void showNoCustomer();

    void setClientName(String customerName);

    void setFooterContent(String customerName);

    void showRetentionPicker(List<RetentionType> retentionTypes, String currentLabel);

    void setRetention(RetentionType retention);

    void setSeries(List<Serie> series, Serie defaultSerie);

    void setFooter(String dueDate);

    void setSerie(Serie selected);

    void showDiscountDialog(double discountPercentage);

    void setDate(String codeDate);

    void showFooterList(List<InvoiceFooter> footers);

    void showHtmlMessage(String text);

    void setDateError(String error);

    void goBack();

    void hideDialog();

    void showNetworkError();

    void hideConceptList();

    void showConceptList();

    void setRetentionName(String retencion);

    void setVatName(String vatLabel);

    void enableAddConceptButton();

    void closeFooterEditor();

    /**
     * Shares InvoiceFormView2.Callback with EstimateFormView.openFooterEditor, so a change to that
     * callback's signature affects both forms.
     */
    void showFooterDialog(InvoiceFormView2.Callback callback);

    /**
     * The selected date comes back only through the DatePickerFragment listener.
     */
    void showDatePicker(DatePickerFragment.DateSelectedListener listener);

    void showDeliveryNoteNumber(String deliveryNoteNumber);

    void finishView();

    void showConceptRequiredError();

    void showCreatedSuccess();

    void showEditSuccess();

    void returnResult(DeliveryNote deliveryNote);

    void openEntitySelector();

    void openEntityEditor(Entity entity);

    void showNoFootersError();
}
