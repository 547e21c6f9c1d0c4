package com.jalnonix.core.data.base;

import com.jalnonix.core.api.models.product.Product;

/**
 * Extends ProductListView, so implementers must also provide setQuantity and setProduct.
 */
public interface ProductDetailView extends ProductListView {
  void showProductDetail(Product product);
}
