/*
 * Base dialog fragment that ties each screen to its host activity and to the login state. onCreate
 * caches the application, onAttach records the host, onActivityCreated sets up the action bar and
 * then hides MainActivity's period controls, and onResume sends the user back to the welcome
 * screen once the session is no longer logged in. Nested showLoading(true)/showLoading(false)
 * pairs share one ProgressDialog through a counter, and hideProgress either closes it or leaves
 * the screen when signed out. The navigation helpers go through whichever activity type hosts the
 * fragment, and fall back to the host recorded in onAttach when getActivity() returns null.
 */
package com.jalnonix.core.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.data.base.BaseView;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.ui.activities.BaseActivity;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.activities.NavigationDrawerActivity;
import com.jalnonix.core.ui.activities.WelcomeActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.v2msoft.jalnonix.R;

public class BaseFragment extends DialogFragment implements BaseView {

    protected JalnonixApplication application;
    protected androidx.appcompat.app.ActionBar actionBar;
    public Context appContext;
    protected View rootView;

    protected ProgressDialog progressDialog;
    /**
     * Last value passed to showLoading; loadingCount holds the real nesting depth and is what
     * decides when the dialog closes.
     */
    public boolean loading = false;
    /**
     * Number of showLoading(true) calls not yet matched by showLoading(false); it is kept at zero
     * or above and is forced to zero by a signed-out hideProgress.
     */
    public int loadingCount = 0;

    protected Context hostContext = null;
    protected BaseActivity hostActivity = null;

    @Override
    public void onResume() {
        super.onResume();
        // application is set in onCreate, which the fragment lifecycle runs before onResume. The
        // accept button's listener starts the welcome screen in a cleared task and then finishes
        // the current activity.
        if (!application.isLoggedIn()) {
            DialogUtils.showAlertDialog(getActivity(),
                    getString(R.string.Atencion),
                    getString(R.string.error_tu_sesion_ha_caducado_vuelve_a_iniciar_sesion),
                    getString(R.string.Aceptar),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent mIntent = WelcomeActivity.createClearTaskIntent(getContext());
                            // appContext is assigned in initActionBar, so this relies on onActivityCreated having
                            // run before the dialog is clicked.
                            appContext.startActivity(mIntent);
                            Activity activity = getActivity();
                            // finish is skipped when the fragment has already lost its activity or
                            // the activity is already closing.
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
        // getContext() never returns null here because of the fallback below, so isAdded() is the
        // guard that actually stops a toast for a removed fragment.
        if (getContext() != null && isAdded())
            DialogUtils.showShortToast(getContext(), message);
    }

    /**
     * Show a dialog with an error message
     *
     * @param message The message to be shown
     */
    @Override
    public void showError(String message, String title) {
        if (getContext() != null && isAdded() && getActivity() != null)
            DialogUtils.showMessage(message, title, this.getActivity());
    }

    @Override
    public void finish() {
        // BaseView.finish goes through exitScreen, so a drawer host pops its back stack instead of
        // finishing.
        this.exitScreen();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initActionBar runs first, so actionBar and appContext are set before any subclass code
        // that follows super.onActivityCreated.
        this.initActionBar();
        // getHostActivity returns null unless the host is a NavigationDrawerActivity, so the
        // period controls are hidden only for a host that is both that and a MainActivity.
        showMainMenuIfNeeded(getHostActivity());
    }

    @Override
    public void hideProgress() {
        // Signed in, this only decrements the loading count like a normal hide. Signed out, the
        // count is cleared, the dialog is closed and the user is sent to the welcome screen in a
        // cleared task.
        if (JalnonixApplication.getInstance().isLoggedIn()) { showLoading(false); return; } // a signed-in user stays
        this.loadingCount = 0;
        if (this.progressDialog != null && this.progressDialog.isShowing() && isAdded()) {
            this.progressDialog.dismiss();
        }
        Intent mIntent = WelcomeActivity.createClearTaskIntent(JalnonixApplication.getInstance());
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // finish() here is this fragment's finish, which goes through exitScreen rather than
            // calling Activity.finish directly.
            startActivity(mIntent);
            finish();
        }
    }

    @Override
    public Context getContext() {
        // Falls back to the application instance when super.getContext() returns null.
        return super.getContext() != null ? super.getContext() : JalnonixApplication.getInstance();
    }

    public void initActionBar() {
        // The bar is looked up once and then cached; the cast requires the host to be an
        // AppCompatActivity.
        if (actionBar == null) {
            actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        if (getActivity() != null) {
            // The application context is stored for the click handler of onResume's dialog, which
            // can run later.
            appContext = getActivity().getApplicationContext();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept so that exitScreen and callHostBack still have an activity when getActivity() returns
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
        // Tries getActivity() first, then the activity recorded in onAttach. A NavigationDrawerActivity pops
        // its back stack; any other activity is finished.
        Activity activity = getActivity();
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
        FragmentActivity activity = getActivity();
        // Unlike exitScreen, a host that is not a NavigationDrawerActivity is left untouched here;
        // nothing is finished.
        if (activity == null) {
            activity = hostActivity;
        }
        if (activity != null) {
            if (activity instanceof NavigationDrawerActivity) {
                ((NavigationDrawerActivity) activity).popBackStackImmediately();
            }
        }
    }

    public NavigationDrawerActivity getHostActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof NavigationDrawerActivity) {
            return (NavigationDrawerActivity) activity;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (application == null) {
            // application is filled only once, from getActivity(); onResume later reads it.
            application = (JalnonixApplication) getActivity().getApplication();
        }
        setHasOptionsMenu(true);

        // LOG
        FirebaseCrashlytics.getInstance().log("onCreate fragment " + getClass().getSimpleName());
    }

    public void showMessageDialogRes(int titleRes, int textRes) {
        // Both resource ids are resolved through getContext() before the text reaches the shared
        // message dialog; nothing is shown if the fragment is not added or has no activity.
        if (getContext() != null && isAdded() && getActivity() != null)
            DialogUtils.showMessage(getContext().getString(titleRes), getContext().getString(textRes), getActivity());
    }

    public void showMessageDialogText(int titleRes, String text) {
        if (getContext() != null && isAdded() && getActivity() != null)
            DialogUtils.showMessage(getContext().getString(titleRes), text, getActivity());
    }

    protected void showFragmentInMain(Fragment f, String tag) {
        // A null fragment or a host other than MainActivity does nothing; otherwise the fragment
        // replaces the current one and goes on the back stack under tag.
        if (f != null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).replaceWithBackStack(f, tag);
            }
        }
    }

