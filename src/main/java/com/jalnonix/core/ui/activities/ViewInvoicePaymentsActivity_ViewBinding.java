/*
 * Binds the toolbar and content frame of the payments activity from a view tree, throwing if
 * either id is missing, and nulls both fields on unbind.
 */
package com.jalnonix.core.ui.activities;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class ViewInvoicePaymentsActivity_ViewBinding implements Unbinder {
  private ViewInvoicePaymentsActivity target;

  public ViewInvoicePaymentsActivity_ViewBinding(ViewInvoicePaymentsActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.activity_content, "field 'content'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ViewInvoicePaymentsActivity target = this.target;
    // Target is cleared before the views, so calling unbind twice throws rather than repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.content = null;
  }
}
