/*
 * Fills WorkingHoursRegistryEntryActivity's nine view fields and connects the register button to
 * onRegisterClick. unbind clears them again. The button uses ButterKnife's
 * DebouncingOnClickListener, which suppresses near-simultaneous repeat clicks, so one burst of
 * taps starts at most one save.
 */
package com.jalnonix.core.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class WorkingHoursRegistryEntryActivity_ViewBinding implements Unbinder {
  private WorkingHoursRegistryEntryActivity target;

  /**
   * Keeps the button so unbind can detach its listener after the target's fields are nulled.
   */
  private View registerButtonView;

  public WorkingHoursRegistryEntryActivity_ViewBinding(WorkingHoursRegistryEntryActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
    View view;
    // The view is looked up and then cast in two steps because it serves both a field and a click
    // method. The failure message names both.
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btn_register' and method 'onRegisterClick'");
    target.btn_register = Utils.castView(view, R.id.btn_register, "field 'btn_register'", Button.class);
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Calls through the constructor's target parameter, which the listener holds until unbind
        // removes it.
        target.onRegisterClick(clicked);
      }
    });
    target.layout_hours_in = Utils.findRequiredViewAsType(source, R.id.layout_hours_in, "field 'layout_hours_in'", LinearLayout.class);
    target.layout_hours_out = Utils.findRequiredViewAsType(source, R.id.layout_hours_out, "field 'layout_hours_out'", LinearLayout.class);
    target.hourIn = Utils.findRequiredViewAsType(source, R.id.hourIn, "field 'hourIn'", TextView.class);
    target.hourOut = Utils.findRequiredViewAsType(source, R.id.hourOut, "field 'hourOut'", TextView.class);
    target.iv_entry_date = Utils.findRequiredViewAsType(source, R.id.iv_entry_date, "field 'iv_entry_date'", ImageView.class);
    target.iv_exit_date = Utils.findRequiredViewAsType(source, R.id.iv_exit_date, "field 'iv_exit_date'", ImageView.class);
  }

  @Override
  public void unbind() {
    WorkingHoursRegistryEntryActivity target = this.target;
    // A second unbind throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.description = null;
    target.btn_register = null;
    target.layout_hours_in = null;
    target.layout_hours_out = null;
    target.hourIn = null;
    target.hourOut = null;
    target.iv_entry_date = null;
    target.iv_exit_date = null;

    // Removing the listener drops the button's reference to the activity held by the click
    // handler.
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
  }
}
