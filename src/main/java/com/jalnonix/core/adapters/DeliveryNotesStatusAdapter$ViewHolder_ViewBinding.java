/*
 * Binds the colour swatch and status name views of a status row into
 * DeliveryNotesStatusAdapter.ViewHolder by resource id, throwing if either is missing. unbind
 * nulls both fields and the held reference.
 */
package com.jalnonix.core.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class DeliveryNotesStatusAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DeliveryNotesStatusAdapter.ViewHolder target;

  public DeliveryNotesStatusAdapter$ViewHolder_ViewBinding(DeliveryNotesStatusAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.colorView = Utils.findRequiredView(source, R.id.view_color, "field 'colorView'");
    target.statusNameTextView = Utils.findRequiredViewAsType(source, R.id.estimate_status_name, "field 'statusNameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    DeliveryNotesStatusAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorView = null;
    target.statusNameTextView = null;
  }
}
