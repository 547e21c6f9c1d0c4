/*
 * Finds the company email field and the "next" button in the source view, stores the field on the
 * activity and sends taps on the button to onNextButtonClicked() through a debounced listener.
 * unbind() clears the field, detaches the listener and throws if called twice.
 */
package com.jalnonix.core.ui.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class CreateNewCompanyActivity_ViewBinding implements Unbinder {
  private CreateNewCompanyActivity target;

  /**
   * Kept only so unbind() can remove its listener; the activity has no field for the button.
   */
  private View nextButtonView;

  public CreateNewCompanyActivity_ViewBinding(final CreateNewCompanyActivity target,
      View source) {
    this.target = target;

    View view;
    target.companyEmailEditText = Utils.findRequiredViewAsType(source, R.id.et_company_email, "field 'companyEmailEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.Siguiente, "method 'onNextButtonClicked'");
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the activity field be cleared before nulling; the null check turns a
    // second unbind() into an IllegalStateException.
    CreateNewCompanyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.companyEmailEditText = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
