package com.jalnonix.core.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.presenters.MainPresenter;
import com.jalnonix.core.util.IntentFactory;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Main screen after sign-in: a side drawer with MenuFragment in left_drawer and the sections in
 * main_content, starting with HomeFragment (or the working hours screen for users who may only
 * register hours).
 *
 * The toolbar carries the period controls. Normally a section shows its own period spinner (menu
 * item R.id.period). Choosing "other" there switches to a free period: a year field
 * (editTextAno), a quarter spinner (spinnerTrimestre) and confirm/cancel buttons, while the
 * period spinner is hidden. The confirm and cancel buttons are wired by the visible section.
 */
public class MainActivity extends NavigationDrawerActivity {

    private static final String EXTRA_GOTO_FROM_SHORTCUT = "EXTRA_GOTO_FROM_SHORTCUT";
    private static final String EXTRA_FROM_NOTIFICATION = "extra_from_notification";
    private static final String EXTRA_FROM_NOTIFICATION_CHAT = "extra_from_notification_chat";
    private static final String STATE_CUSTOM_PERIOD = "state:custom_period";

    /** Delay before the toolbar is brought in step with the stored period after a resume. */
    private static final long PERIOD_UPDATE_DELAY_MS = 300L;

    private static final Pattern PERIOD_PATTERN = Pattern.compile("^(\\d{4})(-([1-4]?T|%T))?$");

    /**
     * Lets the visible section consume a back press before the activity handles it.
     */
    public interface OnBackPressedHandler {
        boolean onBackPressed();
    }

    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private LinearLayout periodControls;
    private EditText editTextAno;
    private Spinner spinnerTrimestre;
    private ImageButton imageButtonAceptar;
    private ImageButton imageButtonCancelar;

    /** True while the free period (year field and quarter spinner) replaces the period spinner. */
    private boolean customPeriodActive;
    private boolean periodWithAnnual;
    private boolean syncPaused;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable periodUpdate = new Runnable() {
        @Override
        public void run() {
            refreshToolbar();
        }
    };

