package com.jalnonix.core.data.base;

/**
 * Screen contract for the working hours registry.
 */
public interface WorkingHoursView extends BaseView {

    String getDescription();

    void setLoading(boolean loading);

    void setDescription(String description);

    /**
     * The returned text must be HH:mm, because the presenter appends ":00" and prefixes today's
     * date.
     */
    String getExitTimeText();

    String getEntryTimeText();

    void hideEntryButton();

    void showSaveButton();

    void showEntryMode();

    void showTime(String time);

    void showExitTime(String format);

    void enableTimeFields();

    void disableTimeFields();

    void hideExitButton();

    void setTitle(int i);

    void showExitButton();
}
