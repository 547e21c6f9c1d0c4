/*
 * Connects OCRMandatoryFieldsActivity's fields to the views of its inflated layout and wires the
 * btn_save view to onClickButtonSave. The toolbar, expense type spinner, comments field, period
 * spinner and save button are required, and a missing one makes construction throw. The add button
 * and payment method spinner are optional and may be left null, which the activity checks for.
 * unbind clears every field and the save listener, and may run only once.
 */
package com.jalnonix.core.ui.activities.ocr;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class OCRMandatoryFieldsActivity_ViewBinding implements Unbinder {
  private OCRMandatoryFieldsActivity target;

  private View saveButtonView;

  public OCRMandatoryFieldsActivity_ViewBinding(OCRMandatoryFieldsActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.buttonAddMetodo = Utils.findOptionalViewAsType(source, R.id.btn_add_payment_method, "field 'buttonAddMetodo'", ImageView.class);
    target.spinnerMetodoPago = Utils.findOptionalViewAsType(source, R.id.spinner_payment_method, "field 'spinnerMetodoPago'", Spinner.class);
    target.spinnerTipoGasto = Utils.findRequiredViewAsType(source, R.id.spinnerTipoGasto, "field 'spinnerTipoGasto'", Spinner.class);
    target.et_anotaciones_privadas = Utils.findRequiredViewAsType(source, R.id.et_anotaciones_privadas, "field 'et_anotaciones_privadas'", EditText.class);
    target.spinnerPeriodo = Utils.findRequiredViewAsType(source, R.id.spinnerPeriod, "field 'spinnerPeriodo'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClickButtonSave'");
    saveButtonView = view;
    // The debouncing listener ignores a click that comes too soon after the previous one, so a
    // quick double tap does not start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonSave();
      }
    });
  }

  @Override
  public void unbind() {
    OCRMandatoryFieldsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.buttonAddMetodo = null;
    target.spinnerMetodoPago = null;
    target.spinnerTipoGasto = null;
    target.et_anotaciones_privadas = null;
    target.spinnerPeriodo = null;

    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
