/*
 * Declares what a working-hours screen offers its presenter: reading the description and time
 * texts, showing times, hiding buttons, toggling time pickers and loading, with the button text
 * given as a string resource id.
 */
package com.jalnonix.core.data.base;

public interface WorkingHoursView extends BaseView {

    String getDescription();

    void setLoading(boolean loading);

    void setDescription(String description);

    String getExitTimeText();

    String getEntryTimeText();

    void hideEntryButton();

    void hideEntryDateButton();

    void hideExitTime();

    void showEntryTime(String time);

    void showExitTime(String time);

    void enableEntryTimePicker();

    void disableEntryTimePicker();

    void hideExitButton();

    void setRegisterButtonText(int stringResource);

    void enableExitTimePicker();
}
