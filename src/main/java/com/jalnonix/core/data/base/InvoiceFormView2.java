/*
 * Contract for an invoice create-or-edit screen, driven by a presenter that pushes data in and
 * reads a few values back. Most members show, hide, set or select one part of the form: party,
 * series, dates, operation type, retention, cash criteria, imputation, footer, lines or totals. A
 * few getters and is-checks let the presenter read the current period, DUA text and collapse or
 * visibility state. Choices made in pickers come back asynchronously through DatePickerFragment
 * listeners or the nested Callback. The results of a save come back through deliverSavedInvoice,
 * openInvoiceDetail or the success messages.
 */
package com.jalnonix.core.data.base;

import android.content.DialogInterface;

import com.jalnonix.core.api.models.ApiErrorExtraErrors;
import com.jalnonix.core.api.models.configuration.Serie;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.api.models.invoices.classes.AccountGroup;
import com.jalnonix.core.api.models.invoices.footer.InvoiceFooter;
import com.jalnonix.core.api.models.invoices.operationtype.OperationType;
import com.jalnonix.core.api.models.user.RetentionType;
import com.jalnonix.core.ui.fragments.datepicker.DatePickerFragment;

import java.util.List;

public interface InvoiceFormView2 extends BaseView {
  void showOperationDate(String date);

  void setCashCriteriaChecked(boolean checked);

  void hideGetInvoiceNumberButton();

  void showExpirationDate(String date);

  void showToolbarYear(String year);

  void showNoConcepts();

  void deliverSavedInvoice(Invoice invoice);

  void openInvoiceDetail(Invoice invoice);

  /**
   * The percentage is an int, so only whole-number rates can be selected through this call, as
   * with selectVatImputation.
   */
  void selectImputation(int percentage);

  void showDuaH7(String dua);

  void setFooterTitle(String title);

  void showSupplierPicker();


  void hideDialog();

  void showCashCriteriaMessage();

  void selectPeriod(String period);

  void setDuaH7Visible(boolean visible);

  /**
   * Counterpart of selectPeriod; getToolbarPeriod is a separate read, and isPeriodSpinnerVisible
   * and isToolbarYearVisible let the caller check which control is on screen.
   */
  String getSelectedPeriod();

  void showFooterSection();

  void showRectifiedInvoice(Invoice invoice);

  void showImputationSection();

  void hideCashCriteriaSwitch();

  void showErrorAndClose(String message);

  void onOpcionesAvanzadasTitleClick();

  boolean isPeriodSpinnerVisible();

  boolean isToolbarYearVisible();


  void pausePeriodSync();

  /**
   * Five positional doubles in the order taxable base, VAT, equivalence surcharge, retention,
   * total; swapping two still compiles, so callers must keep this order.
   */
  void showTotals(double taxableAmount, double vatAmount, double equivalenceSurchargeAmount, double retentionAmount, double totalAmount);


  void showProgressDialog();

  void showAlert(String message);

  /**
   * Receives the lines, the VAT label, the currency symbol and the server's extra errors, in that
   * order.
   */
  void showLines(List<Line> lines, String vatName, String currencySymbol, List<ApiErrorExtraErrors> extraErrors);

  /**
   * Labels and listeners come in pairs, first the confirm text and its listener, then the cancel
   * text and its listener; a misordered call still compiles.
   */
  void showConfirmDialog(String title, String message, String ok, DialogInterface.OnClickListener okListener, String cancel, DialogInterface.OnClickListener cancelListener);

  void hideProgressDialog();

  void hideVatImputationSection();

  void showSupplierLabels();

  void showFooterPicker(List<InvoiceFooter> footerForms);


  void showVatImputationSection();

  void hideCashCriteriaMessage();

  boolean isAdvancedOptionsCollapsed();

  void showCreatedSuccess();

  void showGetInvoiceNumberButton();

  void setPrivateNotes(String notes);

  void showEditedSuccess();


  void showConcepts();

  void setRectifiedInvoiceVisible(boolean visible);


  void showInvoiceNumber(String number);

  void showNoFootersError();

  void selectDefaultVatImputation();


  void setFooterContent(String content);


  /**
   * Takes a plain array rather than a List, unlike the footer and retention pickers.
   */
  void showOperationTypePicker(OperationType[] types);

  /**
   * Receives the full set of groups plus the one to preselect, the same shape that setSeries uses.
   */
  void setAccountGroups(AccountGroup[] groups, AccountGroup selected);

  /**
   * The chosen date comes back through the listener rather than as a return value, so follow-up
   * work belongs inside the callback; the same holds for showOperationDatePicker.
   */
  void showInvoiceDatePicker(DatePickerFragment.DateSelectedListener listener);

  void openFooterEditor(Callback callback);

  void showOperationDatePicker(DatePickerFragment.DateSelectedListener listener);

  void showRetentionPicker(List<RetentionType> types, String label);

  void setRetention(RetentionType type);

  void selectVatImputation(int percentage);

  void hideFooterSection();

  @Override
  void showError(String title, String message);

  void setDuaH7Error(String error);

  String getToolbarPeriod();

  void showSerie(Serie serie);

  void hideImputationSection();

  String getDuaH7();

  void openEntityEditor(Entity entity);





  void showInvoiceDate(String date);


  void showOperationType(String description);



  void setClientName(String name);

  void setSerieVisible(boolean visible);

  void setRetentionName(String retentionName);

  void showCustomerLabels();

  void showVatName(String vatName);

  void showRefreshDiscountDialog(double discount);

  void showCashCriteriaSwitch();

  void setSeries(List<Serie> series, Serie selected);

  /**
   * Listener given to openFooterEditor. onSelected reports the footer's title and content, and
   * onDismiss carries no selection.
   */
  interface Callback {
    void onSelected(String title, String content);

    void onDismiss();
  }

  void showCashCriteria(boolean cashCriteria);

  void enableAddConceptButton();

  void refreshNotesField();

  void showMissingProviderError();

  void showMissingCustomerError();

  void showEmptyLinesError();

  /**
   * Takes a flag rather than a message, unlike setDuaH7Error, so the error text is left to the
   * implementer.
   */
  void setRectifiedInvoiceError(boolean error);

  void showCustomerPicker();
}
