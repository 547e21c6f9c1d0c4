/*
 * List screen of stock operations built on BaseListFragment, with a StockOperationPresenter and a
 * right-hand filter drawer. onCreateView binds the drawer, places a RightFilterStockFragment in
 * the rightDrawer container with this fragment as its FilterListener, and installs a drawer
 * listener. The options menu adds a filter item whose icon reflects whether a filter is applied.
 * Filter changes go to the presenter's search, tapped rows go to showProductStock, and the
 * floating button opens an empty NewRegularizacionStockFragment. Each onResume submits an empty
 * query to the presenter.
 */
package com.jalnonix.core.ui.fragments.catalogo.regularizacion;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.adapters.ClickableListAdapter;
import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.api.models.product.StockOperation;
import com.jalnonix.core.data.base.ProductFormView2;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.presenters.StockOperationPresenter;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.BaseListFragment;
import com.jalnonix.core.ui.fragments.RightFilterStockFragment;
import com.jalnonix.core.ui.fragments.catalogo.products.DetailProductFragment;
import com.jalnonix.core.ui.fragments.catalogo.regularizacion.adapter.RegularizacionStockAdapter;
import com.jalnonix.core.ui.fragments.catalogo.regularizacion.listeners.FilterListener;
import com.jalnonix.core.ui.fragments.catalogo.regularizacion.model.ProductFilter;
import com.v2msoft.jalnonix.R;

/**
 * Fragment list screen to show stock operations.
 *
 * */
