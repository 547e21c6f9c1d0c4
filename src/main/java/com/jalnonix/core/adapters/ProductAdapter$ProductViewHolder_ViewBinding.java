/*
 * Connects a product row's views to a ProductAdapter.ProductViewHolder. The constructor finds each
 * of eight views by id in the source view and stores it in the holder's matching field, and unbind
 * sets those fields back to null. Utils.findRequiredViewAsType throws when a view is absent or has
 * another type, so a layout missing any of these ids fails when the binding is made rather than at
 * first use. The binding holds the holder only until unbind.
 */
package com.jalnonix.core.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class ProductAdapter$ProductViewHolder_ViewBinding implements Unbinder {
  private ProductAdapter.ProductViewHolder target;

  public ProductAdapter$ProductViewHolder_ViewBinding(ProductAdapter.ProductViewHolder target,
      View source) {
    this.target = target;

    target.productNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'productNameTextView'", TextView.class);
    target.productIconTextView = Utils.findRequiredViewAsType(source, R.id.tv_product_icon, "field 'productIconTextView'", TextView.class);
    target.productPriceTextView = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'productPriceTextView'", TextView.class);
    target.productDiscountTextView = Utils.findRequiredViewAsType(source, R.id.tv_product_discount, "field 'productDiscountTextView'", TextView.class);
    // The separator is stored as a plain View, so only its presence is checked, not its type.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.stockLayout = Utils.findRequiredViewAsType(source, R.id.stockLayout, "field 'stockLayout'", LinearLayout.class);
    target.stockUnits = Utils.findRequiredViewAsType(source, R.id.stockUnits, "field 'stockUnits'", TextView.class);
    target.stockImage = Utils.findRequiredViewAsType(source, R.id.stockImage, "field 'stockImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProductAdapter.ProductViewHolder target = this.target;
    // A second unbind finds the target already cleared and throws, so each binding can be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productNameTextView = null;
    target.productIconTextView = null;
    target.productPriceTextView = null;
    target.productDiscountTextView = null;
    target.separator = null;
    target.stockLayout = null;
    target.stockUnits = null;
    target.stockImage = null;
  }
}
