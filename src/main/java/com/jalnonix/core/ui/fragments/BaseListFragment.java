/*
 * Base for list screens driven by a PagedListPresenter. Subclasses supply the presenter, adapter,
 * title, empty-state text and image, and the FAB flags, and this class wires them together.
 * onCreate builds the presenter, item list and adapter once for each instance. onCreateView binds
 * the views, attaches this fragment as the presenter's view, sets up the RecyclerView and then
 * calls presenter.onResume, after which the presenter updates the screen through the ListView2
 * callbacks. Row clicks go to presenter.selectItem, reaching the last row re-sends the current
 * query, pull-to-refresh submits getRequestKey(), and onDestroyView detaches the presenter.
 */
package com.jalnonix.core.ui.fragments;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aniket.mutativefloatingactionbutton.MutativeFab;
import com.jalnonix.core.adapters.ClickableListAdapter;
import com.jalnonix.core.presenters.PagedListPresenter;
import com.jalnonix.core.data.base.ListView2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.v2msoft.jalnonix.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<T> extends BaseLoadingFragment implements ListView2<T> {
    @BindView(R.id.iv_no_items) ImageView noItemsImageView;
    @BindView(R.id.tv_no_items) TextView noItemsTextView;
    @BindView(R.id.recyclerview) public RecyclerView recyclerView;
    @BindView(R.id.fab_new) public FloatingActionButton floatingActionButton;
    @BindView(R.id.extended_fab) public MutativeFab extendedFAB;
    @BindView(R.id.swipe_refresh_layout)    protected SwipeRefreshLayout swipeRefreshLayout;
    protected PagedListPresenter<T> presenter;
    protected ClickableListAdapter<T, ?> adapter;
    protected List<T> items;
    /**
     * Holds the row view of the most recent click, set just before presenter.selectItem and
     * cleared in onDestroyView. It is weak so that it does not keep that view from being
     * collected.
     */
    protected WeakReference<View> clickedViewRef;
    private SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Done in onCreate rather than onCreateView, so the presenter, adapter and listeners
        // survive a view that is destroyed and recreated on the same instance.
        presenter = createPresenter();
        items = new ArrayList<>();
        adapter = createAdapter();
        adapter.setItemClickListener(new ClickableListAdapter.OnItemClickListener<T>() {

            @Override
            public void onItemClick(T item, View v) {
                clickedViewRef = new WeakReference<>(v);
                presenter.selectItem(item);
            }
        });
        adapter.setLastItemListener(new ClickableListAdapter.OnLastItemListener() {

            @Override
            public void onLastItemReached() {
                // Re-sends the presenter's current query instead of starting a new one; what gets
                // loaded for the next rows is left to the presenter.
                presenter.onQueryChanged(presenter.query);
            }
        });
    }

    protected abstract PagedListPresenter<T> createPresenter();

    protected abstract ClickableListAdapter<T, ?> createAdapter();

    @Override
    public void showSearchQuery(String message) {
        // searchView stays null until a subclass calls setSearchView, so before that the query is
        // dropped without effect.
        if (searchView != null) {
            searchView.setQuery(message, false);
            // Expands the search view so the query just set is visible.
            searchView.setIconified(false);
        }
    }

    protected int getLayoutResId() {
        return R.layout.view_swipetorefresh_recyclerview_fab;
    }

    protected abstract String getRequestKey();

    protected abstract int getTitleResId();

    protected abstract int getNoItemsTextResId();

    protected abstract int getNoItemsImageResId();

    protected abstract boolean isFabShown();

    protected abstract boolean isExtendedFabVisible();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        int titleResId = getTitleResId();
        // A subclass returning 0 leaves the action bar title unchanged.
        if (titleResId != 0) {
            setActionBarTitleRes(titleResId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutResId(), container, false);
        // Binding must come first, because presenter callbacks such as showItems, setItems and
        // showLoadingIndicator use the bound views. The adapter is attached before onResume.
        ButterKnife.bind(this, view);

        // Runs on every view creation. onDestroyView detaches the presenter, so each attachView is
        // paired with a detachView.
        presenter.attachView(this);
        setupRecyclerView();
        presenter.onResume();
        if (isFabShown())
            floatingActionButton.show();
        else
            floatingActionButton.hide();

        if (isExtendedFabVisible()) {
            extendedFAB.setVisibility(View.VISIBLE);
            // The hook runs only when the extended FAB is made visible. The base version does
            // nothing.
            onExtendedFabShown();
        } else
            extendedFAB.setVisibility(View.GONE);
        // Adds a Crashlytics log line naming the concrete subclass, which is attached to any later
        // crash report.
        FirebaseCrashlytics.getInstance().log("onCreate fragment " + getClass().getSimpleName());

        return view;
    }

    public void onExtendedFabShown() {

    }

    private void setupRecyclerView() {
        LinearLayoutManager llManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llManager);
        recyclerView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                getContext(), llManager.getOrientation());
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.drawable_recyclerview_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);


        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLACK, Color.GREEN, Color.CYAN, Color.BLUE);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh submits the subclass's request key, unlike the last-item path, which
                // re-sends presenter.query.
                presenter.submitQuery(getRequestKey());
            }
        });

        // View.OnScrollChangeListener exists only from API 23, so on older devices
        // onRecyclerScrolled is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {

                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    onRecyclerScrolled(view, scrollX, scrollY, oldScrollX, oldScrollY);
                }
            });
        }
    }

    /**
     * Empty hook for subclasses. It receives the raw scroll positions from the View listener.
     */
    protected void onRecyclerScrolled(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

    }

    @Override
    public void hideLoadingIndicator() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showLoadingIndicator() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (presenter != null) {
            presenter.detachView();
        }

        clickedViewRef = null;
    }

    @Override
    public void clear() {

        // Replaces the field with a new empty list instead of clearing the old one, which may be
        // the same instance the presenter passed to setItems.
        items = new ArrayList<>();
        adapter.submitList(items);
    }

    public void onItemSelected(T item) {


    }

    @Override
    public void selectItem(T item) {
        onItemSelected(item);
    }

    @Override
    public void setItems(List<T> list) {
        // The presenter's list is kept and submitted by reference. Later changes to it by the
        // presenter are changes to items as well.
        items = list;
        adapter.submitList(items);
    }

    @Override
    public void showItems() {
        recyclerView.setVisibility(View.VISIBLE);
        noItemsTextView.setVisibility(View.GONE);
        noItemsImageView.setVisibility(View.GONE);
    }

    @Override
    public void showNoItems() {

        recyclerView.setVisibility(View.GONE);
        noItemsTextView.setVisibility(View.VISIBLE);
        noItemsImageView.setVisibility(View.VISIBLE);

        // The text and image are set on every call, from the resource ids the subclass returns.
        noItemsTextView.setText(getNoItemsTextResId());
        noItemsImageView.setImageResource(getNoItemsImageResId());

    }

    protected SearchView getSearchView() {
        return searchView;
    }

    protected void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }

    protected void hideParentRefreshing() {
        // Calls BaseLoadingFragment's hideRefreshing, not this class's hideLoadingIndicator, which only stops
        // the swipe spinner.
        super.hideRefreshing();

    }

    /**
     * Empty by default. The binding routes fab_new clicks here through a debouncing listener, and
     * subclasses override it to act on them.
     */
    @OnClick
    public void onFabClicked() {
    }

    /**
     * Empty by default. The binding routes extended_fab clicks here, the same way as for the plain
     * FAB.
     */
    @OnClick
    public void onExtendedFabClicked() {
    }
}
