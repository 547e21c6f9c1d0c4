/*
 * Connects InvoiceTotalView's eight TextView fields to the views inside a given source view and
 * later clears them. The constructor looks each view up by id and assigns it straight into the
 * target's fields; unbind sets the same fields back to null and drops its reference to the target,
 * so a binding can be undone only once.
 */
package com.jalnonix.core.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class InvoiceTotalView_ViewBinding implements Unbinder {
  private InvoiceTotalView target;

  public InvoiceTotalView_ViewBinding(InvoiceTotalView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view is not a TextView; the
    // quoted field name goes into that error message.
    target.subtotalValueTextView = Utils.findRequiredViewAsType(source, R.id.tv_subtotal_value, "field 'subtotalValueTextView'", TextView.class);
    target.vatTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_vat, "field 'vatTitleTextView'", TextView.class);
    target.vatValueTextView = Utils.findRequiredViewAsType(source, R.id.tv_vat_value, "field 'vatValueTextView'", TextView.class);
    target.recargoEquivalenciaTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_recargo_equivalencia, "field 'recargoEquivalenciaTitleTextView'", TextView.class);
    target.recargoEquivalenciaValueTextView = Utils.findRequiredViewAsType(source, R.id.tv_recargo_equivalencia_value, "field 'recargoEquivalenciaValueTextView'", TextView.class);
    target.retentionTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_retention, "field 'retentionTitleTextView'", TextView.class);
    target.retentionValueTextView = Utils.findRequiredViewAsType(source, R.id.tv_retention_value, "field 'retentionValueTextView'", TextView.class);
    target.totalValueTextView = Utils.findRequiredViewAsType(source, R.id.tv_total_value, "field 'totalValueTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    InvoiceTotalView target = this.target;
    // A second unbind call finds target null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subtotalValueTextView = null;
    target.vatTitleTextView = null;
    target.vatValueTextView = null;
    target.recargoEquivalenciaTitleTextView = null;
    target.recargoEquivalenciaValueTextView = null;
    target.retentionTitleTextView = null;
    target.retentionValueTextView = null;
    target.totalValueTextView = null;
  }
}
