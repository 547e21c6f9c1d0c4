/*
 * Base fragment that shows at most one non-cancelable progress dialog and sends errors, toasts and
 * navigation through its host activity. onActivityCreated caches the support action bar for the
 * title setters and hides MainActivity's period controls on all but the invoicing screens.
 * isSafeToShow gates dialogs, finishing and fragment swaps, so none of them run for a detached
 * fragment or a finishing activity. One stopLoading closes the dialog however many startLoading
 * calls came before it, and onDestroy closes any dialog still open.
 */
package com.jalnonix.core.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.data.base.BaseView;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.activities.WelcomeActivity;
import com.jalnonix.core.ui.fragments.contabilidad.ExpenseListFragment;
import com.jalnonix.core.ui.fragments.contabilidad.InvoiceListFragment;
import com.jalnonix.core.ui.fragments.contabilidad.InvoicingFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.v2msoft.jalnonix.R;
import timber.log.Timber;

public class BaseProgressFragment extends Fragment implements BaseView {

    /**
     * Null whenever no dialog is open, because dismissProgressDialog drops the reference after
     * closing it.
     */
    private ProgressDialog progressDialog;
    protected androidx.appcompat.app.ActionBar actionBar;

    /**
     * startLoading and stopLoading keep no count: two starts followed by one stop leave no dialog.
     */
    public void stopLoading() {
        dismissProgressDialog();
    }

    public void startLoading() {
        showProgressDialog();
    }

    @Override
    public void finish() {
        // isSafeToShow ensures getActivity() is non-null here.
        if (isSafeToShow()) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast needs an AppCompatActivity host. A null activity leaves actionBar unset, and
        // updateMainMenu then does nothing because null fails instanceof.
        androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
        if (activity != null) {
            this.actionBar = activity.getSupportActionBar();
        }
        updateMainMenu(activity);
    }

    @Override
    public void showMessage(String message) {
        // getContext() falls back to the application, so the toast still appears after the
        // fragment is detached.
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void updateMainMenu(Activity activity) {
        if(activity instanceof MainActivity) {
            // The invoicing, invoice-list and expense-list screens keep the period controls; every
            // other fragment on MainActivity hides them.
            if(!(this instanceof InvoicingFragment) && !(this instanceof InvoiceListFragment) && !(this instanceof ExpenseListFragment))
            ((MainActivity) activity).hidePeriodControls();
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Dropping the reference lets showProgressDialog build a fresh dialog next time.
            progressDialog = null;
        }
    }

    @Override
    public void showError(String message, String title) {

        androidx.fragment.app.FragmentActivity activity = getActivity();
        // Logs and returns instead of opening a dialog for a detached fragment or a finishing
        // activity.
        if (!isSafeToShow()) {
            Timber.d("Not showing dialog, as context is not safe");
            return;
        }

        DialogUtils.showMessage(message, title, activity);
    }

    @Override
    public void hideProgress() {
        // Signed in, this closes the dialog. Signed out, it sends the user to the welcome screen
        // in a cleared task and finishes the activity through finish().
        if (JalnonixApplication.getInstance().isLoggedIn()) { dismissProgressDialog(); return; } // a signed-in user stays
        Intent mIntent = WelcomeActivity.createClearTaskIntent(JalnonixApplication.getInstance());
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            startActivity(mIntent);
            finish();
        }
    }

    @Override
    public Context getContext() {
        return super.getContext() != null ? super.getContext() : JalnonixApplication.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // LOG
        FirebaseCrashlytics.getInstance().log("onCreate fragment " + getClass().getSimpleName());
    }

    protected boolean isSafeToShow() {
        Activity activity = getActivity();
        // True only while the fragment is attached and its activity is not finishing; finish,
        // showError, showFragmentInMain and showProgressDialog all check it.
        return activity != null && isAdded() && !activity.isFinishing();
    }

    public void setActionBarTitle(String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setActionBarTitleRes (int titleId) {
        // getString needs the fragment to be attached in order to resolve the resource.
        setActionBarTitle(getString(titleId));
    }

    protected void showFragmentInMain(Fragment f) {
        // Does nothing unless it is safe to show and the host is MainActivity;
        // MainActivity.showFragment decides the transaction.
        if (f != null && isSafeToShow()) {
            androidx.fragment.app.FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showFragment(f);
            }
        }
    }

    /**
     * Show a progress dialog with "Loading..." message
     */
    protected void showProgressDialog() {

        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        // Not shown when the fragment is detached or its activity is finishing.
        if (!isSafeToShow()) {
            return;
        }

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.Cargando));
        // Not cancelable, so only dismissProgressDialog closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any open dialog is dismissed and dropped here, so it is not left showing after onDestroy.
        dismissProgressDialog();
    }
}
