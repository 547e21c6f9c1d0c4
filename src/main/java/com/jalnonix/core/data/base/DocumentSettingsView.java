/*
 * Contract for a screen that renders a BriefingSummary, toggles loading, and exposes refresh, load
 * and period-sync hooks and a route to the welcome screen.
 */
package com.jalnonix.core.data.base;

import com.jalnonix.core.model.briefing.BriefingSummary;

/**
 * View for a screen that shows a BriefingSummary.
 */
public interface DocumentSettingsView extends BaseView {

  void showBriefingSummary(BriefingSummary briefingSummary);

  void onRefresh();

  void onLoad();

  void showPeriodHint();

  void refreshPeriodWithSync();

  void navigateToWelcome();

  void hideLoading();

    void showProgress();
}
