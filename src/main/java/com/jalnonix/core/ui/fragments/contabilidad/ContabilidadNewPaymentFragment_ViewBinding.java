/*
 * Fills the new-payment fragment's nine view fields from the given root view by id, and clears
 * them again on unbind. No listeners are attached here; the fragment sets its own in initViews. A
 * missing id throws during construction, and calling unbind a second time throws
 * IllegalStateException.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class ContabilidadNewPaymentFragment_ViewBinding implements Unbinder {
  private ContabilidadNewPaymentFragment target;

  public ContabilidadNewPaymentFragment_ViewBinding(ContabilidadNewPaymentFragment target,
      View source) {
    this.target = target;

    target.importe = Utils.findRequiredViewAsType(source, R.id.importe, "field 'importe'", EditText.class);
    target.title_header = Utils.findRequiredViewAsType(source, R.id.title_header, "field 'title_header'", FrameLayout.class);
    target.main_scroll = Utils.findRequiredViewAsType(source, R.id.main_scroll, "field 'main_scroll'", ScrollView.class);
    target.fecha = Utils.findRequiredViewAsType(source, R.id.fecha, "field 'fecha'", Spinner.class);
    target.btn_fecha_today = Utils.findRequiredViewAsType(source, R.id.btn_fecha_today, "field 'btn_fecha_today'", ImageButton.class);
    target.metodo = Utils.findRequiredViewAsType(source, R.id.metodo, "field 'metodo'", Spinner.class);
    target.btn_add_metodo = Utils.findRequiredViewAsType(source, R.id.btn_add_metodo, "field 'btn_add_metodo'", ImageButton.class);
    target.btn_aceptar = Utils.findRequiredViewAsType(source, R.id.btn_aceptar, "field 'btn_aceptar'", Button.class);
    target.btn_cancelar = Utils.findRequiredViewAsType(source, R.id.btn_cancelar, "field 'btn_cancelar'", Button.class);
  }

  /**
   * Clears the target first so that a repeated call is detected. Only fields are nulled, because
   * this binding added no listeners.
   */
  @Override
  public void unbind() {
    ContabilidadNewPaymentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.importe = null;
    target.title_header = null;
    target.main_scroll = null;
    target.fecha = null;
    target.btn_fecha_today = null;
    target.metodo = null;
    target.btn_add_metodo = null;
    target.btn_aceptar = null;
    target.btn_cancelar = null;
  }
}
