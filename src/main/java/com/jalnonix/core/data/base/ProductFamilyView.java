package com.jalnonix.core.data.base;

import com.jalnonix.core.api.models.product.CategoryFamilyProduct;

import java.util.List;

public interface ProductFamilyView extends BaseView {

  void onEmpty();

  void refreshFamilies();

  void filterFamilies(String filter);

  void setFamilies(List<CategoryFamilyProduct> families);

  void clearSelection();

  /**
   * Selects by id, unlike setSelectedFamily, which takes the family object.
   */
  void selectFamily(long familyId);

  void showFamilies();

  /**
   * Passes the chosen family together with the list it belongs to, not an index into it.
   */
  void setSelectedFamily(CategoryFamilyProduct family, List<CategoryFamilyProduct> familyList);

  void showCategories();

  void showProduct(String code);

  void showFamilyName(String name);
}
