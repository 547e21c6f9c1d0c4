/*
 * Fills the three view fields of an EstimatesStatusAdapter.ViewHolder from a row view and clears
 * them again on unbind. The constructor does every lookup at once. Each lookup fails if its view
 * is missing or has the wrong class, naming the field in the error. unbind may run only once: it
 * drops the target, so a second call throws.
 */
package com.jalnonix.core.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class EstimatesStatusAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EstimatesStatusAdapter.ViewHolder target;

  public EstimatesStatusAdapter$ViewHolder_ViewBinding(EstimatesStatusAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup takes the resource id, the text used in the error message, and the class the
    // view is cast to.
    target.textViewDescripcion = Utils.findRequiredViewAsType(source, R.id.textViewDescripcion, "field 'textViewDescripcion'", TextView.class);
    target.statusNameTextView = Utils.findRequiredViewAsType(source, R.id.estimate_status_name, "field 'statusNameTextView'", TextView.class);
    target.imageViewCheck = Utils.findRequiredViewAsType(source, R.id.imageViewCheck, "field 'imageViewCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    EstimatesStatusAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewDescripcion = null;
    target.statusNameTextView = null;
    target.imageViewCheck = null;
  }
}
