/*
 * Minimal contract: shows a toast by resource id or opens a product's detail.
 */
package com.jalnonix.core.data.base;

import com.jalnonix.core.api.models.product.Product;

public interface ProductListView extends BaseView {

  void showToastRes(int resId);

  void openProductDetail(Product product);
}
