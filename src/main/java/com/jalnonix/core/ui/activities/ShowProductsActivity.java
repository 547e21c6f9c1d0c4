/*
 * Turns the product selection list into a product browser. Picking a product opens its detail
 * screen instead of returning it, and the floating button opens the detail screen with no product
 * for creating one. The list is queried again with an empty string on every resume, so it reloads
 * each time the user returns from a detail screen.
 */
package com.jalnonix.core.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.presenters.PagedListPresenter;
import com.jalnonix.core.presenters.ProductSelectionPresenter;
import com.v2msoft.jalnonix.R;

public class ShowProductsActivity extends SelectProductActivity {

    @Override
    protected PagedListPresenter<Product> createPresenter() {
        return new ProductSelectionPresenter<>();
    }

    @OnClick(R.id.floatingButton)
    void onClickFloatingButton() {
        Intent intent = DetailProductActivity.createIntent(this);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (floatingActionButton != null) {
            floatingActionButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.submitQuery("");
    }

    @Override
    protected void returnSelectedProduct(Product product) {
        Intent intent = DetailProductActivity.createIntentWithProduct(this, product);
        startActivity(intent);
    }
}
