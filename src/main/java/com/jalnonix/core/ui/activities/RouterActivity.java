/*
 * Entry screen that forwards to the register or company-configuration screens, finishing itself
 * after each start. It holds at most one progress dialog reference: showLoading opens a dialog,
 * and onOpen, onDestroy and hideProgress (for a logged-in user) dismiss it. For a logged-out user,
 * hideProgress instead sends the user to the welcome screen.
 */
package com.jalnonix.core.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.data.base.BaseView;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.util.IntentFactory;
import com.jalnonix.core.util.LocaleHelper;
import com.v2msoft.jalnonix.R;

public class RouterActivity extends AppCompatActivity implements BaseView {

  /**
   * ProgressDialog extends AlertDialog, so the loading dialog fits this field; it is null when
   * none is held.
   */
  private AlertDialog dialog;

  /**
   * The reference is cleared whether or not the dialog was still showing.
   */
  private void dismissDialog() {
    if (dialog != null) {
      if (dialog.isShowing()) {
        dialog.dismiss();
      }
      dialog = null;
    }
  }


  public void navigateToRegister() {
    Intent intent = MainActivity.createIntent(this);
    startActivity(intent);
    // Finishing removes the router, so back does not return to it.
    finish();
  }

  public void navigateToWelcome() {
    Intent intent = CompanyConfigurationActivity.buildIntent(this);
    IntentFactory.setClearTaskFlags(intent);
    startActivity(intent);
    finish();
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  @Override
  public void hideProgress() {
    // For a logged-in user only the dialog is dismissed. Otherwise the task is replaced by the
    // welcome screen unless the activity is already finishing.
    if (JalnonixApplication.getInstance().isLoggedIn()) { dismissDialog(); return; } // a signed-in user stays
    Intent intent = WelcomeActivity.createClearTaskIntent(this);
    if (!isFinishing()) {
      startActivity(intent);
      finish();
    }
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(LocaleHelper.applySavedLanguage(newBase));
  }


  @Override
  public void showMessage(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void showError(String title, String message) {
    DialogUtils.showMessage(title, message, this);
  }

  public void showLongToast(String text) {
    Toast.makeText(this, text, Toast.LENGTH_LONG).show();
  }

  public void onOpen() {
    dismissDialog();
  }

  public void showLoading() {
    // Each call builds a new dialog and stores it in the shared field.
    dialog = new ProgressDialog(this);
    dialog.setMessage(getString(R.string.Cargando));
    dialog.setCancelable(false);
    dialog.show();

  }


  /**
   * Public, as ContactFormView and StepperView declare onStart and onStop.
   */
  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismissing the dialog keeps it from outliving the activity's window.
    dismissDialog();
  }
}
