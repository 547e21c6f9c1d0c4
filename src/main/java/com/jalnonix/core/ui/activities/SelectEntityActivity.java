/*
 * Lists entities for the user to pick, either clients or providers depending on a mode, with an
 * optional no-entity row. The static builders write the mode and null flag, and readArguments
 * requires both before the base class's onCreate runs. onSaveInstanceState writes them back under
 * the same keys, so a recreated activity reads them from its saved bundle. The mode decides the
 * title, empty texts, presenter filter and which create screen the add action opens. An entity
 * created there is handed to the presenter as the selection.
 */
package com.jalnonix.core.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.jalnonix.core.adapters.ClickableListAdapter;
import com.jalnonix.core.adapters.EntityAdapter;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.presenters.EntityListPresenter;
import com.jalnonix.core.presenters.PagedListPresenter;
import com.v2msoft.jalnonix.R;

public class SelectEntityActivity extends BaseSelectItemActivity<Entity> {
    private static final String EXTRA_MODE = "extra_mode";
    private static final String EXTRA_ALLOWS_NULL = "extra_allows_null";

    // 0 lists clients, 1 lists providers
    private int mode;
    /**
     * Whether the base list shows a no-entity row; shouldShowNoEntity returns it.
     */
    private boolean allowsNull;

    /**
     * Builds a SelectEntityActivity intent with a client filter
     * @param context the calling context
     * @param allowsNull if the null list item should be included
     * @return The new intent
     */
    public static Intent createClientIntent(Context context, boolean allowsNull) {
        Intent intent = new Intent(context, SelectEntityActivity.class);
        intent.putExtra(EXTRA_MODE, 0);
        intent.putExtra(EXTRA_ALLOWS_NULL, allowsNull);
        return intent;
    }

    /**
     * Builds a SelectEntityActivity intent with a provider filter
     * @param context the calling context
     * @return The new intent
     */
    public static Intent createSupplierIntent(Context context) {
        // Providers never get the null row through this builder; createNullableSupplierIntent sets
        // it instead.
        Intent intent = new Intent(context, SelectEntityActivity.class);
        intent.putExtra(EXTRA_MODE, 1);
        intent.putExtra(EXTRA_ALLOWS_NULL, false);
        return intent;
    }

    /**
     * Builds a SelectEntityActivity intent with a provider filter and nullable option
     * @param context the calling context
     * @return The new intent
     */
    public static Intent createNullableSupplierIntent(Context context) {
        Intent intent = new Intent(context, SelectEntityActivity.class);
        intent.putExtra(EXTRA_MODE, 1);
        intent.putExtra(EXTRA_ALLOWS_NULL, true);
        return intent;
    }

    /**
     * Despite the parameter name, this takes either saved state or the intent extras. A null
     * bundle or a missing key throws, so starting the activity with a bare intent crashes at
     * creation.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            throw new IllegalStateException("NewSelectEntyActivity must be started with one of the buildIntent methods");
        }
        if (!savedInstanceState.containsKey(EXTRA_MODE)) {
            throw new IllegalStateException("NewSelectEntyActivity must contain the EXTRA_MODE key");
        }
        if (!savedInstanceState.containsKey(EXTRA_ALLOWS_NULL)) {
            throw new IllegalStateException("NewSelectEntyActivity must contain the EXTRA_ALLOWS_NULL key");
        }
        this.mode = savedInstanceState.getInt(EXTRA_MODE);
        this.allowsNull = savedInstanceState.getBoolean(EXTRA_ALLOWS_NULL);
    }

    @Override public void onCreate(Bundle inState) {
        // Saved state wins over the intent extras. The fields are set before super.onCreate, so
        // they are ready if the base class calls the mode-dependent hooks from there.
        readArguments(inState != null ?
                inState : getIntent().getExtras());
        super.onCreate(inState);
    }

    @Override protected boolean shouldShowNoEntity() {
        return allowsNull;
    }

    @Override public void showSearchQuery(String message) {
        if (searchView != null) {
            searchView.setQuery(message, false);
            searchView.setIconified(false);
        }
    }

    @Override protected int getTitleResId() {
        if (mode == 0) {
            return R.string.Selecciona_un_cliente;
        } else {
            return R.string.Selecciona_un_proveedor;
        }
    }

    @Override protected ClickableListAdapter<Entity, ?> createAdapter() {
        return new EntityAdapter(false);
    }

    @Override protected PagedListPresenter<Entity> createPresenter() {
        // The presenter receives the raw mode, so 0 and 1 must mean the same to
        // EntityListPresenter as they do here.
        return new EntityListPresenter(mode);
    }

    @Override protected int getMenuResId() {
        return R.menu.search_add;
    }

    @Override protected int getEmptyMessageResId() {
        if (mode == 0) {
            return R.string.Sin_cliente;
        } else {
            return R.string.Sin_datos_de_proveedor;
        }
    }

    @Override protected int getNoItemsImageResId() {
        return R.drawable.ic_entity_list_empty;
    }

    @Override protected int getNoItemsTextResId() {
        if (mode == 0) {
            return R.string.no_se_han_encontrado_clientes;
        } else {
            return R.string.no_se_han_encontrado_proveedores;
        }
    }

    // region Options menu

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The add action opens the create screen but still falls through to the base handler,
        // whose return value is used.
        if (item.getItemId() == R.id.action_add) {
            openCreateEntity();
        }
        return super.onOptionsItemSelected(item);
    }

    // endregion

    private void openCreateEntity() {
        Intent intent;
        if (mode == 0) {
            intent = CreateEditEntityActivity.buildCustomerIntent(this);
        } else {
            intent = CreateEditEntityActivity.buildProviderIntent(this);
        }
        // Request code 4000 ties this launch to the check in onActivityResult.
        startActivityForResult(intent, 4000);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK
                && requestCode == 4000) {
            // Only an OK result carrying an entity selects it; a cancelled screen or a null entity
            // leaves the list as it is.
            Entity entity = CreateEditEntityActivity.getEntityFromIntent(data);
            if (entity != null) {
                presenter.selectItem(entity);
            }
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_MODE, mode);
        outState.putBoolean(EXTRA_ALLOWS_NULL, allowsNull);
    }
}
