/*
 * Shows issued invoices, received invoices and expenses as three pager tabs, with a speed-dial
 * button for creating entries and a period spinner in the toolbar menu. onCreateView binds the
 * views, reads the OCR flag, builds the pager and speed dial, then creates both presenters. Later
 * the options menu adds the period spinner and the toolbar buttons, which pass period changes to
 * the invoice presenter. The chosen period is kept in the application singleton and reaches the
 * list pages through the pager adapter in applyPeriod. The OCR flag decides which speed-dial items
 * each tab shows and what the main button opens, and row clicks open detail fragments in
 * MainActivity, animated when the row views are found.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.FeatureFlags;
import com.jalnonix.core.adapters.PeriodSpinnerAdapter;
import com.jalnonix.core.adapters.entities.AccountingPagerAdapter;
import com.jalnonix.core.api.models.expense.Expense;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.controls.InvoiceStatus;
import com.jalnonix.core.data.base.BaseView;
import com.jalnonix.core.data.base.SerieSelectionView;
import com.jalnonix.core.presenters.InvoicePresenter;
import com.jalnonix.core.presenters.OcrExpensePresenter;
import com.jalnonix.core.util.FiscalQuarter;
import com.jalnonix.core.util.HintPreferences;
import com.jalnonix.core.util.SdkVersionChecker;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.dialogs.TooltipHelper;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.activities.NavigationDrawerActivity;
import com.jalnonix.core.ui.fragments.BaseFragment;
import com.jalnonix.core.ui.fragments.BaseProgressFragment;
import com.jalnonix.core.ui.fragments.ocr.OCRTutorialFragment;
import com.google.android.material.tabs.TabLayout;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Serves as the click listener for both list types and as the view of both presenters; the period
 * callbacks selectPeriod, applyPeriod, refreshPeriod and pausePeriodSync reach into the toolbar
 * spinner, the pager adapter or the hosting MainActivity.
 */
