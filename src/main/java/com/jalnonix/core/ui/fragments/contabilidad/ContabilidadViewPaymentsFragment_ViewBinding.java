/*
 * Binds the header, status, amount, add button, payments list and main section views of the
 * payments layout to ContabilidadViewPaymentsFragment fields. It also routes a long press on the
 * add button to onButtonLongClick. unbind nulls those fields and detaches the listener, and may be
 * called only once.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnonix.core.controls.InvoiceStatus;
import com.v2msoft.jalnonix.R;

public class ContabilidadViewPaymentsFragment_ViewBinding implements Unbinder {
  private ContabilidadViewPaymentsFragment target;

  private View addButtonView;

  public ContabilidadViewPaymentsFragment_ViewBinding(
      final ContabilidadViewPaymentsFragment target, View source) {
    this.target = target;

    View view;
    target.numero = Utils.findRequiredViewAsType(source, R.id.numero, "field 'numero'", TextView.class);
    target.estado = Utils.findRequiredViewAsType(source, R.id.estado, "field 'estado'", InvoiceStatus.class);
    target.importe = Utils.findRequiredViewAsType(source, R.id.importe, "field 'importe'", TextView.class);
    // add_button is both a field and a long-click target, so the view is found once and then cast
    // to ImageButton for the field.
    view = Utils.findRequiredView(source, R.id.add_button, "field 'add_button' and method 'onButtonLongClick'");
    target.add_button = Utils.castView(view, R.id.add_button, "field 'add_button'", ImageButton.class);
    addButtonView = view;
    // The method's boolean is returned as is, so Android treats the long press as consumed exactly
    // when onButtonLongClick says so.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clickedView) {
        return target.onButtonLongClick();
      }
    });
    target.recyclerView_payments = Utils.findRequiredViewAsType(source, R.id.listview_payments, "field 'recyclerView_payments'", RecyclerView.class);
    target.main_section = Utils.findRequiredViewAsType(source, R.id.main_section, "field 'main_section'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ContabilidadViewPaymentsFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numero = null;
    target.estado = null;
    target.importe = null;
    target.add_button = null;
    target.recyclerView_payments = null;
    target.main_section = null;

    // The listener holds the fragment, so it is removed before the view reference is dropped.
    addButtonView.setOnLongClickListener(null);
    addButtonView = null;
  }
}
