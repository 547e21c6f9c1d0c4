/*
 * Lets the user pick an invoice from a paged list filtered by invoice type and fiscal period.
 * getSelectedInvoice reads the chosen invoice back from a result intent. onCreate reads the type
 * and remove-element flag from saved state or intent extras. It then builds the presenter and only
 * after that calls the base onCreate. A period spinner in the options menu reloads the list
 * through changePeriod, which clears it, updates the presenter query and initializes again.
 */
package com.jalnonix.core.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.adapters.ClickableListAdapter;
import com.jalnonix.core.adapters.InvoiceAdapter;
import com.jalnonix.core.adapters.PeriodSpinnerAdapter;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.presenters.InvoiceListPresenter;
import com.jalnonix.core.presenters.PagedListPresenter;
import com.jalnonix.core.util.FiscalQuarter;
import com.v2msoft.jalnonix.R;

import java.io.Serializable;

public class ListInvoicesForSelectActivity extends BaseSelectItemActivity {
    /**
     * Stays Issued when neither the extras nor the saved state carry a type.
     */
    Invoice.TYPES invoiceType = Invoice.TYPES.Issued;
    InvoiceListPresenter dataSource;
    /**
     * Not written to the saved state, so a recreated activity starts again at the current quarter.
     */
    private String period = FiscalQuarter.getCurrentQuarterLabel();

    /**
     * Reads the selected invoice from the given intent.
     *
     * @param intent the intent to read
     * @return the Invoice selected or null if the extras are not correct
     */
    public static Invoice getSelectedInvoice(final Intent intent) {
        // Returns null for a missing intent, missing or empty extras, an absent key, or a value
        // that is not an Invoice, so callers must treat null as no invoice read.
        if (intent == null) {
            return null;
        }
        final Bundle extras = intent.getExtras();
        if (extras == null || extras.isEmpty() || !extras.containsKey("extra_selected_item")) {
            return null;
        }

        final Serializable serializable = extras.getSerializable("extra_selected_item");
        if (serializable instanceof Invoice) {
            return ((Invoice) serializable);
        }

        return null;
    }

    public static Intent createIntent(Context context, final boolean showRemoveElement) {
        final Intent intent = new Intent(context, ListInvoicesForSelectActivity.class);
        // The type is always Issued when the activity is started through this factory.
        intent.putExtra("extra:type", Invoice.TYPES.Issued);
        intent.putExtra("extra:withRemoveElement", showRemoveElement);
        return intent;
    }


    private boolean showRemoveElement = false;

    @Override
    public void showSearchQuery(String message) {
        // Does nothing while searchView is null. The query is set without submitting, and the view
        // is expanded so that the query is visible.
        if (null != searchView) {
            searchView.setQuery(message, false);
            searchView.setIconified(false);
        }

    }

    @Override
    protected int getTitleResId() {
        return R.string.Accounting_select;
    }

    @Override
    protected ClickableListAdapter createAdapter() {
        final MeUser meUser = JalnonixApplication.getInstance().getMeUser();
        // vatName is null when no user is loaded.
        final String vatName = meUser != null ? meUser.getVatName() : null;
        return new InvoiceAdapter(vatName);
    }

    @Override
    protected PagedListPresenter createPresenter() {
        // Returns the presenter built in onCreate, which is still null if this is called before it
        // is assigned.
        return dataSource;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.empty;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras = null;
        // After recreation the saved state replaces the intent extras as the source of type and
        // flag.
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
        } else {
            extras = savedInstanceState;
        }

        if (extras != null && extras.containsKey("extra:type")) {
            invoiceType = (Invoice.TYPES) extras.getSerializable("extra:type");
        }
        if (extras != null && extras.containsKey("extra:withRemoveElement")) {
            showRemoveElement = extras.getBoolean("extra:withRemoveElement");
        }

        // Built before super.onCreate so that createPresenter already has a presenter if the base
        // class asks for it during creation.
        dataSource = new InvoiceListPresenter(invoiceType, period);
        super.onCreate(savedInstanceState);


        // Reached only on a first start whose intent has no extras; accepting the alert finishes
        // the activity.
        if (extras == null) {
            DialogUtils.showSimpleAlert(this, getString(R.string.Atencion), getString(R.string.error_takin_necessary_data_screen), getString(R.string.Aceptar), (dialog1, which) -> closeOnAcknowledge(dialog1, which));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys as the intent extras, so onCreate reads both sources the same
        // way.
        outState.putSerializable("extra:type", invoiceType);
        outState.putBoolean("extra:withRemoveElement", showRemoveElement);
    }

    private void closeOnAcknowledge(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.period, menu);

        final View view = menu.findItem(R.id.period).getActionView();
        // Returns false when the action view is not a Spinner, in which case the menu is not
        // shown.
        if (view instanceof Spinner) {
            final Spinner spinner = (Spinner) view;
            final PeriodSpinnerAdapter periodAdapter = new PeriodSpinnerAdapter(getApplicationContext(), true);
            spinner.setAdapter(periodAdapter);

            final JalnonixApplication application = JalnonixApplication.getInstance();
            String current = period;
            // A period containing "%" is replaced for display and in the application by the
            // current quarter, while this.period keeps its old value.
            if (current.contains("%")) {
                current = FiscalQuarter.getCurrentQuarterLabel();
                application.setCurrentPeriod(current);
            }

            int position = periodAdapter.findPosition(current);
            spinner.setSelection(position);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The first callback comes from the initial setSelection and is ignored
                    if (skipNextSelection) {
                        skipNextSelection = false;
                        return;
                    }
                    final String period = periodAdapter.getItemAt(position);
                    changePeriod(period);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            return true;
        }

        return false;
    }

    /**
     * Changes the current period
     *
     * @param period the new period
     */
    public void changePeriod(final String period) {
        // Clearing comes before the query change, so items from the old period are gone before
        // initialize loads the new ones.
        clear();
        this.period = period;
        dataSource.setQuery(this.period);
        initialize();
    }

    @Override
    protected int getEmptyMessageResId() {
        return R.string.Accounting_Eliminar_seleccion;
    }

    @Override
    public int getEmptyIconResId() {
        return R.drawable.unselect;
    }

    @Override
    protected int getNoItemsImageResId() {
        return R.drawable.ic_no_invoices;
    }

    @Override
    protected int getNoItemsTextResId() {
        return R.string.no_se_han_encontrado_facturas;
    }

    @Override
    protected boolean shouldShowNoEntity() {
        // The "no entity" choice is offered only when the caller asked for the remove element.
        if (showRemoveElement) {
            return true;
        }
        return false;
    }

    /**
     * Shared with the spinner listener and never set back to true, so only the first selection
     * callback after creation is skipped.
     */
    boolean skipNextSelection = true;

}
