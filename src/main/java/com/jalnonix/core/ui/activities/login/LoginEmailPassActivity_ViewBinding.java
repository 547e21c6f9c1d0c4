/*
 * Connects the login screen's views and click handlers to the fields and methods of
 * LoginEmailPassActivity, and undoes this on unbind. The constructor looks up each view by id in
 * source and throws with the field name in the message when a view is missing or has the wrong
 * type. It keeps the three clickable views so that unbind can detach their listeners. unbind may
 * run once; a second call throws.
 */
package com.jalnonix.core.ui.activities.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class LoginEmailPassActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, where null marks the binding as already released.
   */
  private LoginEmailPassActivity target;

  private View viewForgotPassword;

  private View viewCancel;

  private View viewLogin;

  public LoginEmailPassActivity_ViewBinding(final LoginEmailPassActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent from source, so the layout and these fields must
    // stay in step.
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'emailEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'passwordEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_forgot_password, "field 'forgotPasswordTextView' and method 'onForgotPasswordClicked'");
    target.forgotPasswordTextView = Utils.castView(view, R.id.tv_forgot_password, "field 'forgotPasswordTextView'", TextView.class);
    viewForgotPassword = view;
    // The debouncing listener drops further clicks until it re-enables on the next frame, so a
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgotPasswordClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_cancel, "field 'cancelButton' and method 'onCancelClicked'");
    target.cancelButton = Utils.castView(view, R.id.button_cancel, "field 'cancelButton'", Button.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked();
      }
    });
    target.imageViewLogo = Utils.findRequiredViewAsType(source, R.id.imageViewLogo, "field 'imageViewLogo'", ImageView.class);
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.textViewName, "field 'textViewName'", TextView.class);
    // The login button has no field on the activity; only its view is kept here, so unbind can
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.button_login, "method 'onLoginClicked'");
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginEmailPassActivity target = this.target;
    // Fails fast on a second unbind instead of working on views already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEditText = null;
    target.passwordEditText = null;
    target.forgotPasswordTextView = null;
    target.cancelButton = null;
    target.imageViewLogo = null;
    target.textViewName = null;

    // Removing the listeners stops the views from still referring to the activity.
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
  }
}
