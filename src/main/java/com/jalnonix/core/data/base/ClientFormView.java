/*
 * Contract for a form that picks a product, takes a quantity and chooses a reason from a list. A
 * presenter pushes values and clickable, editable or visible states in through the setters, and
 * reads back the quantity and the reason index. Problems are shown per field or in a dialog, and
 * notifySaved and goBack end the flow.
 */
package com.jalnonix.core.data.base;

import java.util.List;

public interface ClientFormView extends BaseView {
  void setProductHint(String hint);

  void showProgressIndicator();

  void hideProgressIndicator();

  void setReasonClickable(boolean clickable);

  void setCommentsEditable(boolean editable);

  void setQuantityEditable(boolean editable);

  void goBack();

  void setReasons(List<String> reasons);

  void setCurrentStockVisible(boolean visible);

  void showErrorDialog(String message);

  void setProductName(String name);

  void setCurrentStock(String stock);

  void setProductClickable(boolean clickable);

  /**
   * Reads the position of the current selection among the reasons passed to setReasons.
   */
  int getSelectedReasonIndex();

  void setFindProductVisible(boolean visible);

  void openProductPicker();

  void notifySaved();

  /**
   * Returns raw text, so any numeric parsing falls to the caller, which can report problems
   * through setQuantityError.
   */
  String getQuantity();

  void setQuantityError(String error);

  void setQuantity(String quantity);

  void setProductError(String error);
}
