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
import com.jalnonix.core.dialogs.DialogUtils2;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.activities.WelcomeActivity;
import com.jalnonix.core.ui.fragments.contabilidad.ExpenseListFragment;
import com.jalnonix.core.ui.fragments.contabilidad.InvoiceListFragment;
import com.jalnonix.core.ui.fragments.contabilidad.InvoicingFragment;
import com.google.firebase.crashlytics.c_2;
import com.v2msoft.jalnonix.R;

/**
 * Base with a single non-cancelable progress dialog and no nesting counter; isSafeToShow is
 * checked before the activity is used.
 */
public class BaseProgressFragment extends Fragment implements BaseView {

    private ProgressDialog progressDialog;
    protected androidx.appcompat.app.a_2 actionBar;

    @Override
    public Activity getActivity() {
        return super.d9_2();
    }

    public void stopLoading() {
        dismissProgressDialog();
    }

    public void startLoading() {
        showProgressDialog();
    }

    @Override
    public void finish() {
        // isSafeToShow ensures d9_2() is non-null here.
        if (isSafeToShow()) {
            d9_2().finish();
        }
    }

    @Override
    public void ia(Bundle savedInstanceState) {
        super.ia(savedInstanceState);

        androidx.appcompat.app.e_2 activity = (androidx.appcompat.app.e_2) d9_2();
        if (activity != null) {
            this.actionBar = activity.K7();
        }
        updateMainMenu(activity);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(k9(), message, Toast.LENGTH_SHORT).show();
    }

    private void updateMainMenu(Activity activity) {
        if(activity instanceof MainActivity) {
            // InvoicingFragment, InvoiceListFragment and ExpenseListFragment keep MainActivity's
            // period controls; every other subclass hides them.
            if(!(this instanceof InvoicingFragment) && !(this instanceof InvoiceListFragment) && !(this instanceof ExpenseListFragment))
            ((MainActivity) activity).hidePeriodControls();
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared so the next showProgressDialog builds a fresh dialog.
            progressDialog = null;
        }
    }

    @Override
    public void showError(String message, String title) {

        androidx.fragment.app.e_2 activity = d9_2();
        // activity is read before the check but used only after the check passes.
        if (!isSafeToShow()) {
            i.a.a_2.a("Not showing dialog, as context is not safe");
            return;
        }

        DialogUtils2.showMessageDialog(message, title, activity);
    }

    @Override
    public void hideProgress() {
        Intent mIntent = WelcomeActivity.createClearTaskIntent(JalnonixApplication.getInstance());
        Activity activity = d9_2();
        if (activity != null && !activity.isFinishing()) {
            startActivity(mIntent);
            finish();
        }
    }

    @Override
    public Context k9() {
        return super.k9() != null ? super.k9() : JalnonixApplication.getInstance();
    }

    @Override
    public void oa(Bundle savedInstanceState) {
        super.oa(savedInstanceState);
        Cb(true);

        // LOG
        c_2.a().c("onCreate fragment " + getClass().getSimpleName());
    }

    protected boolean isSafeToShow() {
        Activity activity = d9_2();
        return activity != null && W9() && !activity.isFinishing();
    }

    public void setActionBarTitle(String title) {
        if (actionBar != null) {
            actionBar.F(title);
        }
    }

    public void setActionBarTitleRes (int titleId) {
        setActionBarTitle(N9(titleId));
    }

    protected void showFragmentInMain(Fragment f) {
        if (f != null && isSafeToShow()) {
            androidx.fragment.app.e_2 activity = d9_2();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showFragment(f);
            }
        }
    }

    /**
     * Show a progress dialog with "Loading..." message
     */
    protected void showProgressDialog() {

        // Repeated calls while the dialog is showing are ignored, so one dismissProgressDialog
        // closes it no matter how many starts came before.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        // Uses k9() when d9_2() returns null.
        progressDialog = d9_2() != null ? new ProgressDialog(d9_2()) : new ProgressDialog(k9());
        progressDialog.setMessage(N9(R.string.Cargando));
        // Not cancelable, so the dialog stays until dismissProgressDialog runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void ta() {
        super.ta();
        // Any open dialog is dismissed and dropped here, so it is not left showing after ta.
        dismissProgressDialog();
    }
}
