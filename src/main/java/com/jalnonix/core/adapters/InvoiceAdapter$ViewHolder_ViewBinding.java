/*
 * Fills the seven view fields of an InvoiceAdapter.ViewHolder from an invoice row and nulls them
 * on unbind. The status field is looked up as the custom InvoiceStatus control, so the row must
 * hold a view of that class under invoice_status, or construction throws and names the field. The
 * other text and image views are type-checked too, while dividerAeat is fetched as a plain View.
 * unbind clears the target first and throws if called again.
 */
package com.jalnonix.core.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnonix.core.controls.InvoiceStatus;
import com.v2msoft.jalnonix.R;

public class InvoiceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InvoiceAdapter.ViewHolder target;

  public InvoiceAdapter$ViewHolder_ViewBinding(InvoiceAdapter.ViewHolder target, View source) {
    this.target = target;

    target.invoiceTitle = Utils.findRequiredViewAsType(source, R.id.invoice_title, "field 'invoiceTitle'", TextView.class);
    target.invoiceStatus = Utils.findRequiredViewAsType(source, R.id.invoice_status, "field 'invoiceStatus'", InvoiceStatus.class);
    target.invoiceAmount = Utils.findRequiredViewAsType(source, R.id.invoice_amount, "field 'invoiceAmount'", TextView.class);
    target.invoiceDateTextView = Utils.findRequiredViewAsType(source, R.id.invoice_date, "field 'invoiceDateTextView'", TextView.class);
    target.invoiceClient = Utils.findRequiredViewAsType(source, R.id.invoice_client, "field 'invoiceClient'", TextView.class);
    target.dividerAeat = Utils.findRequiredView(source, R.id.divider_aeat, "field 'dividerAeat'");
    target.aeatBadge = Utils.findRequiredViewAsType(source, R.id.aeat_badge, "field 'aeatBadge'", ImageView.class);
  }

  @Override
  public void unbind() {
    InvoiceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before the fields is what makes a repeated unbind fail at the guard
    // above.
    this.target = null;

    target.invoiceTitle = null;
    target.invoiceStatus = null;
    target.invoiceAmount = null;
    target.invoiceDateTextView = null;
    target.invoiceClient = null;
    target.dividerAeat = null;
    target.aeatBadge = null;
  }
}