    private OnBackPressedHandler onBackPressedHandler;
    private final MainPresenter presenter = new MainPresenter();

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        IntentFactory.setClearTaskFlags(intent);
        return intent;
    }

    /**
     * Opens the main screen after the current company changed; the new company is already stored
     * in the application, so the screen starts fresh in a new task.
     */
    public static Intent createChangedCompanyIntent(Context context) {
        return createIntent(context);
    }

    /**
     * Opens the main screen from a launcher shortcut. The shortcut code travels with the intent
     * under the same key the splash screen uses.
     */
    public static Intent createShortcutIntent(Context context, int destination) {
        Intent intent = createIntent(context);
        intent.putExtra(EXTRA_GOTO_FROM_SHORTCUT, destination);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(buildContentView());
        setupDrawer(toolbar, drawerLayout);
        if (isFinishing()) {
            return; // signed out: NavigationDrawerActivity has sent the user to Welcome; the drawer stays set up for onPostCreate
        }
        presenter.attachView(this);

        if (savedInstanceState != null) {
            customPeriodActive = savedInstanceState.getBoolean(STATE_CUSTOM_PERIOD, false);
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
            initMenuFragment();
            return;
        }

        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION_CHAT, false)) {
            showChatSupport();
        } else if (intent != null && intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false)) {
            showDiskFragment(true);
        } else if (isWorkingHoursOnlyUser()) {
            initWorkingHours();
        } else {
            initHomeFragment();
        }
    }

    private boolean isWorkingHoursOnlyUser() {
        return application != null && application.getMeUser() != null
                && application.getMeUser().getPermissions() != null
                && application.getMeUser().getPermissions().isCompanyUserWorkHoursRegister();
    }

    /**
     * Drawer with the toolbar and main_content as its content and left_drawer as the start
     * drawer. The toolbar holds the free period controls, hidden until needed.
     */
    private View buildContentView() {
        drawerLayout = new DrawerLayout(this);
        drawerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);

        toolbar = new Toolbar(this);
        toolbar.setId(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.background_action_bar));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        toolbar.setElevation(getResources().getDimension(R.dimen.toolbar_elevation));
        toolbar.addView(buildPeriodControls(), new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        content.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight()));

        FrameLayout mainContent = new FrameLayout(this);
        mainContent.setId(R.id.main_content);
        content.addView(mainContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        drawerLayout.addView(content, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout leftDrawer = new FrameLayout(this);
        leftDrawer.setId(R.id.left_drawer);
        leftDrawer.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        leftDrawer.setClickable(true);
        DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams(dp(300), ViewGroup.LayoutParams.MATCH_PARENT);
        drawerParams.gravity = GravityCompat.START;
        drawerLayout.addView(leftDrawer, drawerParams);

        return drawerLayout;
    }

    private View buildPeriodControls() {
        periodControls = new LinearLayout(this);
        periodControls.setOrientation(LinearLayout.HORIZONTAL);
        periodControls.setGravity(Gravity.CENTER_VERTICAL);
        periodControls.setVisibility(View.GONE);

        editTextAno = new EditText(this);
        editTextAno.setId(R.id.editTextAno);
        editTextAno.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextAno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        editTextAno.setEms(3);
        editTextAno.setSingleLine();
        editTextAno.setTextColor(ContextCompat.getColor(this, R.color.white));
        periodControls.addView(editTextAno);

        spinnerTrimestre = new Spinner(this);
        spinnerTrimestre.setId(R.id.spinnerTrimestre);
        periodControls.addView(spinnerTrimestre);

        imageButtonAceptar = new ImageButton(this);
        imageButtonAceptar.setId(R.id.imageButtonAceptar);
        imageButtonAceptar.setImageResource(R.drawable.ic_arrow_right_24);
        imageButtonAceptar.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        periodControls.addView(imageButtonAceptar);

        imageButtonCancelar = new ImageButton(this);
        imageButtonCancelar.setId(R.id.imageButtonCancelar);
        imageButtonCancelar.setImageResource(R.drawable.ic_close);
        imageButtonCancelar.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        periodControls.addView(imageButtonCancelar);

        fillQuarters(false);
        return periodControls;
    }

    private int actionBarHeight() {
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        }
        return dp(56);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /**
     * Quarter items of the free period; with the annual option its localized label comes first.
     * The section appends the item to the typed year, so "2020" and "2T" give "2020-2T".
     */
    private void fillQuarters(boolean withAnnual) {
        periodWithAnnual = withAnnual;
        Object selected = spinnerTrimestre.getSelectedItem();

        List<String> quarters = new ArrayList<>();
        if (withAnnual) {
            quarters.add(getString(R.string.prompt_period_anual));
        }
        quarters.add("1T");
        quarters.add("2T");
        quarters.add("3T");
        quarters.add("4T");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, quarters);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTrimestre.setAdapter(adapter);
        if (selected != null && quarters.contains(selected.toString())) {
            spinnerTrimestre.setSelection(quarters.indexOf(selected.toString()));
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public MainPresenter getPresenter() {
        return presenter;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showMessage(String message) {
        DialogUtils.showShortToast(this, message);
    }

    @Override
    public void showError(String title, String message) {
        DialogUtils.showMessage(title, message, this);
    }

    /**
     * A new section starts with the toolbar in step with the stored period again.
     */
    @Override
    public void onFragmentChanged() {
        syncPaused = false;
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    public void openFragment(Fragment fragment) {
        showFragment(fragment);
    }

    public void refreshMenu() {
        if (menuFragment != null && menuFragment.isAdded()) {
            menuFragment.loadUserInfo();
        }
    }

    // ********************** PERIOD CONTROLS **********************

    /**
     * Prepares the free period controls for the visible section. While the free period is
     * active the controls replace the period spinner; otherwise they stay hidden.
     */
    public void showPeriodSelector(boolean withAnnual, boolean keepCustomPeriod) {
        refreshToolbar(keepCustomPeriod, withAnnual);
    }

    /**
     * keepCustomPeriod: a free period chosen before stays on screen; otherwise the section starts
     * on its period spinner.
     */
    public void refreshToolbar(boolean keepCustomPeriod, boolean withAnnual) {
        if (!keepCustomPeriod) {
            customPeriodActive = false;
        }
        fillQuarters(withAnnual);
        applyPeriodMode();
    }

    public void refreshToolbar() {
        applyPeriodMode();
        invalidateOptionsMenu();
    }

    /**
     * Switches to the free period, filling the year field with the year of the stored period.
     */
    public void refreshPeriodWithSync() {
        customPeriodActive = true;
        editTextAno.setText(yearOf(application.getCurrentPeriod()));
        applyPeriodMode();
        editTextAno.requestFocus();
        DialogUtils.showKeyboardForView(editTextAno);
    }

    /**
     * Switches to the free period without touching the year field; the caller sets it.
     */
    public void refreshPeriodSilent() {
        customPeriodActive = true;
        applyPeriodMode();
    }

    /**
     * Leaves the free period: the period spinner shows again on the stored period.
     */
    public void refreshPeriod() {
        resetPeriodSelector();
        invalidateOptionsMenu();
    }

    public void resetPeriodSelector() {
        customPeriodActive = false;
        DialogUtils.hideKeyboard(editTextAno);
        applyPeriodMode();
    }

    /**
     * For sections without a period: the free period controls are hidden but the choice is kept
     * for the next section that shows a period.
     */
    public void hidePeriodControls() {
        periodControls.setVisibility(View.GONE);
    }

    /**
     * Puts a period ("YYYY-nT" or "YYYY-%T") into the free period controls.
     */
    public void setCurrentYear(String period) {
        if (TextUtils.isEmpty(period)) {
            return;
        }
        editTextAno.setText(yearOf(period));
        int dash = period.indexOf('-');
        if (dash > -1) {
            String quarter = period.substring(dash + 1);
            if ("%T".equals(quarter) || "T".equals(quarter)) {
                quarter = getString(R.string.prompt_period_anual);
            }
            ArrayAdapter<?> adapter = (ArrayAdapter<?>) spinnerTrimestre.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (quarter.equals(adapter.getItem(i))) {
                    spinnerTrimestre.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * A period is available when it is a year of four digits, alone or followed by a quarter
     * ("-1T".."-4T") or the whole-year marker ("-%T", "-T"), and the year is not in the future.
     */
    public boolean isPeriodAvailable(String period) {
        if (period == null) {
            return false;
        }
        Matcher matcher = PERIOD_PATTERN.matcher(period);
        if (!matcher.matches()) {
            return false;
        }
        int year = Integer.parseInt(matcher.group(1));
        return year <= Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Tells the user the typed period cannot be consulted and leaves the free period controls
     * open to change it.
     */
    public void setSyncMessage(String period) {
        DialogUtils.showMessage(getString(R.string.Atencion), getString(R.string.Hint_Period_message), this);
        customPeriodActive = true;
        applyPeriodMode();
    }

    /**
     * Keeps the toolbar from being brought in step with the stored period until the next section
     * is shown, so a period being applied by the section is not overwritten.
     */
    public void pauseSync() {
        syncPaused = true;
    }

    public void cancelPendingPeriodUpdate() {
        handler.removeCallbacks(periodUpdate);
    }

    private void applyPeriodMode() {
        periodControls.setVisibility(customPeriodActive ? View.VISIBLE : View.GONE);
        MenuItem periodItem = toolbar.getMenu().findItem(R.id.period);
        if (periodItem != null) {
            periodItem.setVisible(!customPeriodActive);
        }
    }

    private String yearOf(String period) {
        if (period != null) {
            int dash = period.indexOf('-');
            if (dash > -1) {
                return period.substring(0, dash);
            }
            if (period.length() == 4) {
                return period;
            }
        }
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem periodItem = menu.findItem(R.id.period);
        if (periodItem != null) {
            periodItem.setVisible(!customPeriodActive);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    // ********************** LIFECYCLE **********************

    @Override
    protected void onResume() {
        super.onResume();
        if (!syncPaused) {
            handler.postDelayed(periodUpdate, PERIOD_UPDATE_DELAY_MS);
        }
    }

    @Override
    protected void onPause() {
        cancelPendingPeriodUpdate();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_CUSTOM_PERIOD, customPeriodActive);
    }

    @Override
    protected void onDestroy() {
        cancelPendingPeriodUpdate();
        presenter.detachView();
        super.onDestroy();
    }

    // ********************** BACK NAVIGATION **********************

    public void setOnBackPressedHandler(OnBackPressedHandler handler) {
        this.onBackPressedHandler = handler;
    }

    public void removeOnBackPressedHandler() {
        this.onBackPressedHandler = null;
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        if (onBackPressedHandler != null && onBackPressedHandler.onBackPressed()) {
            return;
        }
        if (backHandler != null) {
            // The section deals with the press itself, whatever it answers: the disk goes up a
            // folder (false) or leaves the screen (true).
            backHandler.isBackHandled();
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && menuFragment != null) {
            menuFragment.goBackToHome();
            return;
        }
        super.onBackPressed();
    }
}
