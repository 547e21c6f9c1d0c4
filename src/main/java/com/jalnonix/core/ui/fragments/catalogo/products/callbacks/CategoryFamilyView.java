/*
 * Declares the two callbacks a view receives about product families: the full family list, or one
 * family with the list passed as parentsForChildren.
 */
package com.jalnonix.core.ui.fragments.catalogo.products.callbacks;

import com.jalnonix.core.api.models.product.CategoryFamilyProduct;

import java.util.List;

public interface CategoryFamilyView {

    void showFamilies(List<CategoryFamilyProduct> families);

    void showFamilyChildren(CategoryFamilyProduct categoryFamilyProduct,
                            List<CategoryFamilyProduct> parentsForChildren);

}
