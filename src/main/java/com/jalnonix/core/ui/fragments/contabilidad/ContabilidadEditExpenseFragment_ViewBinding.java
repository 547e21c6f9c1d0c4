/*
 * Binds the expense-editing fragment's view fields to views found by id under the given root view,
 * and forwards text edits, clicks and focus changes from those views to the fragment's handler
 * methods. The constructor assigns each view to its fragment field. Each view that also gets a
 * listener is kept in a private field here, and each TextWatcher is kept with it, so that unbind
 * can detach exactly what was attached. After unbind the fragment's view fields are null and no
 * listener set here still refers to the fragment. A second unbind call throws.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

public class ContabilidadEditExpenseFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. unbind sets it to null, and that null is also how a repeated
   * unbind is detected.
   */
  private ContabilidadEditExpenseFragment target;

  /**
   * Each view that receives a listener is kept so unbind can remove the listener. The fragment
   * field alone is not enough, because unbind nulls those fields first.
   */
  private View expenseNumberView;

  /**
   * The same watcher instance that was added must be passed to removeTextChangedListener, so it is
   * stored rather than created inline.
   */
  private TextWatcher expenseNumberWatcher;

  private View expenseDateView;

  private View providerView;

  private View importeView;

  private TextWatcher importeWatcher;

  private View addPaymentMethodView;

  private View conceptView;

  private TextWatcher conceptWatcher;

  private View clientLayoutView;

  private View todayButtonView;

  private View saveButtonView;

  /**
   * Views are looked up with the required-view helpers, which throw when an id is absent from
   * source. The quoted description names the field or method that needed the view, for use in the
   * error message.
   */
  public ContabilidadEditExpenseFragment_ViewBinding(final ContabilidadEditExpenseFragment target,
      View source) {
    this.target = target;

    target.globalScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'globalScrollView'", ScrollView.class);
    target.expenseNumberTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_expense_number, "field 'expenseNumberTextInputLayout'", TextInputLayout.class);
    // One local variable is reused for every view that gets both a field and a listener. Its
    // current value is copied into the matching private field before it is reassigned.
    View view;
    view = Utils.findRequiredView(source, R.id.et_expense_number, "field 'expenseNumberEditText' and method 'onInvoiceNumberTextChanged'");
    target.expenseNumberEditText = Utils.castView(view, R.id.et_expense_number, "field 'expenseNumberEditText'", EditText.class);
    expenseNumberView = view;
    // Only onTextChanged forwards to the fragment, and the other two callbacks are empty. The
    // fragment is therefore notified on every change to the text, including changes made through
    // setText.
    expenseNumberWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onInvoiceNumberTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(expenseNumberWatcher);
    view = Utils.findRequiredView(source, R.id.et_expense_date, "field 'expenseDateEditText' and method 'onExpenseDateClicked'");
    target.expenseDateEditText = Utils.castView(view, R.id.et_expense_date, "field 'expenseDateEditText'", EditText.class);
    expenseDateView = view;
    // The debouncing listener drops clicks that arrive before the previous click has been posted
    // back to the main thread, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpenseDateClicked();
      }
    });
    target.tipoGastoSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_tipo_ingreso, "field 'tipoGastoSpinner'", Spinner.class);
    // The client field and the client layout bound further down both call onClientClicked, so a
    // tap on either runs the same handler.
    view = Utils.findRequiredView(source, R.id.et_client, "field 'providerEditText' and method 'onClientClicked'");
    target.providerEditText = Utils.castView(view, R.id.et_client, "field 'providerEditText'", EditText.class);
    providerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClientClicked();
      }
    });
    target.importeTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_importe, "field 'importeTextInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.et_importe, "field 'importeEditText', method 'onBaseImponibleFocusChanged', and method 'onImporteChanged'");
    target.importeEditText = Utils.castView(view, R.id.et_importe, "field 'importeEditText'", EditText.class);
    importeView = view;
    // The second argument is the new focus state, true when the amount field gains focus and false
    // when it loses it, and it is passed straight to the fragment.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onBaseImponibleFocusChanged(p1);
      }
    });
    // The amount field carries both a focus listener and a text watcher, and unbind removes both.
    importeWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onImporteChanged();
      }
    };
    ((TextView) view).addTextChangedListener(importeWatcher);
    target.imputacionSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_imputacion, "field 'imputacionSpinner'", Spinner.class);
    target.paymentMethodSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_payment_method, "field 'paymentMethodSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btn_add_payment_method, "field 'addPaymentMethod' and method 'onAddPaymentMethodClick'");
    target.addPaymentMethod = Utils.castView(view, R.id.btn_add_payment_method, "field 'addPaymentMethod'", ImageView.class);
    addPaymentMethodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddPaymentMethodClick();
      }
    });
    target.conceptTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_concept, "field 'conceptTextInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.et_concept, "field 'conceptEditText' and method 'onConceptChanged'");
    target.conceptEditText = Utils.castView(view, R.id.et_concept, "field 'conceptEditText'", EditText.class);
    conceptView = view;
    conceptWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onConceptChanged();
      }
    };
    ((TextView) view).addTextChangedListener(conceptWatcher);
    target.privateNotesEditText = Utils.findRequiredViewAsType(source, R.id.et_anotaciones_privadas, "field 'privateNotesEditText'", EditText.class);
    // This view is bound only for its click listener and is not assigned to any fragment field.
    view = Utils.findRequiredView(source, R.id.layout_client, "method 'onClientClicked'");
    clientLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClientClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_expense_date_today, "method 'onSetExpenseDateToTodayClicked'");
    todayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetExpenseDateToTodayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveClicked'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  /**
   * The target is read and nulled before any other work, so a second call fails fast with
   * IllegalStateException instead of clearing fields twice.
   */
  @Override
  public void unbind() {
    ContabilidadEditExpenseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.globalScrollView = null;
    target.expenseNumberTextInputLayout = null;
    target.expenseNumberEditText = null;
    target.expenseDateEditText = null;
    target.tipoGastoSpinner = null;
    target.providerEditText = null;
    target.importeTextInputLayout = null;
    target.importeEditText = null;
    target.imputacionSpinner = null;
    target.paymentMethodSpinner = null;
    target.addPaymentMethod = null;
    target.conceptTextInputLayout = null;
    target.conceptEditText = null;
    target.privateNotesEditText = null;

    ((TextView) expenseNumberView).removeTextChangedListener(expenseNumberWatcher);
    expenseNumberWatcher = null;
    expenseDateView.setOnClickListener(null);
    providerView.setOnClickListener(null);
    importeView.setOnFocusChangeListener(null);
    ((TextView) importeView).removeTextChangedListener(importeWatcher);
    importeWatcher = null;
    addPaymentMethodView.setOnClickListener(null);
    ((TextView) conceptView).removeTextChangedListener(conceptWatcher);
    conceptWatcher = null;
    clientLayoutView.setOnClickListener(null);
    todayButtonView.setOnClickListener(null);
    saveButtonView.setOnClickListener(null);
    // View references are released only after all listeners are detached, because detaching needs
    // these references.
    expenseNumberView = null;
    expenseDateView = null;
    providerView = null;
    importeView = null;
    addPaymentMethodView = null;
    conceptView = null;
    clientLayoutView = null;
    todayButtonView = null;
    saveButtonView = null;
  }
}
