/*
 * Binds the title field of the VatListAdapter row holder to the tv_title TextView in the row,
 * failing if that view is missing. unbind clears the field. A second unbind throws because the
 * first one drops the holder reference.
 */
package com.jalnonix.core.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class VatListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VatListAdapter.ViewHolder holder;

  public VatListAdapter$ViewHolder_ViewBinding(VatListAdapter.ViewHolder target, View source) {
    this.holder = target;
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    VatListAdapter.ViewHolder target = this.holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.title = null;
  }
}
