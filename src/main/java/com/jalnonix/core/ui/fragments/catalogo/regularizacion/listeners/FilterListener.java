/*
 * Single-method callback through which a changed ProductFilter is handed to its listener.
 */
package com.jalnonix.core.ui.fragments.catalogo.regularizacion.listeners;

import com.jalnonix.core.ui.fragments.catalogo.regularizacion.model.ProductFilter;

public interface FilterListener {
    void onFilterChanged(ProductFilter filters);
}
