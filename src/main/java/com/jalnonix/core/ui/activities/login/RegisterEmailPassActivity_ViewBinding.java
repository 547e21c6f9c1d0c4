/*
 * Connects the registration screen's views and its two click handlers to
 * RegisterEmailPassActivity, and releases them in unbind. Each lookup is required, so a missing id
 * or a wrong view type throws with the field name in the message. Only the register and cancel
 * views are kept here, since they are the ones with listeners to detach.
 */
package com.jalnonix.core.ui.activities.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class RegisterEmailPassActivity_ViewBinding implements Unbinder {
  private RegisterEmailPassActivity target;

  private View viewRegister;

  private View viewCancel;

  public RegisterEmailPassActivity_ViewBinding(final RegisterEmailPassActivity target, View source) {
    // All activity fields are assigned before any listener is set, so a handler runs with its
    // fields in place.
    this.target = target;

    View view;
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'emailEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'passwordEditText'", EditText.class);
    target.checkTermsAndConditions = Utils.findRequiredViewAsType(source, R.id.checkTermsAndConditions, "field 'checkTermsAndConditions'", CheckBox.class);
    target.textViewTerminosPrivacidad = Utils.findRequiredViewAsType(source, R.id.tv_tos, "field 'textViewTerminosPrivacidad'", TextView.class);
    target.imageViewLogo = Utils.findRequiredViewAsType(source, R.id.imageViewLogo, "field 'imageViewLogo'", ImageView.class);
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.textViewName, "field 'textViewName'", TextView.class);
    // The register button has no field on the activity; only its view is kept here, for unbind.
    view = Utils.findRequiredView(source, R.id.button_register, "method 'onRegisterClicked'");
    viewRegister = view;
    // Debouncing drops a second click until the next frame, so a double tap does not submit
    // registration twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_cancel, "method 'onCancelClicked'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterEmailPassActivity target = this.target;
    // A second unbind throws rather than acting on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEditText = null;
    target.passwordEditText = null;
    target.checkTermsAndConditions = null;
    target.textViewTerminosPrivacidad = null;
    target.imageViewLogo = null;
    target.textViewName = null;

    // Detaching the listeners stops the views from still referring to the activity.
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
