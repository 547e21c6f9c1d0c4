/*
 * Shows a paged list of expenses for one period string, filling in the adapter, presenter,
 * empty-state and FAB hooks of BaseListFragment. The period is set by newInstance and saved with
 * the instance state. It is restored in onCreate ahead of super.onCreate, reaches the
 * ExpenseListLoader through setFilter, and can be changed later with setPeriod. An
 * "INTENT_UPDATE_TOP_LIST" broadcast marks a pending scroll, which the next setItems performs
 * while the fragment is visible. A selected expense is passed, with the clicked view if one is
 * still held, to a parent fragment implementing OnExpenseClickListener.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalnonix.core.adapters.ClickableListAdapter;
import com.jalnonix.core.adapters.ExpensesAdapter;
import com.jalnonix.core.api.models.expense.Expense;
import com.jalnonix.core.presenters.ExpenseListLoader;
import com.jalnonix.core.presenters.PagedListPresenter;
import com.jalnonix.core.ui.fragments.BaseListFragment;
import com.v2msoft.jalnonix.R;

import java.util.List;

public class ExpenseListFragment extends BaseListFragment<Expense> {

    /**
     * Filter handed to the presenter; stays null when the fragment is built without newInstance
     * and has no saved state.
     */
    private String period;
    /**
     * Written by the receiver and read and cleared in setItems.
     */
    private boolean scrollToTopPending;

    /**
     * Registered in onCreate and unregistered in onDestroy. It ignores the intent's contents, so
     * every matching broadcast requests a scroll.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            scrollToTopPending = true;
        }
    };

    //  ********************** CONSTRUCTOR **********************

    public static ExpenseListFragment newInstance(String period) {
        // The period goes into a field rather than fragment arguments, so it survives recreation
        // only through onSaveInstanceState.
        ExpenseListFragment fragment = new ExpenseListFragment();
        fragment.period = period;

        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // This key must match the one read back in onCreate.
        outState.putString("param:period", this.period);
    }

    //  ********************** GETTER / SETTER **********************

    public void setPeriod(String period) {
        // Assumes the presenter already exists and is the ExpenseListLoader built in
        // createPresenter. The empty query reloads the list under the new filter.
        this.period = period;

        ExpenseListLoader contextPresenter = (ExpenseListLoader) this.presenter;
        contextPresenter.setFilter(period);
        contextPresenter.submitQuery("");
    }

    @Override
    protected ClickableListAdapter<Expense, ?> createAdapter() {
        return new ExpensesAdapter();
    }

    @Override
    protected PagedListPresenter<Expense> createPresenter() {
        ExpenseListLoader presenter = new ExpenseListLoader();
        presenter.setFilter(this.period);

        return presenter;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getNoItemsImageResId() {
        return R.drawable.ic_no_expenses;
    }

    @Override
    protected int getNoItemsTextResId() {
        return R.string.no_se_han_encontrado_gastos;
    }

    @Override
    protected String getRequestKey() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The period is restored before super.onCreate runs, so anything set up there from this field
        // sees the saved value.
        if (savedInstanceState != null && savedInstanceState.containsKey("param:period")) {
            this.period = savedInstanceState.getString("param:period");
        }

        // InvoiceListFragment registers the same action, so one broadcast reaches both lists.
        this.getContext().registerReceiver(this.updateReceiver, new IntentFilter("INTENT_UPDATE_TOP_LIST"));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemSelected(Expense expense) {
        // The base class handles the selection first; the parent is notified afterwards.
        super.onItemSelected(expense);

        Fragment parent = this.getParentFragment();

        // Without a parent implementing the listener, the click goes no further than the base
        // class.
        if ((parent != null) && (parent instanceof OnExpenseClickListener)) {
            OnExpenseClickListener listener = (OnExpenseClickListener) parent;

            // The stored reference can be missing or already cleared, in which case the listener
            // gets a null transition view.
            View view = null;
            if (this.clickedViewRef != null) {
                view = this.clickedViewRef.get();
            }

            listener.onExpenseClick(expense, view);
        }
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
    public void setItems(List<Expense> items) {
        super.setItems(items);

        // The flag is cleared only when isVisible() holds. Otherwise it stays set and a later setItems
        // performs the scroll.
        if (this.scrollToTopPending && this.isVisible()) {
            this.scrollToTopPending = false;

            // The list view may not exist yet, and then the flag is cleared without any scroll.
            if (this.recyclerView != null) {
                this.recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.updateReceiver != null) {
            // Drops the registration made in onCreate so the context no longer holds this
            // fragment's receiver.
            this.getContext().unregisterReceiver(this.updateReceiver);
        }
    }


    //  ********************** LISTENER **********************

    public interface OnExpenseClickListener {
        /**
         * transitionView may be null when no clicked view is available.
         */
        void onExpenseClick(Expense expense, View transitionView);
    }
}
