/*
 * Wires a NoCompaniesActivity layout into the activity. The toolbar and config button go into its
 * fields, and debounced clicks on the config and create-company buttons are routed to
 * onConfigClick and createCompany. The two button views are kept here only so unbind can detach
 * their listeners. unbind then clears the activity's fields and may run only once.
 */
package com.jalnonix.core.ui.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.v2msoft.jalnonix.R;

public class NoCompaniesActivity_ViewBinding implements Unbinder {
  private NoCompaniesActivity target;

  private View configButtonView;

  private View createCompanyButtonView;

  public NoCompaniesActivity_ViewBinding(final NoCompaniesActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // findRequiredView fails with the quoted description if source lacks the id, so the layout
    // must contain config_btn; the same view is then cast and stored as fab.
    view = Utils.findRequiredView(source, R.id.config_btn, "field 'fab' and method 'onConfigClick'");
    target.fab = Utils.castView(view, R.id.config_btn, "field 'fab'", FloatingActionButton.class);
    configButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfigClick();
      }
    });
    // The create-company button gets only a click listener; no field on the activity holds it.
    view = Utils.findRequiredView(source, R.id.create_company_btn, "method 'createCompany'");
    createCompanyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createCompany();
      }
    });
  }

  @Override
  public void unbind() {
    NoCompaniesActivity target = this.target;
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.fab = null;

    configButtonView.setOnClickListener(null);
    configButtonView = null;
    createCompanyButtonView.setOnClickListener(null);
    createCompanyButtonView = null;
  }
}
