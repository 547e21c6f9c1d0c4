/*
 * Calls the superclass binding first, which binds the inherited list views. It then attaches a
 * debounced click listener to the floating button that calls onClickFloatingButton, and keeps that
 * button in floatingButtonView.
 */
package com.jalnonix.core.ui.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class ShowProductsActivity_ViewBinding extends BaseSelectItemActivity_ViewBinding {
  private ShowProductsActivity target;

  private View floatingButtonView;

  public ShowProductsActivity_ViewBinding(final ShowProductsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.floatingButton, "method 'onClickFloatingButton'");
    floatingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFloatingButton();
      }
    });
  }
}
