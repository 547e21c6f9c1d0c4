/*
 * Abstract generic screen for picking one item from a paged, searchable list and returning it as a
 * Serializable result extra under "extra_selected_item". Subclasses supply the adapter, presenter,
 * title, menu and empty-state resources. The presenter is created and attached in onCreate and
 * detached in onDestroy, and it drives the screen through the ListView2 callbacks: list contents,
 * empty state, loading indicator and selectItem. Taps, end-of-list, pull-to-refresh and search
 * typing are forwarded to the presenter. selectItem finishes with RESULT_OK, back and home finish
 * with RESULT_CANCELED, and the optional no-entity row finishes with RESULT_OK and a null item.
 */
package com.jalnonix.core.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.adapters.ClickableListAdapter;
import com.jalnonix.core.data.base.ListView2;
import com.jalnonix.core.presenters.PagedListPresenter;
import com.jalnonix.core.util.LocaleHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.v2msoft.jalnonix.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Item type T must be Serializable at runtime, because selectItem casts items to Serializable.
 */
public abstract class BaseSelectItemActivity<T> extends BaseActivity implements ListView2<T> {

    private List<T> items;
    protected PagedListPresenter<T> presenter;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_no_items_text)
    TextView noItemsTextView;
    @BindView(R.id.iv_no_items)
    ImageView noItemsImageView;
    @BindView(R.id.layout_no_content)
    ViewGroup noContentLayout;
    @BindView(R.id.no_entity_icon)
    ImageView no_entity_icon;
    @BindView(R.id.layout_no_entity)
    View noEntityLayout;
    @BindView(R.id.lbl_no_entity)
    TextView noEntityLabel;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.layout_content)
    ViewGroup contentLayout;
    @BindView(R.id.floatingButton)
    FloatingActionButton floatingActionButton;

    /**
     * Created by createAdapter in setupViews; callbacks such as setItems and clear require it to
     * exist.
     */
    protected ClickableListAdapter<T, ?> adapter;
    /**
     * Stays null when the menu has no search item or before the options menu is created, and the
     * listeners fall back to an empty query then.
     */
    protected SearchView searchView;

    /**
     * Unchecked cast to the caller's T. It throws when the extras are null or lack the key; after
     * a no-entity choice the key is present with a null value, so this returns null.
     */
    public static <T> T getSelectedItem(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("extra_selected_item")) {
            return (T) extras.getSerializable("extra_selected_item");
        }
        throw new IllegalStateException("Malformed bundle. It should not be null and contain EXTRA_SELECTED_ITEM key");
    }

    private void setupViews() {
        adapter = createAdapter();
        adapter.setItemClickListener(new ClickableListAdapter.OnItemClickListener<T>() {
            @Override
            public void onItemClick(T item, View view) {
                // A tap does not finish the screen; the chosen item is returned later through
                // selectItem.
                presenter.selectItem(item);
            }
        });
        // Reaching the end of the list asks the presenter for more using the current search text.
        adapter.setLastItemListener(new ClickableListAdapter.OnLastItemListener() {
            @Override
            public void onLastItemReached() {
                String query = searchView != null ? searchView.getQuery().toString() : "";
                presenter.onQueryChanged(query);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(this,
                                                                linearLayoutManager.getOrientation());
        itemDecorator.setDrawable(getResources().getDrawable(R.drawable.drawable_recyclerview_divider));
        recyclerView.addItemDecoration(itemDecorator);

        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLACK, Color.GREEN,
                                                Color.CYAN, Color.BLUE);
        // Pull-to-refresh resubmits the current query rather than the one in force when the list
        // was loaded.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String query = searchView != null ? searchView.getQuery().toString() : "";
                presenter.submitQuery(query);
            }
        });

        // Subclasses opt into a tappable row that returns no item; getEmptyIconResId returning -1
        // hides its icon.
        if (shouldShowNoEntity()) {
            noEntityLayout.setVisibility(View.VISIBLE);
            noEntityLabel.setText(getEmptyMessageResId());
            if (getEmptyIconResId() == -1) {
                no_entity_icon.setVisibility(View.GONE);
            } else {
                no_entity_icon.setVisibility(View.VISIBLE);
                no_entity_icon.setImageResource(getEmptyIconResId());
            }
        } else {
            noEntityLayout.setVisibility(View.GONE);
        }
    }

    protected abstract boolean shouldShowNoEntity();

    protected abstract ClickableListAdapter<T, ?> createAdapter();


    protected abstract int getTitleResId();
    protected abstract PagedListPresenter<T> createPresenter();
    protected abstract int getMenuResId();
    protected abstract int getEmptyMessageResId();

    /**
     * Default icon for the no-entity row; an override returning -1 hides it.
     */
    public int getEmptyIconResId() {
        return R.drawable.entity_icon;
    }

    protected abstract int getNoItemsImageResId();
    protected abstract int getNoItemsTextResId();

    /**
     * Back always cancels, even if items were shown.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finishWithAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_item_refresh);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // The presenter must exist before initialize, because setupViews' listeners and
        // presenter.onResume use it.
        this.presenter = createPresenter();
        items = new ArrayList<>();
        this.presenter.attachView(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getTitleResId());
        initialize();
    }

    /**
     * Returns RESULT_OK with the key present but null, which getSelectedItem hands back as null.
     * Unlike the other exits, this one uses plain finish without the slide animation.
     */
    @OnClick(R.id.layout_no_entity)
    void onNoItemClicked() {
        Intent intent = new Intent();
        intent.putExtra("extra_selected_item", (Serializable) null);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Views are set up before presenter.onResume so the adapter exists before the presenter can
     * push items or states into it.
     */
    public void initialize() {
        setupViews();

        presenter.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(getMenuResId(), menu);

        // Menus without a search item leave searchView null, and search filtering is simply
        // unavailable.
        MenuItem searchItem = menu.findItem(R.id.search);
        if (searchItem != null){
            searchView = (SearchView)searchItem.getActionView();

            SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each keystroke goes to the presenter; returning false on submit leaves
                    // SearchView's default handling in place.
                    presenter.applyQuery(newText);
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }
            };

            searchView.setOnQueryTextListener(queryTextListener);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The null check covers an onCreate that failed before createPresenter ran.
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled here; other items fall through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finishWithAnimation();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void clear() {
        // Clearing submits a new empty list rather than reusing the previous one.
        items = new ArrayList<>();
        adapter.submitList(items);
    }

    @Override
    public void setItems(List<T> items) {
        // The presenter's list goes straight to the adapter; the items field is not updated here.
        adapter.submitList(items);
    }

    @Override
    public void selectItem(T item) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Throws ClassCastException if the item does not implement Serializable.
        bundle.putSerializable("extra_selected_item", (Serializable) item);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finishWithAnimation();
    }

    /**
     * Finishes with a slide transition; used by back, home and selectItem.
     */
    public void finishWithAnimation() {
        super.finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    public void showNoItems() {
        contentLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.VISIBLE);
        noItemsTextView.setText(getNoItemsTextResId());
        noItemsImageView.setImageResource(getNoItemsImageResId());
    }

    @Override
    public void showItems() {
        contentLayout.setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingIndicator() {
        // Also disables the pull gesture, so pull-to-refresh stays off until showLoadingIndicator
        // enables it again.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showLoadingIndicator() {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved language before the activity uses it, so resources
        // load in that locale.
        super.attachBaseContext(LocaleHelper.applySavedLanguage(newBase));
    }
}
