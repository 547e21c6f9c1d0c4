/*
 * Binds WizardFragment's three view fields to the inflated layout by id and clears them again on
 * unbind; ButterKnife.bind in WizardFragment finds this class by its name. Each lookup is
 * required, so a missing view or one of the wrong type fails at bind time rather than on first
 * use.
 */
package com.jalnonix.core.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class WizardFragment_ViewBinding implements Unbinder {
  private WizardFragment target;

  public WizardFragment_ViewBinding(WizardFragment target, View source) {
    this.target = target;

    // The description string names the field in the exception thrown if the view is missing or of
    // another type.
    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iconImageView'", ImageView.class);
    target.firstMessageTextView = Utils.findRequiredViewAsType(source, R.id.tv_first_message, "field 'firstMessageTextView'", TextView.class);
    target.secondMessageTextView = Utils.findRequiredViewAsType(source, R.id.tv_second_message, "field 'secondMessageTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    WizardFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImageView = null;
    target.firstMessageTextView = null;
    target.secondMessageTextView = null;
  }
}
