/*
 * Connects a RegularizacionStockViewHolder's view fields to the child views of one row and later
 * releases them. The constructor looks up each id under the source view with
 * Utils.findRequiredViewAsType and assigns the result to the matching holder field. That lookup
 * fails if a view is missing or has the wrong class. unbind nulls the same fields. A binding must
 * be created first and unbound once: a second unbind throws.
 */
package com.jalnonix.core.ui.fragments.catalogo.regularizacion.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnonix.core.controls.CantidadStockLinearLayout;
import com.v2msoft.jalnonix.R;

public class RegularizacionStockAdapter$RegularizacionStockViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled; it is set to null by unbind to mark the bindings as
   * cleared.
   */
  private RegularizacionStockAdapter.RegularizacionStockViewHolder target;

  public RegularizacionStockAdapter$RegularizacionStockViewHolder_ViewBinding(RegularizacionStockAdapter.RegularizacionStockViewHolder target,
      View source) {
    this.target = target;

    // The quoted field description is only used to build the error message when the view is absent
    // or of another type.
    target.textViewFamilia = Utils.findRequiredViewAsType(source, R.id.textViewFamilia, "field 'textViewFamilia'", TextView.class);
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.textViewName, "field 'textViewName'", TextView.class);
    target.textViewSku = Utils.findRequiredViewAsType(source, R.id.textViewSku, "field 'textViewSku'", TextView.class);
    target.textViewTipoRazon = Utils.findRequiredViewAsType(source, R.id.textViewTipoRazon, "field 'textViewTipoRazon'", TextView.class);
    target.textViewPreCantidad = Utils.findRequiredViewAsType(source, R.id.textViewPreCantidad, "field 'textViewPreCantidad'", TextView.class);
    target.textViewAmmount = Utils.findRequiredViewAsType(source, R.id.textViewAmmount, "field 'textViewAmmount'", TextView.class);
    target.textViewPostCantidad = Utils.findRequiredViewAsType(source, R.id.textViewPostCantidad, "field 'textViewPostCantidad'", TextView.class);
    target.textViewFecha = Utils.findRequiredViewAsType(source, R.id.textViewFecha, "field 'textViewFecha'", TextView.class);
    target.textViewComentarios = Utils.findRequiredViewAsType(source, R.id.textViewComentarios, "field 'textViewComentarios'", TextView.class);
    // This lookup is checked against the custom CantidadStockLinearLayout class rather than
    // TextView.
    target.linearLayoutCantidad = Utils.findRequiredViewAsType(source, R.id.linearLayoutCantidad, "field 'linearLayoutCantidad'", CantidadStockLinearLayout.class);
  }

  @Override
  public void unbind() {
    RegularizacionStockAdapter.RegularizacionStockViewHolder target = this.target;
    // Reading the field into a local and nulling it before clearing makes any repeated unbind call
    // fail here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references leaves the holder pointing at no views after unbind.
    target.textViewFamilia = null;
    target.textViewName = null;
    target.textViewSku = null;
    target.textViewTipoRazon = null;
    target.textViewPreCantidad = null;
    target.textViewAmmount = null;
    target.textViewPostCantidad = null;
    target.textViewFecha = null;
    target.textViewComentarios = null;
    target.linearLayoutCantidad = null;
  }
}
