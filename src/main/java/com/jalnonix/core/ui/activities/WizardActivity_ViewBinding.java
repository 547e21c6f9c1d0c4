/*
 * Fills WizardActivity's four view fields from a root view and clears them again. The constructor
 * looks up each id with Utils.findRequiredViewAsType, which fails with the quoted field
 * description if the view is missing or has another type. unbind nulls the fields and the stored
 * target, so it can run only once.
 */
package com.jalnonix.core.ui.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;
import com.viewpagerindicator.CirclePageIndicator;

public class WizardActivity_ViewBinding implements Unbinder {
  private WizardActivity target;

  public WizardActivity_ViewBinding(WizardActivity target, View source) {
    this.target = target;

    target.backgroundLayout = Utils.findRequiredViewAsType(source, R.id.layout_background, "field 'backgroundLayout'", ViewGroup.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.circlePageIndicator = Utils.findRequiredViewAsType(source, R.id.circlepageindicator, "field 'circlePageIndicator'", CirclePageIndicator.class);
    target.imageViewLogo = Utils.findRequiredViewAsType(source, R.id.imageViewLogo, "field 'imageViewLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    WizardActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundLayout = null;
    target.viewPager = null;
    target.circlePageIndicator = null;
    target.imageViewLogo = null;
  }
}