public class RegularizacionStockFragment extends BaseListFragment<StockOperation>
        implements ProductFormView2, FilterListener {

    /* View
     * --------------------------------------------------------------------------------------------
     * */
    @BindView(R.id.drawerRightFilter)
    DrawerLayout drawerRightFilter;

    /* Attributes
     * --------------------------------------------------------------------------------------------
     * */
    private MenuItem filterMenuItem;

    /* Initialization
     * --------------------------------------------------------------------------------------------
     * */
    @Override
    protected int getLayoutResId() {
        // The layout must contain drawerRightFilter, which the binding requires.
        return R.layout.view_swipetorefresh_recyclerview_fab_right_filter;
    }

    @Override
    protected boolean isExtendedFabVisible() {
        return false;
    }

    @Override
    protected boolean isFabShown() {
        return true;
    }

    @Override
    protected int getTitleResId() {
        return R.string.menu_catalogo;
    }

    @Override
    protected String getRequestKey() {
        return "";
    }

    @Override
    protected int getNoItemsTextResId() {
        return R.string.No_elements;
    }

    @Override
    protected int getNoItemsImageResId() {
        return R.drawable.ic_stock_empty;
    }

    @Override
    protected ClickableListAdapter<StockOperation, ?> createAdapter() {
        return new RegularizacionStockAdapter((StockOperationPresenter) presenter, getContext());
    }

    /**
     * Returns the existing presenter when there is one, so the methods below call
     * createPresenter() only to get the field already cast; in onFilterChanged, for example,
     * presenter is non-null, so the same object is returned.
     */
    @Override
    protected StockOperationPresenter createPresenter() {
        if(presenter == null) return new StockOperationPresenter();
        return (StockOperationPresenter) presenter;
    }

    @Override
    protected void onRecyclerScrolled(View recyclerView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // One branch only when scrollY exceeds oldScrollY. Equal values and all
        // other cases take the else branch.
        if (scrollY > oldScrollY) {
            // Scrolling from 80 to 120 hides the button; from 120 to 80, or staying at 80, shows
            // it.
            floatingActionButton.hide();
        } else {
            floatingActionButton.show();
        }
    }

    private void setupDrawerListener(){
        // While the drawer is open (onDrawerOpened), it is locked open and the parent may not
        // intercept touches. onDrawerClosed gives interception back.
        drawerRightFilter.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerRightFilter.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                drawerRightFilter.getParent().requestDisallowInterceptTouchEvent(true);

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerRightFilter.getParent().requestDisallowInterceptTouchEvent(false);

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Only runs under MainActivity, so another host activity shows no filter fragment. replace
     * with a fixed tag means each new view swaps in a fresh filter fragment rather than adding a
     * second one.
     */
    private void showRightFilterFragment() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            RightFilterStockFragment rightFilterFragment = RightFilterStockFragment.newInstance(this);

            // commit schedules the transaction, so the filter fragment is not yet attached when
            // this method returns.
            mainActivity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rightDrawer, rightFilterFragment,
                            "FRAGMENT_TAG_RIGHT_FILTER_STOCK").commit();
        }
    }

    @Override
    public void onFabClicked() {
        // Uses newInstance, so the form has no preset product and no save listener, and its
        // notifySaved does nothing.
        showFragmentInMain(NewRegularizacionStockFragment.newInstance());
    }

    /**
     * Shows the list's refresh indicator; the paged presenter hides it again through hideLoadingIndicator once
     * the search results or an error arrive.
     */
    @Override
    public void showProgress() {
        showLoadingIndicator();
    }

    @Override
    public void openFilterDrawer() {
        drawerRightFilter.openDrawer(Gravity.RIGHT);
        // The button stays hidden while the drawer is open; closeFilterDrawer shows it again.
        floatingActionButton.hide();
    }

    @Override
    public void closeFilterDrawer() {
        drawerRightFilter.closeDrawer(Gravity.RIGHT);
        // Hides a keyboard left open by typing in the filter fields.
        DialogUtils.hideKeyboard(drawerRightFilter);
        floatingActionButton.show();
    }

    @Override
    public void setFilterApplied(boolean filtered) {
        // Ignored until onCreateOptionsMenu has found the item; that method calls
        // restoreFilterState only after the lookup. Example: filtered true shows ic_filter_off.
        if(filterMenuItem != null)filterMenuItem.setIcon(filtered ? R.drawable.ic_filter_off : R.drawable.ic_filter_on);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // A detached fragment skips inflation and leaves filterMenuItem unchanged.
        if (getActivity() == null || !isAdded())  return;

        inflater.inflate(R.menu.filter, menu);

        filterMenuItem = menu.findItem(R.id.filter);

        if (presenter != null) createPresenter().restoreFilterState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter item asks the presenter to refresh the view, and the event still goes on to
        // the superclass, whose result is returned.
        if (item.getItemId() == R.id.filter) { if (presenter != null) createPresenter().refreshView(); }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isFilterDrawerOpen() {
        return drawerRightFilter.isDrawerOpen(Gravity.RIGHT);
    }

    @Override
    public void showToastRes(int resId) {
        // An int here selects the string-resource overload of makeText, so resId must be a
        // resource id, not a number to display.
        Toast.makeText(getContext(), resId,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFilterChanged(ProductFilter filter) {
        // Each change runs a new search with the whole filter object.
        if (presenter != null) createPresenter().search(filter);
    }

    /**
     * A tapped movement opens the detail of its product.
     */
    @Override
    public void onItemSelected(StockOperation operation) {
        if (presenter != null) createPresenter().showProductStock(operation);
    }

    @Override
    public void openProductDetail(Product product){
        showFragmentInMain(DetailProductFragment.newInstanceWithProduct(product));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come before setupDrawerListener, which dereferences drawerRightFilter.
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        showRightFilterFragment();
        setupDrawerListener();
        return view;
    }

    /* Life cycle
     * -----------------------------------------------------------------------------------------
     * */


    @Override
    public void onResume() {
        super.onResume();
        // Runs an empty query each time onResume runs, after the superclass call.
        if (presenter != null) presenter.submitQuery("");
    }

    /* Creation
     * -----------------------------------------------------------------------------------------
     * */
    public static RegularizacionStockFragment newInstance() {
        return new RegularizacionStockFragment();
    }
}
