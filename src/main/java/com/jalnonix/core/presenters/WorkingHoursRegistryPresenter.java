/*
 * Drives a working-hours register screen in two modes, chosen by whether registry is set. With no
 * registry it prepares the view and saves a new entry through WorkingHoursService.registerEntry.
 * With a registry it saves an exit through registerExit. On session resume the view is set up for
 * the mode, and fetchServerTime loads the server date to fill the entry or exit time, falling back
 * to the device clock on failure. Typed start and end times are sent only for users who are
 * neither company users nor hold the company work-hours-register permission.
 */
package com.jalnonix.core.presenters;

import android.content.Context;

import androidx.appcompat.app.ActionBar;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.workinghoursregistry.WorkingHoursRegistry;
import com.jalnonix.core.api.models.workinghoursregistry.WorkingHoursRegistryRequestEntry;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.ConfigLoader;
import com.jalnonix.core.service.WorkingHoursService;
import com.jalnonix.core.data.base.WorkingHoursView;
import com.jalnonix.core.ui.activities.BaseActivity;
import com.jalnonix.core.util.DateConverter;
import com.jalnonix.core.util.LocaleHelper;
import com.v2msoft.jalnonix.R;

import java.util.Calendar;
import java.util.Date;

public class WorkingHoursRegistryPresenter extends BaseProgressPresenter<WorkingHoursView> {

    Context context;
    JalnonixApplication app;
    BaseActivity activity;
    /**
     * Stays null until a fetchServerTime call succeeds. A failed fetch leaves the earlier value in
     * place.
     */
    Date selectedDate = null;

    /**
     * Null means entry mode in both onSessionResume and saveRegistry, and non-null means exit
     * mode.
     */
    WorkingHoursRegistry registry;

    /**
     * Only stores the collaborators. The view field is inherited from BaseProgressPresenter.
     */
    public WorkingHoursRegistryPresenter(final Context context, final BaseActivity activity, final JalnonixApplication app) {
        this.activity = activity;
        this.app = app;
        this.context = context;
    }

    // Loads the server time, stores it as the selected date and passes it on to the callback.
    private void fetchServerTime(final ApiCallbacks.Callback<Date> callback) {
        // Loading is shown and the entry picker is disabled until the call returns. Both outcomes
        // undo this, including a null date, so the picker is not left disabled.
        if (view != null) {
            view.setLoading(true);
            view.disableEntryTimePicker();
        }
        ConfigLoader.loadServerDate(new ApiCallbacks.Callback<Date>() {
            @Override
            public void onSuccess(final Date date) {
                // A null date is handled as a failure: onFailure resets loading and forwards
                // (null, null), and both callers in this class then show the device clock time
                // instead.
                if (date == null) {
                    onFailure(null, null);
                    return;
                }
                // Stored before the caller's callback runs, so getSelectedDate already returns the
                // server date inside that callback.
                selectedDate = date;
                if (view != null) {
                    view.setLoading(false);
                    view.enableEntryTimePicker();
                }
                if (callback != null) {
                    callback.onSuccess(date);
                }
            }

            @Override
            public void onFailure(final Throwable t, final ApiError error) {
                if (view != null) {
                    view.setLoading(false);
                    view.enableEntryTimePicker();
                }
                if (callback != null) {
                    callback.onFailure(t, error);
                }
            }
        });
    }

    private WorkingHoursRegistryRequestEntry buildRegistryEntry() {
        // Returns null unless view, app, its MeUser and that user's User are all present.
        if (view != null && app != null && app.getMeUser() != null && app.getMeUser().getUser() != null) {
            final WorkingHoursRegistryRequestEntry entry = new WorkingHoursRegistryRequestEntry();
            entry.setUserId(app.getMeUser().getUser().getId());
            entry.setDescription(view.getDescription());

            Date startTime = null;
            // Start time is filled only for users who are neither company users nor hold the
            // company work-hours-register permission. For all others it stays null.
            if (app != null && app.getMeUser() != null && app.getMeUser().getPermissions() != null && !app.getMeUser().getPermissions().isCompanyUserWorkHoursRegister() && !app.getMeUser().getPermissions().isCompanyUser()) {
                // Joins today's date as formatted by app.formatIsoDate, a space, the entry time
                // text and ":00" seconds. For example, a field text of 09:05 gives "<date>
                // 09:05:00", which is then parsed and converted.
                startTime = DateConverter.convert(LocaleHelper.parseDateTime(app.formatIsoDate(new Date()) + " " + view.getEntryTimeText() + ":00"));
            }

            entry.setStartTime(startTime);
            return entry;
        }
        return null;
    }

    private void showEntryTime() {
        fetchServerTime(new ApiCallbacks.Callback<Date>() {
            @Override
            public void onSuccess(final Date result) {
                // Reads hour and minute in the device's default time zone and zero-pads them, so
                // 9:05 becomes "09:05".
                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(result);
                final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                final int minute = calendar.get(Calendar.MINUTE);

                if (view != null) {
                    view.showEntryTime(String.format("%02d:%02d", hour, minute));
                }

            }

            @Override
            public void onFailure(final Throwable t, final ApiError error) {
                // On failure the device's current time is shown instead, in the same format.
                if (view != null) {
                    final Calendar calendar = Calendar.getInstance();
                    final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    final int minute = calendar.get(Calendar.MINUTE);
                    view.showEntryTime(String.format("%02d:%02d", hour, minute));

                }
            }
        });
    }

