/*
 * Binds InvoiceFooterFragment's three view fields to views found by id in the inflated layout, and
 * clears them again on unbind.
 */
package com.jalnonix.core.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class InvoiceFooterFragment_ViewBinding implements Unbinder {
  private InvoiceFooterFragment target;

  public InvoiceFooterFragment_ViewBinding(InvoiceFooterFragment target, View source) {
    this.target = target;

    // Fails with the quoted field name if the id is missing from the layout or the view is of
    // another type.
    target.title = Utils.findRequiredViewAsType(source, R.id.titulo, "field 'title'", EditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
    target.boton_accion = Utils.findRequiredViewAsType(source, R.id.boton_accion, "field 'boton_accion'", Button.class);
  }

  @Override
  public void unbind() {
    InvoiceFooterFragment target = this.target;
    // Unbinding works only once: target is nulled here, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.boton_accion = null;
  }
}
