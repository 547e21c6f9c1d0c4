package com.jalnonix.core.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.d_2;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.data.base.BaseView;
import com.jalnonix.core.dialogs.DialogUtils2;
import com.jalnonix.core.ui.activities.BaseActivity;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.activities.NavigationDrawerActivity;
import com.jalnonix.core.ui.activities.WelcomeActivity;
import com.google.firebase.crashlytics.c_2;
import com.v2msoft.jalnonix.R;

/**
 * Common screen base with a nested loading dialog, message dialogs guarded against a detached
 * fragment, and navigation through the host activity.
 */
public class BaseFragment extends d_2 implements BaseView {

    protected JalnonixApplication application;
    protected androidx.appcompat.app.a_2 actionBar;
    public Context appContext;
    protected View rootView;

    protected ProgressDialog progressDialog;
    public boolean loading = false;
    public int loadingCount = 0;

    protected Context hostContext = null;
    protected BaseActivity hostActivity = null;

    @Override
    public Activity getActivity() {
        return super.d9_2();
    }

    @Override
    public void Ja() {
        super.Ja();
        if (!application.isLoggedIn()) {
            DialogUtils2.showDialog(d9_2(),
                    N9(R.string.Atencion),
                    N9(R.string.error_tu_sesion_ha_caducado_vuelve_a_iniciar_sesion),
                    N9(R.string.Aceptar),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent mIntent = WelcomeActivity.createClearTaskIntent(k9());
                            // appContext is assigned in initActionBar, so this relies on ia having
                            // run before the dialog is clicked.
                            appContext.startActivity(mIntent);
                            Activity activity = d9_2();
                            // By the time the dialog is clicked, the activity may already be gone
                            // or finishing.
                            if (activity != null && !activity.isFinishing()) {
                                activity.finish();
                            }
                        }
                    },
                    null,
                    null);
        }
    }

    /**
     * Shows a message to the user
     *
     * @param message The message to show
     */
    @Override
    public void showMessage(String message) {
        if (k9() != null && W9())
            DialogUtils2.showMessage(k9(), message);
    }

    /**
     * Show a dialog with an error message
     *
     * @param message The message to be shown
     */
    @Override
    public void showError(String message, String title) {
        if (k9() != null && W9() && d9_2() != null)
            DialogUtils2.showMessageDialog(message, title, this.d9_2());
    }

    @Override
    public void finish() {
        this.exitScreen();
    }

    @Override
    public void ia(Bundle savedInstanceState) {
        super.ia(savedInstanceState);
        this.initActionBar();
        showMainMenuIfNeeded(getHostActivity());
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
        // Falls back to the application instance when super.k9() returns null.
        return super.k9() != null ? super.k9() : JalnonixApplication.getInstance();
    }

    public void initActionBar() {
        if (actionBar == null) {
            // actionBar is fetched once and kept; later calls only reapply the two flags.
            actionBar = ((androidx.appcompat.app.e_2) d9_2()).K7();
        }
        if (actionBar != null) {
            actionBar.t(true);
            actionBar.u(true);
        }
        if (d9_2() != null) {
            appContext = d9_2().getApplicationContext();
        }
    }

    @Override
    public void la(Context context) {
        super.la(context);

        // Kept so that exitScreen and callHostBack still have an activity when d9_2() returns
        // null; hostActivity is set only for a BaseActivity.
        hostContext = context;

        if (context instanceof BaseActivity) {
            hostActivity = ((BaseActivity) context);
        }
    }

    /**
     * Closes the current screen, popping the back stack when hosted in a
     * navigation drawer activity. Falls back to the last attached activity.
     */
    public void exitScreen() {
        // Tries d9_2() first, then the activity recorded in la. A NavigationDrawerActivity pops
        // its back stack; any other activity is finished.
        Activity activity = (Activity) d9_2();
        if (activity == null) {
            activity = hostActivity;
        }
        if (activity != null) {
            if (activity instanceof NavigationDrawerActivity) {
                ((NavigationDrawerActivity) activity).popBackStackSafely();
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Pops the host's back stack immediately
     */
    public void callHostBack() {
        androidx.fragment.app.e_2 activity = d9_2();
        if (activity == null) {
            activity = hostActivity;
        }
        if (activity != null) {
            if (activity instanceof NavigationDrawerActivity) {
                ((NavigationDrawerActivity) activity).popBackStackImmediately();
            }
        }
    }

    protected NavigationDrawerActivity getHostActivity() {
        androidx.fragment.app.e_2 activity = d9_2();
        if (activity != null && activity instanceof NavigationDrawerActivity) {
            return (NavigationDrawerActivity) activity;
        }
        return null;
    }

    @Override
    public void oa(Bundle savedInstanceState) {
        super.oa(savedInstanceState);
        if (application == null) {
            // application is filled only once, from d9_2(); Ja later reads it.
            application = (JalnonixApplication) d9_2().getApplication();
        }
        Cb(true);

        // LOG
        c_2.a().c("onCreate fragment " + getClass().getSimpleName());
    }

    public void showMessageDialogRes(int titleRes, int textRes) {
        if (k9() != null && W9() && d9_2() != null)
            DialogUtils2.showMessageDialog(k9().getString(titleRes), k9().getString(textRes), d9_2());
    }

    public void showMessageDialogText(int titleRes, String text) {
        if (k9() != null && W9() && d9_2() != null)
            DialogUtils2.showMessageDialog(k9().getString(titleRes), text, d9_2());
    }

    /**
     * Only MainActivity can show the fragment; with any other host the request is dropped.
     */
    protected void showFragmentInMain(Fragment f, String tag) {
        if (f != null) {
            androidx.fragment.app.e_2 activity = d9_2();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).replaceWithBackStack(f, tag);
            }
        }
    }

    /**
     * @param show Whether to show loading or not
     */
    public void showLoading(boolean show) {

        // loadingCount tracks nested show(true) calls, and the dialog hides only after each has a
        // matching show(false). Two show(true) calls then one show(false) leave the count at 1
        // with the dialog still up.
        this.loading = show;
        if (show) {
            ++this.loadingCount;

            // A request while the dialog is already showing only raises the counter.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                return;
            }

            // Uses appContext when d9_2() returns null.
            this.progressDialog = d9_2() != null ? new ProgressDialog(d9_2()) : new ProgressDialog(this.appContext);
            this.progressDialog.setMessage(N9(R.string.Cargando));
            this.progressDialog.setCancelable(true);
            this.progressDialog.show();

        } else {

            // the counter never goes below zero
            --this.loadingCount;
            // Extra show(false) calls clamp the count at 0, so the next show(true) starts from 1.
            if (this.loadingCount < 0) {
                this.loadingCount = 0;
            }
            if (this.loadingCount > 0) {
                return;
            }
            if (this.progressDialog != null && this.progressDialog.isShowing() && W9()) {
                this.progressDialog.dismiss();
            }
        }
    }

    public void showFragmentInHost(Fragment f, String tag) {
        if (d9_2() == null)
            return;
        if (d9_2() instanceof NavigationDrawerActivity) {
            ((NavigationDrawerActivity) d9_2()).replaceWithBackStack(f, tag);
        }
    }

    private void showMainMenuIfNeeded(Activity activity) {
        // HomeFragment is the only subclass that leaves MainActivity's period controls visible.
        if(activity instanceof MainActivity && !(this instanceof HomeFragment)) {
            ((MainActivity) activity).hidePeriodControls();
        }
    }

    @Override
    public void wa() {
        super.wa();
    }
}