    /**
     * Works like showEntryTime, but fills the exit field and hides the entry date button on both
     * outcomes.
     */
    private void showExitTime() {
        fetchServerTime(new ApiCallbacks.Callback<Date>() {
            @Override
            public void onSuccess(final Date result) {
                if (view != null) {

                    final Calendar calendar = Calendar.getInstance();
                    calendar.setTime(result);
                    final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    final int minute = calendar.get(Calendar.MINUTE);
                    view.showExitTime(String.format("%02d:%02d", hour, minute));
                    view.hideEntryDateButton();
                }
            }

            @Override
            public void onFailure(final Throwable t, final ApiError error) {
                if (view != null) {
                    final Calendar calendar = Calendar.getInstance();
                    final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    final int minute = calendar.get(Calendar.MINUTE);
                    view.showExitTime(String.format("%02d:%02d", hour, minute));
                    view.hideEntryDateButton();
                }
            }
        });
    }

    @Override
    protected void onSessionResume() {
        // Without an activity nothing is set up. Otherwise an existing registry gets the exit
        // setup and a missing one gets the entry setup.
        if (activity != null) {
            // Reads the field once into a local, so the whole branch works on one instance.
            final WorkingHoursRegistry registry = this.registry;
            final ActionBar actionBar = activity.getSupportActionBar();
            if (registry != null) {
                actionBar.setTitle(R.string.Working_registry_Registrar_salida);
                view.setRegisterButtonText(R.string.Working_registry_Registrar_salida);
                view.hideEntryDateButton();
                // The server-time fetch started here may finish after the following lines run. Its
                // callback then overwrites the exit time and hides the entry date button again.
                showExitTime();
                // This is the same permission check as in buildRegistryEntry and saveRegistry.
                // Users who fail it lose the exit button, and all others get an enabled exit time
                // picker.
                if (app != null && app.getMeUser() != null && app.getMeUser().getPermissions() != null && !app.getMeUser().getPermissions().isCompanyUserWorkHoursRegister() && !app.getMeUser().getPermissions().isCompanyUser()) {
                    view.hideExitButton();
                } else {
                    view.enableExitTimePicker();
                }
                view.setDescription(registry.getDescription());
                // The entry time shown comes from the stored start time through app.formatTime,
                // not from the server.
                view.showEntryTime(app.formatTime(registry.getStartTime()));

            } else {
                actionBar.setTitle(R.string.Working_registry_Registrar_entrada);
                view.setRegisterButtonText(R.string.Working_registry_Registrar_entrada);
                view.hideExitTime();
                showEntryTime();
                // Users who fail the same permission check lose the entry button. All others lose
                // the entry date button instead.
                if (app != null && app.getMeUser() != null && app.getMeUser().getPermissions() != null && !app.getMeUser().getPermissions().isCompanyUserWorkHoursRegister() && !app.getMeUser().getPermissions().isCompanyUser()) {
                    view.hideEntryButton();
                } else {
                    view.hideEntryDateButton();
                }
            }
        }
    }

    /**
     * Returns null until a server time has been fetched successfully.
     */
    public Date getSelectedDate() {
        return selectedDate;
    }

    public void saveRegistry() {
        if (registry != null) {
            // Exit flow: updates description, end time and end log time on the existing registry,
            // then sends it with registerExit.
            registry.setDescription(view.getDescription());

            Date endTime = null;
            // endTime follows the same permission rule as the start time and stays null for the
            // other users.
            if (app != null && app.getMeUser() != null && app.getMeUser().getPermissions() != null && !app.getMeUser().getPermissions().isCompanyUserWorkHoursRegister() && !app.getMeUser().getPermissions().isCompanyUser()) {
                endTime = LocaleHelper.parseDateTime(app.formatIsoDate(new Date()) + " " + view.getExitTimeText() + ":00");
            }

            registry.setEndTime(endTime);
            // The end log time is set for every user from the same string. With an exit text of
            // 18:30, that string is "<date> 18:30:00".
            registry.setEndTimeLogTime(LocaleHelper.parseDateTime(app.formatIsoDate(new Date()) + " " + view.getExitTimeText() + ":00"));
            WorkingHoursService.registerExit(registry.getId(), registry.toWorkingHoursRegistryRequestExit(), new ApiCallbacks.Callback<WorkingHoursRegistry>() {
                @Override
                public void onSuccess(final WorkingHoursRegistry result) {
                    if (view != null) {
                        view.showMessage(getString(R.string.Working_registry_Registro_guardado_ok));
                        view.finish();
                    }
                }

                @Override
                public void onFailure(final Throwable t, final ApiError error) {
                    if (view != null) {
                        view.showError(getString(R.string.Atencion), t.getLocalizedMessage());
                    }
                }
            });
        } else {
            // Entry flow: whatever buildRegistryEntry returns, null included, is passed straight
            // to registerEntry.
            WorkingHoursService.registerEntry(buildRegistryEntry(), new ApiCallbacks.Callback<WorkingHoursRegistry>() {
                @Override
                public void onSuccess(final WorkingHoursRegistry result) {
                    if (view != null) {
                        view.showMessage(getString(R.string.Working_registry_Registro_guardado_ok));
                        view.finish();
                    }
                }

                @Override
                public void onFailure(final Throwable t, final ApiError error) {
                    if (view != null) {
                        view.showError(getString(R.string.Atencion), t.getLocalizedMessage());
                    }
                }
            });
        }
    }

    /**
     * Read by onSessionResume and saveRegistry. If it is set after the session resumes, the entry
     * setup stays on screen while saving follows the exit flow.
     */
    public void setRegistry(WorkingHoursRegistry registry) {
        this.registry = registry;
    }
}