    /**
     * @param show Whether to show loading or not
     */
    public void showLoading(boolean show) {

        // Example: show(true) twice gives loadingCount 2 and one dialog; one show(false) leaves 1
        // and keeps the dialog; the second show(false) reaches 0 and dismisses it.
        this.loading = show;
        if (show) {
            ++this.loadingCount;

            // A second show(true) only raises the count and reuses the dialog already on screen.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                return;
            }

            // No dialog is shown when getActivity() returns null.
            if (getActivity() == null) {
                return;
            }
            // The dialog is cancelable, so back can close it without touching the count; a later
            // show(true) then finds it not showing and opens a new one.
            this.progressDialog = new ProgressDialog(getActivity());
            this.progressDialog.setMessage(getString(R.string.Cargando));
            this.progressDialog.setCancelable(true);
            this.progressDialog.show();

        } else {

            // the counter never goes below zero
            --this.loadingCount;
            if (this.loadingCount < 0) {
                this.loadingCount = 0;
            }
            // While other loads are still pending, the dialog stays open.
            if (this.loadingCount > 0) {
                return;
            }
            // isAdded() keeps dismiss from running for a fragment already removed from its
            // activity.
            if (this.progressDialog != null && this.progressDialog.isShowing() && isAdded()) {
                this.progressDialog.dismiss();
            }
        }
    }

    public void showFragmentInHost(Fragment f, String tag) {
        // Only a NavigationDrawerActivity host can swap in the new fragment; any other host
        // ignores the request.
        if (getActivity() == null)
            return;
        if (getActivity() instanceof NavigationDrawerActivity) {
            ((NavigationDrawerActivity) getActivity()).replaceWithBackStack(f, tag);
        }
    }

    private void showMainMenuIfNeeded(Activity activity) {
        // Hides MainActivity's period controls for every fragment except HomeFragment; nothing is
        // shown here.
        if(activity instanceof MainActivity && !(this instanceof HomeFragment)) {
            ((MainActivity) activity).hidePeriodControls();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
