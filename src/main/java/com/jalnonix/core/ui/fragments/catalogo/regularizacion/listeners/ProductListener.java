/*
 * Single-method callback that is handed the selected Product.
 */
package com.jalnonix.core.ui.fragments.catalogo.regularizacion.listeners;

import com.jalnonix.core.api.models.product.Product;

public interface ProductListener {
    void onProductSelected(Product product);
}
