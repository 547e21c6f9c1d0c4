/*
 * Shows a paged list of invoices for one period, either issued (mode 1) or received (mode 2),
 * backed by an InvoiceListLoader. Mode and period come from the two factory methods and are saved
 * and restored with the instance state. After super.onCreate they are pushed into the loader, and
 * onResume submits an empty query so the list loads on every resume. A broadcast whose integer
 * extra equals the mode marks a pending scroll to the top, carried out by the next setItems while
 * the fragment is visible. Clicks go to a parent implementing OnInvoiceClickListener, and the
 * adapter is built with the current user's VAT name.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.adapters.ClickableListAdapter;
import com.jalnonix.core.adapters.InvoiceAdapter;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.presenters.InvoiceListLoader;
import com.jalnonix.core.ui.fragments.BaseListFragment;
import com.v2msoft.jalnonix.R;

import java.util.List;

public class InvoiceListFragment extends BaseListFragment<Invoice> {

    /**
     * 1 for issued, 2 for received; compared against the broadcast's "INTENT_UPDATE_TYPE_INVOICE"
     * extra. It is 0 when neither factory was used and there is no saved state.
     */
    private int issuedReceivedMode;
    private String period;
    /**
     * Set or cleared by the receiver; cleared in setItems once the scroll runs.
     */
    private boolean scrollToTopPending;

    /**
     * The flag is overwritten, not only set. In a received list (mode 2), an extra of 2 sets it,
     * an extra of 1 clears a pending scroll, and an intent without the extra leaves it as it was.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent != null) && (intent.getExtras() != null) && intent.getExtras().containsKey("INTENT_UPDATE_TYPE_INVOICE")) {
                InvoiceListFragment.this.scrollToTopPending = (intent.getExtras().getInt("INTENT_UPDATE_TYPE_INVOICE") == InvoiceListFragment.this.issuedReceivedMode);
            }
        }
    };

    //  ********************** CONSTRUCTOR **********************

    public static InvoiceListFragment newIssuedInstance(String period) {
        InvoiceListFragment fragment = new InvoiceListFragment();
        // Issued invoices mode
        fragment.issuedReceivedMode = 1;
        fragment.period = period;

        return fragment;
    }

    public static InvoiceListFragment newReceivedInstance(String period) {
        InvoiceListFragment fragment = new InvoiceListFragment();
        // Received invoices mode
        fragment.issuedReceivedMode = 2;
        fragment.period = period;

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time onResume runs, an empty query is submitted again, so the list is reloaded with the
        // current mode and period.
        this.presenter.submitQuery("");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the reads in onCreate; they use an "extra:" prefix, unlike the
        // expense list.
        outState.putInt("extra:issued_received_mode", this.issuedReceivedMode);
        outState.putString("extra:period", this.period);
    }

    //  ********************** GETTER / SETTER **********************

    public void setPeriod(String period) {
        this.period = period;

        // The loader takes the period through setQuery, while submitQuery("") starts the reload.
        InvoiceListLoader contextPresenter = (InvoiceListLoader) this.presenter;
        contextPresenter.setQuery(period);
        this.presenter.submitQuery("");
    }

    @Override
    protected ClickableListAdapter<Invoice, ?> createAdapter() {
        // With no signed-in user, the adapter is built with a null VAT name.
        MeUser user = JalnonixApplication.getInstance().getMeUser();
        String vatName = (user != null) ? user.getVatName() : null;

        return new InvoiceAdapter(vatName);
    }

    @Override
    protected InvoiceListLoader createPresenter() {
        // No mode or period is set here; onCreate supplies both after the base class creates the
        // loader.
        return new InvoiceListLoader();
    }

    @Override
    protected int getTitleResId() {
        return 0;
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
    protected String getRequestKey() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unlike the expense list, this list restores its fields after super.onCreate and then pushes
        // mode and period into the presenter itself. The presenter therefore gets them even though
        // createPresenter sets neither.
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // getInt yields 0 if the key is absent.
            this.issuedReceivedMode = savedInstanceState.getInt("extra:issued_received_mode");
            this.period = savedInstanceState.getString("extra:period");
        }

        InvoiceListLoader presenter = (InvoiceListLoader) this.presenter;
        presenter.setMode(this.issuedReceivedMode);
        presenter.setQuery(this.period);

        // The same action as the expense list; the extra decides which invoice list reacts.
        this.getContext().registerReceiver(this.updateReceiver, new IntentFilter("INTENT_UPDATE_TOP_LIST"));
    }

    @Override
    protected boolean isFabShown() {
        return false;
    }

    @Override
    protected boolean isExtendedFabVisible() {
        return false;
    }

    @Override
    public void setItems(List<Invoice> items) {
        super.setItems(items);

        // The scroll waits for fresh items and for isVisible() to hold. A flag left set carries over to a
        // later setItems.
        if (this.scrollToTopPending && this.isVisible()) {
            this.scrollToTopPending = false;

            if (this.recyclerView != null) {
                // The list view may be absent, and then the flag is dropped without scrolling.
                this.recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void onItemSelected(Invoice invoice) {
        super.onItemSelected(invoice);

        Fragment parent = this.getParentFragment();
        if ((parent != null) && (parent instanceof OnInvoiceClickListener)) {
            OnInvoiceClickListener listener = (OnInvoiceClickListener) parent;

            View view = null;
            // The reference may be missing or already cleared, and then null is passed as the
            // transition view.
            if (this.clickedViewRef != null) {
                view = this.clickedViewRef.get();
            }

            listener.onInvoiceClick(invoice, view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.updateReceiver != null) {
            // Removes the registration made in onCreate.
            this.getContext().unregisterReceiver(this.updateReceiver);
        }
    }

    //  ********************** LISTENER **********************

    public interface OnInvoiceClickListener {
        /**
         * transitionView may be null when no clicked view is available.
         */
        void onInvoiceClick(Invoice invoice, View transitionView);
    }
}
