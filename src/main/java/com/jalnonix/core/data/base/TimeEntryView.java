package com.jalnonix.core.data.base;

/**
 * Contract for the time entry view.
 * Defines the UI operations the presenter can request.
 */
public interface TimeEntryView extends BaseView {

    void setupToolbarTitle();

    void setupEditor();

    void showContent();

    void onContentAccepted(String content);
}
