/*
 * Lists products page by page and handles a tap on one: warnings come as toasts, then the product
 * detail opens regardless. Pages and searches both go through ProductService with true as the
 * extra flag.
 */
package com.jalnonix.core.presenters;

import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.ProductService;
import com.jalnonix.core.data.base.ProductListView;
import com.v2msoft.jalnonix.R;

import java.util.List;

public class ProductSelectionPresenter<T extends Product> extends PagedListPresenter<Product> {

	/**
	 * Both warnings can appear for one tap. The second needs stock of zero or less and the
	 * sell-without-stock flag exactly TRUE, so a null flag counts as false.
	 */
	public void onProductSelected(Product product) {
        if (!product.isSelectable()) {
            ((ProductListView) view).showToastRes(R.string.Catalogo_producto_blocked_no_stock_solo_abono);
        }
        if (product.getCurrentStock() <= 0 && Boolean.TRUE.equals(product.getAllowProductSellWhenNoStock())) {
            ((ProductListView) view).showToastRes(R.string.Catalogo_producto_no_stock_warning);
        }
		((ProductListView)view).openProductDetail(product);
	}

	@Override
	protected void fetchPage(long offset, long pageSize, ApiCallbacks.Callback<List<Product>> callback) {
		ProductService.getProductsSorted(offset, pageSize, true, callback);
	}

	@Override
	protected void fetchSearch(String searchQuery, ApiCallbacks.Callback<List<Product>> callback) {
		ProductService.searchProducts(searchQuery, true, callback);
	}
}
