/*
 * Contract for browsing and editing a tree of product families: it receives family lists and
 * selections, opens new, edit and delete dialogs, and shows progress and errors.
 */
package com.jalnonix.core.data.base;

import com.jalnonix.core.api.models.product.CategoryFamilyProduct;

import java.util.List;

public interface ProductFamilyView extends BaseView {

  void showProgressIndicator();

  void goBack();

  void showEditCategoryDialog(String categoryName);

  void notifyFamilies(List<CategoryFamilyProduct> families);

  void hideProgressIndicator();

  /**
   * Selects the family by id and reloads the tree.
   */
  void selectFamily(long familyId);

  void showFamilies();

  void notifyFamilySelected(CategoryFamilyProduct family, List<CategoryFamilyProduct> familyList);

  void showNewCategoryDialog();

  void showErrorDialog(String message);

  void showDeleteConfirmation(String message);
}
