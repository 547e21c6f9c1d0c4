/*
 * Supplies products to the paged list: pages come from ProductService's sorted listing by start
 * index and count, and searches come from its product search, each passed a false flag and the
 * caller's callback.
 */
package com.jalnonix.core.presenters;

import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.service.ApiCallbacks.Callback;
import com.jalnonix.core.service.ProductService;

import java.util.List;

public class ProductListPresenter extends PagedListPresenter<Product> {

    @Override
    protected void fetchPage(long startIndex, long numItems, Callback<List<Product>> callback) {
        ProductService.getProductsSorted(startIndex, numItems, false, callback);
    }

    @Override
    protected void fetchSearch(String query, Callback<List<Product>> callback) {
        ProductService.searchProducts(query, false, callback);
    }
}