public class InvoicingFragment extends BaseProgressFragment implements InvoiceListFragment.OnInvoiceClickListener, ExpenseListFragment.OnExpenseClickListener, BaseView, SerieSelectionView {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.overlay)
    SpeedDialOverlayLayout speedDialOverlayLayout;

    @BindView(R.id.speed_dial_view)
    SpeedDialView speedDialView;

    /**
     * Created once per fragment instance and kept when the view is rebuilt, so the period given at
     * construction is the one current at first creation; later changes go through updateFilter.
     */
    private AccountingPagerAdapter pagerAdapter;

    /**
     * Created in onCreateView and used for OCR capture, saved state and activity results; it is
     * non-null only after the first onCreateView.
     */
    private OcrExpensePresenter ocrPresenter;
    /**
     * Receives every period change from the spinner and the toolbar buttons; each of those callers
     * checks it for null first.
     */
    private InvoicePresenter invoicePresenter;
    /**
     * Set only when the menu's period action view is a Spinner; while it stays null, selectPeriod
     * does nothing.
     */
    private Spinner periodSpinner;
    /**
     * Computed in onCreateView; when true, tabs 1 and 2 get a two-item speed dial and their main
     * button no longer opens an editor directly.
     */
    private boolean ocrEnabled;

    /**
     * Builds an action with the add icon, using backgroundColor for both the small button and its
     * label and textColor for the label text, then inserts it at atPosition. The colors are
     * resource ids resolved against the fragment's context, so the fragment must be attached.
     */
    private void addSpeedDialAction(int id, int textResource, int backgroundColor,
                                    int textColor, int atPosition) {

        final SpeedDialActionItem ocrOption = new SpeedDialActionItem.Builder(id,
                R.drawable.ic_add)
                .setLabel(getString(textResource))
                .setFabBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor))
                .setLabelBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor))
                .setLabelColor(ContextCompat.getColor(getContext(), textColor))
                .create();

        speedDialView.addActionItem(ocrOption, atPosition);
    }

    /**
     * The three labels fix the page order that titleForTab and both speed-dial listeners rely on
     * by position 0, 1 and 2.
     */
    private void setupViewPager() {
        final String[] labels = new String[]{
                getString(R.string.Emitidas),
                getString(R.string.Recibidas),
                getString(R.string.Gastos)
        };

        final JalnonixApplication sApp = JalnonixApplication.getInstance();
        String period = sApp.getCurrentPeriod();
        // A period containing '%' is not used for filtering: it is replaced by the current quarter
        // label and written back to the application, so later reads, including the one in
        // onCreateOptionsMenu, get a concrete period.
        if (period.contains("%"))
        {
            period = FiscalQuarter.getCurrentQuarterLabel();
            sApp.setCurrentPeriod(period);
        }

        // Reusing the adapter keeps its child pages when the view is rebuilt; it uses
        // getChildFragmentManager, so the pages belong to this fragment.
        if (null == pagerAdapter)
        {
            pagerAdapter = new AccountingPagerAdapter(getChildFragmentManager(), labels, period);
        }
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 is at least the page count, so all three pages stay alive and are not
        // rebuilt on tab switches.
        viewPager.setOffscreenPageLimit(3);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            // titleForTab also rearranges the speed-dial items, so selecting a tab updates the
            // button menu even when there is no action bar.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int page = tab.getPosition();
                final String title = titleForTab(page);
                if (actionBar != null)
                {
                    actionBar.setTitle(title);
                }
            }
        });
    }

    /**
     * Removes the speed-dial action with the given id; titleForTab uses it to clear items added
     * for another tab.
     */
    private void showSpeedDialMenu(int itemId) {
        speedDialView.removeActionItemById(itemId);
    }

    /**
     * Returns the title for a page and, as a side effect, sets that page's speed-dial items. Page
     * 0 removes all three items so the main button acts alone. With OCR enabled, pages 1 and 2
     * drop the other page's item, then put their own create item at position 0 and the OCR item at
     * position 1. For example, moving from page 1 to page 2 removes nueva_factura_recibida and
     * adds nuevo_gasto and the ticket OCR item. Without OCR, pages 1 and 2 change no items.
     */
    private String titleForTab(int page) {
       switch (page) {
           case 0:
               showSpeedDialMenu(R.id.ocr_new);
               showSpeedDialMenu(R.id.nuevo_gasto);
               showSpeedDialMenu(R.id.nueva_factura_recibida);
               return getString(R.string.Facturas);

           case 1:
               // 1. 'New invoice'
               // 2. 'OCR Invoice'
               if (ocrEnabled) {
                   showSpeedDialMenu(R.id.nuevo_gasto);
                   addSpeedDialAction(R.id.nueva_factura_recibida, R.string.Nueva_factura_recibida, R.color.fr_background, R.color.white, 0);
                   addSpeedDialAction(R.id.ocr_new, R.string.ocr_speeddial_reconocer_factura, R.color.white, R.color.add_blue, 1);
               }
               return getString(R.string.Facturas);
           case 2:
               // 1. 'New expense'
               // 2. 'OCR ticket'
               if (ocrEnabled) {
                   showSpeedDialMenu(R.id.nueva_factura_recibida);
                   addSpeedDialAction(R.id.nuevo_gasto, R.string.Nuevo_gasto, R.color.nuevo_gasto_background, R.color.white, 0);
                   addSpeedDialAction(R.id.ocr_new, R.string.ocr_speeddial_reconocer_ticket, R.color.white, R.color.add_blue, 1);
               }
               return getString(R.string.Gastos);
           // Any other position falls back to the invoices title and leaves the speed dial as it
           // is.
           default:
               return getString(R.string.Facturas);
       }
    }

    /**
     * Creates and attaches the presenter only once, so repeated onCreateView calls keep the same
     * presenter.
     */
    private void initInvoicePresenter()
    {
        if (null == invoicePresenter)
        {
            invoicePresenter = new InvoicePresenter();
            invoicePresenter.attachView(this);
        }
    }
    /**
     * Same once-only creation as initInvoicePresenter, for the OCR presenter.
     */
    private void initOcrPresenter()
    {
        if (null == ocrPresenter) {
            ocrPresenter = new OcrExpensePresenter();
            ocrPresenter.attachView(this);
        }
    }

    /**
     * Reads the exercise text and the selected quarter from the MainActivity toolbar and sends
     * them joined by a dash, so text "A" with quarter "B" becomes "A-B". Nothing happens when
     * either view is missing. Once both are found the keyboard is hidden, but the period is sent
     * only while the fragment is added and the presenter exists.
     */
    private void applyPeriodFilter(final MainActivity activity, final View view)
    {
        EditText editExercise = activity.getToolbar().findViewById(R.id.editTextAno);
        Spinner spinnerQuarter = activity.getToolbar().findViewById(R.id.spinnerTrimestre);
        if ((null != editExercise) && (null != spinnerQuarter))
        {
            DialogUtils.hideKeyboard(editExercise);
            final String exercise = editExercise.getText().toString();
            // The quarter spinner's selected item must be a String, or this cast throws
            // ClassCastException.
            final String period = (String)spinnerQuarter.getSelectedItem();
            if (isAdded())
            {
                if (null != invoicePresenter)
                {
                    invoicePresenter.changePeriod(exercise + "-" +period);
                }
            }
        }
    }

    /**
     * The keyboard is hidden even when isAdded() is false and nothing else happens.
     */
    private void cancelPeriodFilter(ImageButton butCancel, final MainActivity activity, final View view)
    {
        DialogUtils.hideKeyboard(butCancel);
        // cancelPeriodChange is reached only while the fragment is added, an activity was given
        // and the presenter exists.
        if (isAdded() && (null != activity))
        {
            if (isAdded())
            {
                if (null != invoicePresenter)
                {
                    invoicePresenter.cancelPeriodChange();
                }
            }
        }
    }

    /**
     * Only a MainActivity host gets period actions: its toolbar is refreshed, then the confirm and
     * cancel buttons, when present, are wired to applyPeriodFilter and cancelPeriodFilter.
     */
    private void setupPeriodActions(final Activity activity, final Menu menu) {

        if (activity instanceof MainActivity) {

            final MainActivity mainActivity = (MainActivity) activity;
            mainActivity.refreshToolbar(true, false);
            ImageButton butConfirm = mainActivity.getToolbar().findViewById(R.id.imageButtonAceptar);
            if (null != butConfirm)
            {
                butConfirm.setOnClickListener(view -> applyPeriodFilter(mainActivity, view));
            }
            ImageButton butCancel = mainActivity.getToolbar().findViewById(R.id.imageButtonCancelar);
            if (null != butCancel)
            {
                butCancel.setOnClickListener(view -> cancelPeriodFilter(butCancel, mainActivity, view));
            }

            // if the period item is hidden -> apply the typed period
            final MenuItem period = menu.findItem(R.id.period);
            if (null != period)
            {
                if (!period.isVisible())
                {
                    // callOnClick runs the listener set above at once, so the typed period is sent
                    // to the presenter while the menu is still being built.
                    butConfirm.callOnClick();
                }
            }
        }
    }

    /**
     * Both listeners read the pager position at click time, so they follow whichever tab is
     * showing, not the one shown at setup.
     */
    private void setupSpeedDial()
    {
        speedDialView.setOverlayLayout(speedDialOverlayLayout);

        // On page 0 the main button always opens a new issued-invoice editor. Pages 1 and 2 open
        // their editors only when OCR is off, because with OCR on they carry action items instead.
        // Otherwise the listener passes null to showFragmentInMain.
        speedDialView.setOnChangeListener(new SpeedDialView.OnChangeListener() {
            @Override
            public boolean onMainActionSelected() {

                int currentTab = viewPager.getCurrentItem();
                BaseFragment fragment = null;

                switch (currentTab) {
                    case 0:
                        fragment = EditInvoiceFragment.newIssuedInstance(true);
                        break;

                    case 1:
                        if (!ocrEnabled) {
                            fragment = EditInvoiceFragment.newReceivedInstance(true);
                        }

                        break;

                    case 2:
                        if (!ocrEnabled) {
                            fragment = ContabilidadEditExpenseFragment.newCreateInstance(true);
                        }

                        break;
                }

                showFragmentInMain(fragment);

                return false;
            }

            @Override
            public void onToggleChanged(boolean z) { }
        });

        // An action item picked on page 0 still opens the issued-invoice editor. On pages 1 and 2
        // the item id decides: ocr_new takes the OCR path and any other id opens the normal
        // editor.
        speedDialView.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {

            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {

                int currentTab = viewPager.getCurrentItem();
                Fragment fragment = null;

                switch (currentTab) {
                    case 0:
                        fragment = EditInvoiceFragment.newIssuedInstance(true);
                        break;

                    case 1:
                        fragment = newInvoiceFragment(actionItem.getId());
                        break;

                    case 2:
                        fragment = newExpenseFragment(actionItem.getId());
                        break;
                }

                showFragmentInMain(fragment);

                return false;
            }

            private Fragment newInvoiceFragment(final int actionId) {
                if (actionId != R.id.ocr_new) {
                    return EditInvoiceFragment.newReceivedInstance(true);
                } else {
                    return ocrFragment(/* isExpense: */ false);
                }
            }

            private Fragment newExpenseFragment(final int actionId) {
                if (actionId != R.id.ocr_new) {
                    return ContabilidadEditExpenseFragment.newCreateInstance(true);
                } else {
                    return  ocrFragment(/* isExpense: */ true);
                }
            }

            // Until the preference hints:ocr_tutorial_shown is true, returns the tutorial fragment
            // for an expense or a received invoice, chosen by isExpense; this method never sets
            // that flag itself. Once the flag is set, it asks the OCR presenter for a new expense
            // or received invoice and returns null, so showFragmentInMain receives null.
            private Fragment ocrFragment(boolean isExpense) {
                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                final boolean alreadyShown = preferences.getBoolean("hints:ocr_tutorial_shown", false);

                if (!alreadyShown) {
                    return OCRTutorialFragment.newInstance(isExpense);
                } else {
                    if (isExpense) {
                        ocrPresenter.newExpense();
                    } else {
                        ocrPresenter.newReceivedInvoice();
                    }
                }

                return null;
            }
        });
    }

    /**
     * Moves the toolbar spinner to the given period, but only when the spinner exists and uses a
     * PeriodSpinnerAdapter; the index comes from the adapter's findPosition.
     */
    @Override
    public void selectPeriod(final String period)
    {
        if ((null != periodSpinner) && (null != periodSpinner.getAdapter()))
        {
            if (periodSpinner.getAdapter() instanceof PeriodSpinnerAdapter)
            {
                final PeriodSpinnerAdapter adapter = (PeriodSpinnerAdapter)periodSpinner.getAdapter();
                final int itemIndex = adapter.findPosition(period);
                // The period already shown is left as it is: selecting it again would report it
                // to the listener once more, which comes back here.
                if (itemIndex != periodSpinner.getSelectedItemPosition())
                {
                    periodSpinner.setSelection(itemIndex);
                }
            }
        }
    }

    /**
     * Calling titleForTab here also restores the current page's speed-dial items on return to the
     * fragment. The speed-dial tooltip appears once, because its shown flag is stored right after
     * it is displayed.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(actionBar != null){
            // The elevation is set to 0 here, and onDestroy() puts back
            // R.dimen.toolbar_elevation.
            actionBar.setElevation(0);
            if(viewPager != null){
                final String title = titleForTab(viewPager.getCurrentItem());
                actionBar.setTitle(title);
            }else{
                actionBar.setTitle(getString(R.string.Facturas));
            }
        }

        final FragmentActivity sActivity = getActivity();
        if (null != sActivity)
        {
            if (!HintPreferences.hasNewInvoiceBeenShown(sActivity))
            {
                TooltipHelper.showAtBottom(sActivity, speedDialView, R.string.Hint_Sabias_que_title, R.string.Hint_Invoices_create);
                HintPreferences.markNewInvoiceShown(sActivity);
            }
        }
    }

    /**
     * Only the OCR presenter's state goes into the bundle; the period is kept in the application
     * singleton and the pager adapter is reused.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (ocrPresenter != null) {
            ocrPresenter.saveState(savedInstanceState);
        }
    }

    /**
     * Stores the period in the application first, then refilters the pages. pagerAdapter must
     * already exist, as setupViewPager ensures from onCreateView, or this throws
     * NullPointerException.
     */
    @Override
    public void applyPeriod(final String period)
    {
        final JalnonixApplication sApp = JalnonixApplication.getInstance();
        sApp.setCurrentPeriod(period);
        pagerAdapter.updateFilter(period);
    }

    /**
     * Runs after onCreateView, so the presenter created there can read back what
     * onSaveInstanceState stored; the bundle is null when there was no saved state.
     */
    @Override
    public void onViewStateRestored(Bundle outState)
    {
        super.onViewStateRestored(outState);

        if (ocrPresenter != null) {
            ocrPresenter.restoreState(outState);
        }
    }

    /**
     * Does nothing unless hosted by MainActivity, which performs the refresh.
     */
    @Override
    public void refreshPeriod()
    {
        if ((null != getActivity()) && (getActivity() instanceof MainActivity))
        {
            final MainActivity mainActivity = (MainActivity)getActivity();
            mainActivity.refreshPeriod();
        }
    }

    /**
     * Opens the invoice detail in MainActivity. On Lollipop and later, if the row's number,
     * client, date and status views are all found, the row and these views get transition names
     * and the detail opens with a shared-element animation under the tag FRAGMENT_VIEW_INVOICE.
     * Otherwise it opens through a plain showFragment. A host other than MainActivity opens
     * nothing.
     */
    @Override
    public void onInvoiceClick(Invoice invoice, View view) {
        Timber.d("Showing invoice [%d]", invoice.getId());

        Fragment newFragment = ContabilidadViewFacturaFragment.newInstance(invoice);
        final FragmentActivity activity = getActivity();

        if (activity instanceof MainActivity) {
            NavigationDrawerActivity mainActivity = (MainActivity) activity;
            if (view != null && SdkVersionChecker.isAtLeastLollipop()) {
                TextView number = (TextView) view.findViewById(R.id.invoice_title);
                TextView name = (TextView) view.findViewById(R.id.invoice_client);
                TextView date = (TextView) view.findViewById(R.id.invoice_date);
                InvoiceStatus status = view.findViewById(R.id.invoice_status);
                ImageView aeat = view.findViewById(R.id.aeat_badge);

                if(number != null && name != null && date != null && status != null) {
                    // The detail fragment's views must carry the same names for the transition to
                    // pair them with these.
                    ViewCompat.setTransitionName(view, "TRANSITION_PARAM_CONTAINER");
                    ViewCompat.setTransitionName(number, "TRANSITION_PARAM_NUMBER");
                    ViewCompat.setTransitionName(name, "TRANSITION_PARAM_CLIENT");
                    ViewCompat.setTransitionName(date, "TRANSITION_PARAM_DATE");
                    ViewCompat.setTransitionName(status, "TRANSITION_PARAM_STATUS");
                    ViewCompat.setTransitionName(aeat, "TRANSITION_PARAM_AEAT");
                    // Inflated twice, so the return transition of this fragment and the enter
                    // transition of the new one are separate instances.
                    Transition changeTransition = TransitionInflater.from(getContext()).inflateTransition(R.transition.trans_move);
                    setSharedElementReturnTransition(changeTransition);
                    changeTransition = TransitionInflater.from(getContext()).inflateTransition(R.transition.trans_move);
                    newFragment.setSharedElementEnterTransition(changeTransition);
                    List<Pair<View, String>> pairs = new ArrayList<>();
                    pairs.add(new Pair<>(view, "TRANSITION_PARAM_CONTAINER"));
                    pairs.add(new Pair<>(number, "TRANSITION_PARAM_NUMBER"));
                    pairs.add(new Pair<>(name, "TRANSITION_PARAM_CLIENT"));
                    pairs.add(new Pair<>(date, "TRANSITION_PARAM_DATE"));
                    pairs.add(new Pair<>(status, "TRANSITION_PARAM_STATUS"));
                    pairs.add(new Pair<>(aeat, "TRANSITION_PARAM_AEAT"));
                    mainActivity.replaceWithSharedElements(newFragment, pairs, "FRAGMENT_VIEW_INVOICE");
                    return;
                }
            }
            mainActivity.showFragment(newFragment);
        }
    }

    /**
     * Pauses syncing and cancels any pending period update on a MainActivity host; other hosts are
     * ignored.
     */
    @Override
    public void pausePeriodSync()
    {
        final FragmentActivity activity = getActivity();
        if ((null != activity) && (activity instanceof MainActivity))
        {
            final MainActivity mainActivity = (MainActivity)activity;
            mainActivity.pauseSync();
            mainActivity.cancelPendingPeriodUpdate();
        }
    }

    /**
     * Same flow as onInvoiceClick, with the amount view as an extra required and shared element
     * and the tag FRAGMENT_VIEW_EXPENSE.
     */
    @Override
    public void onExpenseClick(Expense expense, View view) {
        Timber.d("Show expense [%d]", expense.getId());

        Fragment newFragment = ContabilidadViewExpenseFragment.newInstance(expense);
        final FragmentActivity activity = getActivity();

        if (activity instanceof MainActivity) {
            NavigationDrawerActivity mainActivity = (MainActivity) activity;
            if (view != null && SdkVersionChecker.isAtLeastLollipop()) {
                TextView number = (TextView) view.findViewById(R.id.expense_title);
                TextView name = (TextView) view.findViewById(R.id.expense_client);
                TextView date = (TextView) view.findViewById(R.id.expense_date);
                TextView amount = (TextView) view.findViewById(R.id.expense_amount);
                TextView status = view.findViewById(R.id.status);
                ImageView aeat = view.findViewById(R.id.aeat_badge);

                if(number != null && name != null && date != null && amount != null && status != null) {
                    ViewCompat.setTransitionName(view, "TRANSITION_PARAM_CONTAINER");
                    ViewCompat.setTransitionName(number, "TRANSITION_PARAM_NUMBER");
                    ViewCompat.setTransitionName(name, "TRANSITION_PARAM_CLIENT");
                    ViewCompat.setTransitionName(date, "TRANSITION_PARAM_DATE");
                    ViewCompat.setTransitionName(amount, "TRANSITION_PARAM_AMOUNT");
                    ViewCompat.setTransitionName(status, "TRANSITION_PARAM_STATUS");
                    ViewCompat.setTransitionName(aeat, "TRANSITION_PARAM_AEAT");
                    Transition changeTransition = TransitionInflater.from(getContext()).inflateTransition(R.transition.trans_move);
                    setSharedElementReturnTransition(changeTransition);
                    changeTransition = TransitionInflater.from(getContext()).inflateTransition(R.transition.trans_move);
                    newFragment.setSharedElementEnterTransition(changeTransition);
                    List<Pair<View, String>> pairs = new ArrayList<>();
                    pairs.add(new Pair<>(view, "TRANSITION_PARAM_CONTAINER"));
                    pairs.add(new Pair<>(number, "TRANSITION_PARAM_NUMBER"));
                    pairs.add(new Pair<>(name, "TRANSITION_PARAM_CLIENT"));
                    pairs.add(new Pair<>(date, "TRANSITION_PARAM_DATE"));
                    pairs.add(new Pair<>(amount, "TRANSITION_PARAM_AMOUNT"));
                    pairs.add(new Pair<>(status, "TRANSITION_PARAM_STATUS"));
                    pairs.add(new Pair<>(aeat, "TRANSITION_PARAM_AEAT"));
                    mainActivity.replaceWithSharedElements(newFragment, pairs, "FRAGMENT_VIEW_EXPENSE");
                    return;
                }
            }
            mainActivity.showFragment(newFragment);
        }
    }

    /**
     * Passes results on to the OCR presenter after the default handling, so OCR flows started from
     * this fragment end here; ocrPresenter must have been created in onCreateView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ocrPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the period menu each time options are created. The spinner gets a fresh
     * PeriodSpinnerAdapter and starts at the application's current period, with the same '%'
     * replacement as setupViewPager. Its selection listener sends the chosen label to the invoice
     * presenter. Without an activity the method returns early and leaves the menu unchanged.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        final Activity sActivity = getActivity();
        if (null == sActivity)
        {
            return;
        }

        sActivity.getMenuInflater().inflate(R.menu.period, menu);
        final MenuItem periodItem = menu.findItem(R.id.period);
        if (null != periodItem.getActionView())
        {
            final View actionView = periodItem.getActionView();
            if (actionView instanceof Spinner)
            {
                final Spinner spinner = (Spinner)actionView;
                final PeriodSpinnerAdapter adapter = new PeriodSpinnerAdapter(getContext(), Boolean.TRUE, false);
                spinner.setAdapter(adapter);

                final JalnonixApplication sApp = JalnonixApplication.getInstance();
                String period = sApp.getCurrentPeriod();
                if (period.contains("%"))
                {
                    period = FiscalQuarter.getCurrentQuarterLabel();
                    sApp.setCurrentPeriod(period);
                }
                spinner.setSelection(adapter.findPosition(period));

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                    {
                        final String periodLabel = adapter.getItemAt(position);
                        if (null != invoicePresenter)
                        {
                            invoicePresenter.changePeriod(periodLabel);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent)
                    {
                    }
                });
                // Kept so that selectPeriod can later move the selection.
                periodSpinner = spinner;
            }
        }
        // Must come after the period menu is inflated, because setupPeriodActions looks up its
        // period item.
        setupPeriodActions(sActivity, menu);
    }

    /**
     * Views are bound first, since every later step uses them. The presenters are created last;
     * the listeners set up before that use them only when a click or selection happens.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tablayout_fab, container, false);
        ButterKnife.bind(this, view);

        // OCR counts as enabled only when the build flag, an application instance and the domain
        // setting are all true.
        ocrEnabled = FeatureFlags.OCR_SUPPORTED &&
                        (JalnonixApplication.getInstance()!=null &&
                        JalnonixApplication.getInstance().getDomainConfiguration().isOCREnabled());

        setupViewPager();
        setupSpeedDial();
        setHasOptionsMenu(true);

        initOcrPresenter();
        initInvoicePresenter();

        return view;
    }

    @Override
    public void onDestroy()
    {
        if (actionBar!=null)
        {
            // Restores the elevation that onResume() set to 0.
            actionBar.setElevation(getResources().getDimension(R.dimen.toolbar_elevation));
        }
        super.onDestroy();
    }
}
