/*
 * Binds NewCategoryFamilyFragment's recycler view and wires its cancel and select buttons to
 * onClickCancelarButton and onSeleccionarButton. It keeps the button views so unbind can remove
 * their listeners and drop every reference.
 */
package com.jalnonix.core.ui.fragments.catalogo.products;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class NewCategoryFamilyFragment_ViewBinding implements Unbinder {
  private NewCategoryFamilyFragment target;

  /**
   * Kept only so unbind can reach this button and remove its click listener.
   */
  private View cancelarButton;

  private View seleccionarButton;

  public NewCategoryFamilyFragment_ViewBinding(final NewCategoryFamilyFragment target,
      View source) {
    this.target = target;

    View view;
    target.recyclerViewCategories = Utils.findRequiredViewAsType(source, R.id.recyclerViewCategories, "field 'recyclerViewCategories'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.buttonCancelar, "method 'onClickCancelarButton'");
    cancelarButton = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // calls the fragment method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelarButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSeleccionar, "method 'onSeleccionarButton'");
    seleccionarButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSeleccionarButton();
      }
    });
  }

  @Override
  public void unbind() {
    NewCategoryFamilyFragment target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewCategories = null;

    // Removing the listeners stops the buttons from holding their anonymous listeners, which
    // reference the fragment.
    cancelarButton.setOnClickListener(null);
    seleccionarButton.setOnClickListener(null);
    cancelarButton = null;
    seleccionarButton = null;
  }
}
