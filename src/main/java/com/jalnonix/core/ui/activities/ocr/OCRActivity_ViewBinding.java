/*
 * Looks up the toolbar in the given root view and assigns it to the OCRActivity field, throwing if
 * that view is missing; unbind clears the field and may run only once, a second call throwing
 * IllegalStateException.
 */
package com.jalnonix.core.ui.activities.ocr;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class OCRActivity_ViewBinding implements Unbinder {
  private OCRActivity target;

  public OCRActivity_ViewBinding(OCRActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    OCRActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
