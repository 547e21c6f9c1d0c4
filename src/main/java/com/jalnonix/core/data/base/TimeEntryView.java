package com.jalnonix.core.data.base;

/**
 * Contract for the time entry view.
 * Defines the UI operations the presenter can request.
 */
public interface TimeEntryView extends BaseView {
    /**
     * Receives the time as display text rather than as a Date.
     */
    void showTimeValue(String time);
    void showStartPicker();
    void showEndPicker();
    void hideTimeInput();
}
