package com.jalnonix.core.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c_2;

import com.v2msoft.jalnonix.R;

/**
 * Assigns the bound views of WorkingHoursRegistryEntryActivity from source by layout id, and wires
 * the register button's click.
 */
public class WorkingHoursRegistryEntryActivity_ViewBinding implements Unbinder {
  private WorkingHoursRegistryEntryActivity target;

  private View registerButtonView;

  public WorkingHoursRegistryEntryActivity_ViewBinding(WorkingHoursRegistryEntryActivity target, View source) {
    this.target = target;

    target.toolbar = c_2.d(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.description = c_2.d(source, R.id.description, "field 'description'", EditText.class);
    View view;
    view = c_2.c(source, R.id.btn_register, "field 'btn_register' and method 'onRegisterClick'");
    target.btn_register = c_2.a(view, R.id.btn_register, "field 'btn_register'", Button.class);
    // The button view is kept here as well as in the target's field. Every click on it is passed
    // to onRegisterClick.
    registerButtonView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View clicked) {
        target.onRegisterClick(clicked);
      }
    });
    target.layout_hours_in = c_2.d(source, R.id.layout_hours_in, "field 'layout_hours_in'", LinearLayout.class);
    target.layout_hours_out = c_2.d(source, R.id.layout_hours_out, "field 'layout_hours_out'", LinearLayout.class);
    target.hourIn = c_2.d(source, R.id.hourIn, "field 'hourIn'", TextView.class);
    target.hourOut = c_2.d(source, R.id.hourOut, "field 'hourOut'", TextView.class);
    target.iv_entry_date = c_2.d(source, R.id.iv_entry_date, "field 'iv_entry_date'", ImageView.class);
    target.iv_exit_date = c_2.d(source, R.id.iv_exit_date, "field 'iv_exit_date'", ImageView.class);
  }
}
