package com.jalnonix.core.data.base;

import com.jalnonix.core.api.models.product.Product;

/**
 * Declares setQuantity and setProduct like ProductListView without extending it, so the two types
 * are not interchangeable.
 */
public interface ProductFormView2 extends BaseView {
  void showPrice();

  void setQuantity(int quantity);

  void setProduct(Product product);

  boolean isEditable();

  void showStock();

  void setTaxable(boolean hasTax);

  void showProgress();
}
