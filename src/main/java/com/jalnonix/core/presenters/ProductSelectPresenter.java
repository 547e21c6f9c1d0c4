/*
 * On selection, shows product detail only when the stock-control flag is exactly TRUE; a false or
 * null flag shows an error instead, and the cast expects a ProductDetailView.
 */
package com.jalnonix.core.presenters;

import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.data.base.ProductDetailView;
import com.v2msoft.jalnonix.R;

public class ProductSelectPresenter extends ProductSelectionPresenter<Product> {

    @Override
    public void onProductSelected(Product product) {
        if (!Boolean.TRUE.equals(product.getStockControlEnabled())) {
            view.showError(getString(R.string.Atencion), getString(R.string.error_select_product_razon_regularizacion_no_stock));
            return;
        }
        ((ProductDetailView)view).showProductDetail(product);
    }
}
