package com.jalnonix.core.data.base;

import com.jalnonix.core.api.models.product.Product;

/**
 * Declares showToastRes and openProductDetail like ProductListView without extending it, so the two
 * types are not interchangeable.
 */
public interface ProductFormView2 extends BaseView {
  void closeFilterDrawer();

  void showToastRes(int resId);

  void openProductDetail(Product product);

  boolean isFilterDrawerOpen();

  void openFilterDrawer();

  void setFilterApplied(boolean filtered);

  void showProgress();
}
