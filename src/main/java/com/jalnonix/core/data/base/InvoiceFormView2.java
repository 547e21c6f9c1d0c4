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

/**
 * Contract a presenter drives to render and edit an invoice form. The view displays state and
 * hands user input back through its getters and the Callback.
 */
public interface InvoiceFormView2 extends BaseView {
  void showTitle(String title);

  void setVisible(boolean visible);

  void enableEditing();

  void showStatus(String status);

  void showDate(String date);

  void showNumberingError();

  void showInvoice(Invoice invoice);

  void fillInvoice(Invoice invoice);

  void showStepIndex(int step);

  void showReference(String reference);

  void showDueDate(String dueDate);

  void resetSeries();


  void refreshLines();

  void updateTotals();

  void showCurrency(String currency);

  void setAdvancedOptionsVisible(boolean visible);

  String getNotes2();

  void showPrintOptions();

  void showInvoiceSaved(Invoice invoice);

  void showPreview();

  void hideWarning();

  void showNotice(String notice);

  void onOpcionesAvanzadasTitleClick();

  boolean isAdvancedVisible();

  boolean isReadOnly();


  void hideKeyboard();

  /**
   * The totals arrive already computed, so sums and rounding belong to the caller and the view
   * only displays them.
   */
  void showTotals(double subtotal, double taxAmount, double discountAmount, double retentionAmount, double totalAmount);


  void goBack();

  void showAlert(String message);

  /**
   * Global and per-line error texts come separately from the structured error list, together with
   * the lines they refer to.
   */
  void showErrors(List<Line> invoiceLines, String globalErrors, String lineErrors, List<ApiErrorExtraErrors> errors);

  void showConfirmDialog(String title, String message, String ok, DialogInterface.OnClickListener okListener, String cancel, DialogInterface.OnClickListener cancelListener);

  void dismissDialog();

  void clearErrors();

  void showFooter();

  void setFooters(List<InvoiceFooter> footerForms);


  void clearForm();

  void showLoading();

  boolean isValid();

  void hideAdvanced();

  void showEmptyState();

  void showSnackbar(String message);

  void enableSave();


  void showDiscardDialog();

  void setLoadingVisible(boolean visible);


  void showClient(String client);

  void showRetry();

  void showDeleteConfirm();


  void showCustomer(String customer);


  void setOperationTypes(OperationType[] types);

  void setAccountGroups(AccountGroup[] groups, AccountGroup selected);

  void showTaxDialog(DatePickerFragment.DateSelectedListener listener);

  void attachView(Callback callback);

  void showLineDialog(DatePickerFragment.DateSelectedListener listener);

  void setRetentionTypes(List<RetentionType> types, String label);

  void setRetention(RetentionType type);

  void setRetentionIndex(int index);

  void openAdvanced();

  @Override
  void showError(String title, String message);

  void showEmail(String email);

  String getSelectedSerie();

  void selectSerie(Serie serie);

  void openInvoiceList();

  String getInvoiceId();

  void bindEntity(Entity entity);





  void showPaymentTerms(String paymentTerms);


  void showDescription(String description);



  void showNote(String note);

  void setSaveButtonState(boolean enabled);

  void setTitle3(String title);

  void hideProgress3();

  void showVatName(String vatName);

  void showRefreshDiscountDialog(double discount);

  void showDatePicker();

  void setSeries(List<Serie> series, Serie selected);

  /**
   * Listener given to attachView. onSelected reports a code together with its serie, and onDismiss
   * carries no selection.
   */
  interface Callback {
    void onSelected(String code, String serie);

    void onDismiss();
  }

  void showCashCriteria(boolean cashCriteria);

  void refreshStockControl();

  void refreshNotesField();

  void showMissingProviderError();

  void showMissingCustomerError();

  void showEmptyLinesError();

  void setSerieError(boolean error);

  void showCustomerPicker();
}
