package com.jalnonix.core.data.base;

/**
 * View that shows and applies the period chosen for the invoicing lists.
 */
public interface SerieSelectionView extends BaseView {
  void pausePeriodSync();

  void selectPeriod(String period);

  void applyPeriod(String period);

  void refreshPeriod();
}
