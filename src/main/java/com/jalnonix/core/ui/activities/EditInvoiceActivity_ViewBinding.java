/*
 * Finds the toolbar and the content frame in the source view and stores both on the activity.
 * unbind() clears them and throws if bindings are already cleared.
 */
package com.jalnonix.core.ui.activities;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class EditInvoiceActivity_ViewBinding implements Unbinder {
  private EditInvoiceActivity target;

  public EditInvoiceActivity_ViewBinding(EditInvoiceActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The activity uses this frame's id as its fragment container, both to add the edit fragment
    // and to find the restored one.
    target.content = Utils.findRequiredViewAsType(source, R.id.activity_content, "field 'content'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    EditInvoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Both fields are nulled so the activity holds no view references after unbind().
    target.toolbar = null;
    target.content = null;
  }
}
