package com.jalnonix.core.data.base;

/**
 * View listing series, with a filter text and an empty state through showNoData.
 */
public interface SerieSelectionView extends BaseView {
  void refreshList();

  void showFilter(String filter);

  void showSerie(String code);

  void showNoData();
}
