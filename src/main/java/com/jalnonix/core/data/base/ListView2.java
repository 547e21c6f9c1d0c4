package com.jalnonix.core.data.base;

import java.util.List;

/**
 * Generic over the item type T that setItems and addItem accept.
 */
public interface ListView2<T> extends BaseView {
  void showEmptyItems();

  void showMessage2(String message);

  void clear();

  void setItems(List<T> items);

  void clearItems();

  void addItem(T item);

  void onStart2();

  void onStop2();
}
