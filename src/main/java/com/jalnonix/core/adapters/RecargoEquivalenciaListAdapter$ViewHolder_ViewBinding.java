/*
 * Binds the tv_title TextView of the source view to the RecargoEquivalenciaListAdapter holder's
 * title field, throwing if it is missing or not a TextView. Unbind clears that field and throws if
 * called a second time.
 */
package com.jalnonix.core.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class RecargoEquivalenciaListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecargoEquivalenciaListAdapter.ViewHolder target;

  public RecargoEquivalenciaListAdapter$ViewHolder_ViewBinding(RecargoEquivalenciaListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    RecargoEquivalenciaListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
