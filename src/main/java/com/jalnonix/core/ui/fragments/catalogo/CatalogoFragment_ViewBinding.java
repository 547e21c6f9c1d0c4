/*
 * Looks up CatalogoFragment's tab layout and pager in an inflated view and assigns them to its
 * fields. unbind clears those fields again.
 */
package com.jalnonix.core.ui.fragments.catalogo;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.v2msoft.jalnonix.R;

public class CatalogoFragment_ViewBinding implements Unbinder {
  private CatalogoFragment target;

  public CatalogoFragment_ViewBinding(CatalogoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // change fails here at once.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    CatalogoFragment target = this.target;
    // Clearing target first makes unbind one-shot, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
