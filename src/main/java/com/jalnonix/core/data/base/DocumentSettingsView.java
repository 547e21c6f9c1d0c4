package com.jalnonix.core.data.base;

import com.jalnonix.core.model.briefing.BriefingSummary;

/**
 * View for a screen that shows a BriefingSummary, with sync, empty and error states.
 */
public interface DocumentSettingsView extends BaseView {

  void showDetail(BriefingSummary briefingSummary);

  void onRefresh();

  void onLoad();

  void hideSync();

  void showSync();

  void showEmpty();

  void onError();

    void showProgress();
}
