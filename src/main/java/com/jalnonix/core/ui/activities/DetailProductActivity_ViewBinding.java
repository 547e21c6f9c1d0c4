/*
 * Finds the toolbar in the source view and stores it on the activity. unbind() clears it and
 * throws if bindings are already cleared.
 */
package com.jalnonix.core.ui.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class DetailProductActivity_ViewBinding implements Unbinder {
  private DetailProductActivity target;

  public DetailProductActivity_ViewBinding(DetailProductActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    DetailProductActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled so the activity holds no toolbar reference once unbound.
    target.toolbar = null;
  }
}
