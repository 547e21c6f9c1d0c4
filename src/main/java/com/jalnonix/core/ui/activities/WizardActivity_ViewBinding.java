package com.jalnonix.core.ui.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.v2msoft.jalnonix.R;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Assigns the four bound view fields of WizardActivity from the views in source, each found by its
 * layout id.
 */
public class WizardActivity_ViewBinding implements Unbinder {
  private WizardActivity target;

  public WizardActivity_ViewBinding(WizardActivity target, View source) {
    this.target = target;

    target.backgroundLayout = c_2.d(source, R.id.layout_background, "field 'backgroundLayout'", ViewGroup.class);
    target.viewPager = c_2.d(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.circlePageIndicator = c_2.d(source, R.id.circlepageindicator, "field 'circlePageIndicator'", CirclePageIndicator.class);
    target.imageViewLogo = c_2.d(source, R.id.imageViewLogo, "field 'imageViewLogo'", ImageView.class);
  }
}
