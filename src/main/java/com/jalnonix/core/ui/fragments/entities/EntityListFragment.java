/*
 * Lists contacts, either customers or suppliers, through a paged presenter and passes clicks on to
 * the parent fragment. The mode set by a factory method picks the presenter and the empty-list
 * text, and saved instance state carries it across recreation. The query field holds the current
 * search text: search and clearSearch set it and forward it to the presenter, getRequestKey
 * returns it, and onViewCreated submits an empty query while it is still null.
 */
package com.jalnonix.core.ui.fragments.entities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalnonix.core.adapters.ClickableListAdapter;
import com.jalnonix.core.adapters.EntityAdapter;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.presenters.PagedListController;
import com.jalnonix.core.presenters.PagedListPresenter;
import com.jalnonix.core.ui.fragments.BaseListFragment;
import com.v2msoft.jalnonix.R;

public class EntityListFragment extends BaseListFragment<Entity> {

    // 0: customers, 1: suppliers
    private int mode;

    /**
     * Stays null until a search or clear sets it; onViewCreated relies on that to call
     * clearSearch.
     */
    private String query;

    //region - static members -

    public static EntityListFragment newCustomerList() {
        // The mode is set on the instance, not in fragment arguments, so only onSaveInstanceState
        // and onCreate carry it across recreation.
        EntityListFragment fragment = new EntityListFragment();
        fragment.mode = 0;
        return fragment;
    }

    public static EntityListFragment newSupplierList() {
        EntityListFragment fragment = new EntityListFragment();
        fragment.mode = 1;
        return fragment;
    }

    //endregion - static members -

    //region - lifecycle -

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("extra:mode", mode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (query == null) {
            // clearSearch does nothing while the presenter is null, and query then stays null.
            clearSearch();
        }
    }

    //endregion - lifecycle -

    //region - implementation -

    @Override
    protected int getTitleResId() {
        return R.string.Contactos;
    }

    @Override
    protected ClickableListAdapter<Entity, ?> createAdapter() {
        return new EntityAdapter(true);
    }

    @Override
    protected PagedListPresenter<Entity> createPresenter() {
        // The mode value is passed straight to the controller.
        return new PagedListController(mode);
    }

    @Override
    protected int getNoItemsImageResId() {
        return R.drawable.ic_entity_list_empty;
    }

    @Override
    protected int getNoItemsTextResId() {
        // Any mode other than 0 gets the supplier message.
        return mode == 0 ?
                R.string.no_se_han_encontrado_clientes : R.string.no_se_han_encontrado_proveedores;
    }

    @Override
    protected String getRequestKey() {
        // Returns the current search text, which may be null before any search or clear.
        return query;
    }

    //endregion - implementation -

    //region - public members -

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored before the base class's onCreate, so any setup done there already sees the
        // saved mode.
        if (savedInstanceState != null && savedInstanceState.containsKey("extra:mode")) {
            mode = savedInstanceState.getInt("extra:mode");
        }

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    protected boolean isExtendedFabVisible() {
        return false;
    }

    @Override
    protected boolean isFabShown() {
        return false;
    }

    public void search(String query) {
        // While the presenter is null the call does nothing, and query is not stored either. The
        // text goes to the presenter through applyQuery.
        if (presenter != null) {
            this.query = query;
            presenter.applyQuery(query);
        }
    }

    public void clearSearch() {
        if (presenter != null) {
            // Clearing stores an empty query and goes through submitQuery rather than applyQuery.
            this.query = "";
            presenter.submitQuery("");
        }
    }

    @Override
    public void onItemSelected(Entity item) {
        super.onItemSelected(item);

        Fragment fragment = getParentFragment();
        // The click is forwarded only when the result of getParentFragment() implements the listener. The anchor
        // is null when no clicked view was kept.
        if (fragment != null && fragment instanceof OnEntityClickListener) {
            ((OnEntityClickListener) fragment).onEntityClicked(item, clickedViewRef != null ? clickedViewRef.get() : null);
        }
    }

    //endregion - public members -

    //region - inner types -

    public interface OnEntityClickListener {
        /**
         * Implemented by a parent fragment to receive contact clicks along with the clicked row
         * view.
         */
        void onEntityClicked(Entity item, View anchor);
    }

    //endregion - inner types -
}
