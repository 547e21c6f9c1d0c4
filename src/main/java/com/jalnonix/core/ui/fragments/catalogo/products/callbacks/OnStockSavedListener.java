package com.jalnonix.core.ui.fragments.catalogo.products.callbacks;

/**
 * Callback fired through notifySaved, only when the product-bound form set a listener.
 */
public interface OnStockSavedListener {

    void onSaved();

}
