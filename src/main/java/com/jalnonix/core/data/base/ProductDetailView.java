package com.jalnonix.core.data.base;

import com.jalnonix.core.api.models.product.Product;

/**
 * Extends ProductListView, so implementers must also provide showToastRes and openProductDetail.
 */
public interface ProductDetailView extends ProductListView {
  void showProductDetail(Product product);
}
