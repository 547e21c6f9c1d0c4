/*
 * Binds the five views of an estimate row, including the custom status view, into
 * EstimatesAdapter.ViewHolder by resource id. It throws if any view is missing or of a different
 * type. unbind reverses this by nulling those fields and dropping the holder reference, so a
 * holder kept past its row does not keep the views alive.
 */
package com.jalnonix.core.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnonix.core.ui.views.EstimateStatusView;
import com.v2msoft.jalnonix.R;

public class EstimatesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EstimatesAdapter.ViewHolder target;

  public EstimatesAdapter$ViewHolder_ViewBinding(EstimatesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.estimateTitle = Utils.findRequiredViewAsType(source, R.id.estimate_title, "field 'estimateTitle'", TextView.class);
    target.estimateStatus = Utils.findRequiredViewAsType(source, R.id.estimate_status, "field 'estimateStatus'", EstimateStatusView.class);
    target.estimateAmount = Utils.findRequiredViewAsType(source, R.id.estimate_amount, "field 'estimateAmount'", TextView.class);
    target.estimateDateTextView = Utils.findRequiredViewAsType(source, R.id.estimate_date, "field 'estimateDateTextView'", TextView.class);
    target.estimateClient = Utils.findRequiredViewAsType(source, R.id.estimate_client, "field 'estimateClient'", TextView.class);
  }

  @Override
  public void unbind() {
    EstimatesAdapter.ViewHolder target = this.target;
    // Repeat calls throw because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.estimateTitle = null;
    target.estimateStatus = null;
    target.estimateAmount = null;
    target.estimateDateTextView = null;
    target.estimateClient = null;
  }
}
