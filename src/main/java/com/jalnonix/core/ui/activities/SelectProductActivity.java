/*
 * Lists the product catalog for selection and returns the chosen product to the caller as a
 * serialized extra. Two flags come from the intent or saved state and are passed to the product
 * adapter: whether stock options are shown and whether acquisition cost is used. The stock flag
 * also turns on warning toasts when a product is picked.
 */
package com.jalnonix.core.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnonix.core.adapters.ClickableListAdapter;
import com.jalnonix.core.adapters.ProductAdapter;
import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.presenters.PagedListPresenter;
import com.jalnonix.core.presenters.ProductListPresenter;
import com.v2msoft.jalnonix.R;

public class SelectProductActivity extends BaseSelectItemActivity<Product> {

    private static final String EXTRA_SHOW_STOCK_OPTIONS = "param:show_stock_options";
    private static final String EXTRA_USE_ACQUISITION_COST = "param:use_acquisition_cost";

    private Boolean showStockOptions = false;
    private boolean useAcquisitionCost;

    public static Intent createIntent(Context ctx, Boolean showStockOptions, boolean useAcquisitionCost) {
        Intent intent = new Intent(ctx, SelectProductActivity.class);
        intent.putExtra(EXTRA_SHOW_STOCK_OPTIONS, showStockOptions);
        intent.putExtra(EXTRA_USE_ACQUISITION_COST, useAcquisitionCost);
        return intent;
    }

    @Override public void showSearchQuery(String message) {
        if (searchView != null) {
            searchView.setQuery(message, false);
            searchView.setIconified(false);
        }
    }

    @Override protected int getTitleResId() {
        return R.string.Catalogo_de_productos;
    }

    @Override protected ClickableListAdapter<Product, ?> createAdapter() {
        return new ProductAdapter(showStockOptions, useAcquisitionCost);
    }

    @Override protected PagedListPresenter<Product> createPresenter() {
        return new ProductListPresenter();
    }

    @Override protected int getMenuResId() {
        return R.menu.search;
    }

    @Override public void onCreate(Bundle inState) {
        // Saved state takes priority over the intent; a key missing from the chosen bundle leaves
        // its field at the default of false.
        Bundle bundle = ((inState == null) ? getIntent().getExtras() : inState);

        if (bundle.containsKey(EXTRA_SHOW_STOCK_OPTIONS)) {
            showStockOptions = bundle.getBoolean(EXTRA_SHOW_STOCK_OPTIONS, false);
        }

        if (bundle.containsKey(EXTRA_USE_ACQUISITION_COST)) {
            useAcquisitionCost = bundle.getBoolean(EXTRA_USE_ACQUISITION_COST, false);
        }

        // The flags are set before super.onCreate, so they are ready if the base class builds the
        // adapter there.
        super.onCreate(inState);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys the intent uses, so onCreate reads them back from a restored
        // bundle.
        outState.putBoolean(EXTRA_SHOW_STOCK_OPTIONS, showStockOptions);
        outState.putBoolean(EXTRA_USE_ACQUISITION_COST, useAcquisitionCost);
    }

    @Override protected int getEmptyMessageResId() {
        return 0;
    }

    @Override protected int getNoItemsImageResId() {
        return R.drawable.ic_no_products;
    }

    @Override protected int getNoItemsTextResId() {
        return R.string.no_se_han_encontrado_productos;
    }

    @Override protected boolean shouldShowNoEntity() {
        return false;
    }

    //region Adapter

    @Override public void selectItem(Product product) {
        // Both checks only show a toast; the product is returned either way. For example, with
        // stock options on, a stock of 0 and selling without stock allowed, the user sees the
        // no-stock warning and the product is still returned.
        if (showStockOptions && !product.isSelectable()) {
            showToastRes(R.string.Catalogo_producto_blocked_no_stock_solo_abono);
        }
        if (showStockOptions && product.getCurrentStock() <= 0 && Boolean.TRUE.equals(product.getAllowProductSellWhenNoStock())) {
            showToastRes(R.string.Catalogo_producto_no_stock_warning);
        }
        returnSelectedProduct(product);
    }

    /**
     * Stores the product under extra_selected_item with RESULT_OK, so callers must read it back
     * under that key, and Product must stay Serializable for putSerializable.
     */
    protected void returnSelectedProduct(Product product) {
        Intent data = new Intent();
        Bundle result = new Bundle();
        result.putSerializable("extra_selected_item", product);
        data.putExtras(result);
        setResult(RESULT_OK, data);
        finishWithAnimation();
    }
    //endregion
}
