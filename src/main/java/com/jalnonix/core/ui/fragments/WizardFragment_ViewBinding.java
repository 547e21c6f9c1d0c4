package com.jalnonix.core.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.v2msoft.jalnonix.R;

/**
 * Fills the three annotated fields of WizardFragment from source; each lookup names its target
 * field in the description string.
 */
public class WizardFragment_ViewBinding implements Unbinder {
  private WizardFragment target;

  public WizardFragment_ViewBinding(WizardFragment target, View source) {
    this.target = target;

    target.iconImageView = c_2.d(source, R.id.iv_icon, "field 'iconImageView'", ImageView.class);
    target.firstMessageTextView = c_2.d(source, R.id.tv_first_message, "field 'firstMessageTextView'", TextView.class);
    target.secondMessageTextView = c_2.d(source, R.id.tv_second_message, "field 'secondMessageTextView'", TextView.class);
  }
}
