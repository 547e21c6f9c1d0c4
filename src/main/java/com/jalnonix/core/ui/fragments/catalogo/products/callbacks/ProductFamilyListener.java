/*
 * Declares the callbacks fired for a FamilyItem: select, deselect, remove, and choice of one child
 * identified by its position index.
 */
package com.jalnonix.core.ui.fragments.catalogo.products.callbacks;

import com.jalnonix.core.ui.fragments.catalogo.products.adapter.FamilyItem;

public interface ProductFamilyListener {

    void onFamilySelected(FamilyItem familyItem);
    void onFamilyDeselected(FamilyItem familyItem);
    void onFamilyChildSelected(FamilyItem familyItem, int childrenPos);
    void onFamilyRemoved(FamilyItem familyItem);

}
