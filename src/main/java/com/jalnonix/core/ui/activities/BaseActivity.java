/*
 * Base screen class that gives its subclasses toasts, error dialogs, a locale-aware context,
 * access to the current user and one blocking progress dialog. Every show and hide variant funnels
 * into setProgressVisible, which counts nested requests, so the dialog stays up until each show
 * has been matched by a hide. On every resume it asks AuthService to refresh the user if stale and
 * shows a localized error dialog if that fails. hideProgress also acts as a session check: with no
 * logged-in user it resets the dialog state and sends the user to the welcome screen.
 */
package com.jalnonix.core.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.callbacks.RequestException;
import com.jalnonix.core.service.AuthService;
import com.jalnonix.core.data.base.BaseView;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.util.LocaleHelper;
import com.v2msoft.jalnonix.R;
import timber.log.Timber;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

  // Number of callers currently asking for the progress dialog
  private int loadingCount = 0;
  /**
   * The single dialog instance; it is null when nothing is showing or after a failed hide.
   */
  private ProgressDialog progressDialog;

  @Override
  public Activity getActivity() {
    return this;
  }

  public void showToastRes(int resId) {
    Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void showMessage(String message) {
    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void showError(String title, String message) {
    DialogUtils.showMessage(title, message, this);
  }

  /**
   * All the show and hide variants below only delegate to setProgressVisible, so mixing them still
   * updates one shared counter.
   */
  public void showProgress() {
    setProgressVisible(true);
  }

  public void dismissProgress() {
    setProgressVisible(false);
  }

  public void showLoading() {
    setProgressVisible(true);
  }

  public void hideLoading() {
    setProgressVisible(false);
  }

  public void hideLoadingIndicator() {
    setProgressVisible(false);
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // The base context is swapped before anything else reads resources, so strings and layouts
    // resolve in the saved language.
    super.attachBaseContext(LocaleHelper.applySavedLanguage(newBase));
  }

  public void showLoadingIndicator() {
    setProgressVisible(true);
  }

  protected JalnonixApplication getJalnonixApplication() {
    // The cast holds only while the manifest's application class is JalnonixApplication; anything
    // else throws ClassCastException.
    return (JalnonixApplication) getApplication();
  }

  protected MeUser getCurrentUser() {
    return getJalnonixApplication().getMeUser();
  }

  /**
   * Installs the toolbar as the support action bar; callers then configure it through
   * getSupportActionBar().
   */
  protected void setupToolbar(Toolbar toolbar) {
    setSupportActionBar(toolbar);
  }

  public void showToastText(int resId) {
    showMessage(getString(resId));
  }

  /**
   * The view's window coordinates are converted to its offset inside the scroll view's content.
   */
  public void scrollToView(final ScrollView scrollView, final View view) {
    int[] xy = new int[2];
    view.getLocationInWindow(xy);
    int[] origin = new int[2];
    scrollView.getLocationInWindow(origin);
    // Worked example: the view is at window y=900, the scroll view at y=200 and it is already
    // scrolled by 300, so the target is 900-200+300=1000 in content coordinates.
    scrollView.smoothScrollTo(xy[0] - origin[0] + scrollView.getScrollX(),
        xy[1] - origin[1] + scrollView.getScrollY());
  }

  @SuppressWarnings("deprecation")
  protected void setProgressVisible(boolean nVisible) {
    boolean visible = nVisible;

    try {

      if (visible) {
        // The count is taken before the isShowing check, so a second show while the dialog is
        // visible still needs its own hide. For example, show, show, hide leaves the count at 1
        // and the dialog stays; the next hide brings it to 0 and dismisses it.
        loadingCount++;

        if (progressDialog != null && progressDialog.isShowing()) {
          return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.Cargando));
        progressDialog.setCancelable(false);
        progressDialog.show();

      } else {

        loadingCount--;

        // The clamp stops surplus hides from building up a debt. Starting from -1, show, show,
        // hide would otherwise dismiss the dialog while one show is still pending.
        if (loadingCount < 0) {
          loadingCount = 0;
        }

        if (loadingCount > 0) {
          return;
        }



        if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.dismiss();
          progressDialog = null;
        }
      }

    } catch (Exception e) {
      // If a dialog call throws, the counter is stepped back once and clamped at zero. When
      // hiding, the reference is also dropped, so the next show builds a fresh dialog.
      loadingCount--;
      if (loadingCount < 0) {
        loadingCount = 0;
      }
      if (!visible) {
        if (progressDialog != null) {
          progressDialog = null;
        }
      }
    }


  }


  @Override
  public void hideProgress() {
    // With a logged-in user this behaves as one ordinary hide. Otherwise the counter and dialog
    // are fully reset and the task is replaced by the welcome screen.
    if (getJalnonixApplication().isLoggedIn()) { setProgressVisible(false); return; } // a signed-in user stays
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    progressDialog = null;
    loadingCount = 0;
    Intent intent = WelcomeActivity.createClearTaskIntent(this);
    // Skipped while already finishing, so the redirect is not started twice.
    if (!isFinishing()) {
      startActivity(intent);
      finish();
    }
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    ActionBar supportActionBar = getSupportActionBar();
    if (supportActionBar != null) {
      supportActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.background_action_bar)));
    }
  }

  @Override
  protected void onResume() {
    super.onResume();


    // The refresh runs on every resume, and success is ignored here. A non-Exception throwable is
    // wrapped in a plain Exception so RequestException can map it to a message resource.
    AuthService.refreshUserIfStale(new AuthService.LoginListener() {

      @Override
      public void onError(Throwable t) {
        RequestException e = new RequestException(t instanceof Exception ? (Exception) t : new Exception());
        Timber.e(t, "onFailure: Response failed");
        DialogUtils.showMessageRes(R.string.Atencion, e.getMessageId(), BaseActivity.this);
      }

      @Override
      public void onComplete() {

      }


    });


  }

}
