package com.jalnonix.core.data.base;

import java.util.List;

/**
 * Generic over the item type T that setItems and selectItem accept.
 */
public interface ListView2<T> extends BaseView {
  void showItems();

  void showSearchQuery(String message);

  void clear();

  void setItems(List<T> items);

  void showNoItems();

  void selectItem(T item);

  void hideLoadingIndicator();

  void showLoadingIndicator();
}
