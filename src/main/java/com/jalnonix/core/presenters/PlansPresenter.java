/*
 * Handles period choice and the plans page for a view typed as FilePickerView, and keeps two flags
 * that survive recreation through saveState and restoreState. The part of a period string before
 * its first dash is read as the year; isPeriodAllowed rejects years outside 1901 to 2099 and,
 * unless the current company is on a Profesional or Ultimate plan, any year before the current
 * one. openPlans marks an autologin as pending, fetches an autologin token and opens the plans web
 * page through a view intent; retryAutologin later reloads the current user while that flag is
 * set, and clears it.
 */
package com.jalnonix.core.presenters;

import android.os.Bundle;
import android.text.TextUtils;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.auth.AutologinToken;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.data.base.FilePickerView;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.AuthService;
import com.jalnonix.core.util.IntentFactory;

import java.util.Calendar;

public final class PlansPresenter extends BaseProgressPresenter<FilePickerView> {

    /**
     * Set by openPlans and persisted by saveState, so a pending autologin survives recreation
     * until retryAutologin clears it.
     */
    private boolean autologinPending = false;
    /**
     * Set by showDatePicker, cleared by hideCustomPeriod, and saved under customPeriodKey.
     */
    private boolean customPeriodVisible;
    /**
     * Bundle key under which autologinPending is saved and restored.
     */
    private final String repeatActionKey = "KEY_SHOW_MESSAGE_REPEAT_ACTION";
    private final String customPeriodKey = "KEY_CUSTOM_PERIOD_VISIBLE";

    public void resetSession() {
        // Clears the application's current period before telling the view.
        JalnonixApplication application = JalnonixApplication.getInstance();
        application.setCurrentPeriod(null);
        if (view != null) {
            view.onFileSelected();
        }
    }

    public void onPeriodSelected(String period) {
        if (view == null) return;
        // While the view reports an upload in progress, the raw period goes to showPath; otherwise
        // applyPeriod splits it.
        if (view.isUploading()) {
            view.showPath(period);
        } else {
            applyPeriod(period);
        }
    }

    public void applyPeriod(String period) {
        // Calls the view without a null check, so a view must be attached. For "2030-07" the part
        // before the dash, "2030", goes to showFileName and "07" goes to showMimeError; a period
        // with no dash changes nothing.
        int index = period.indexOf("-");
        if (index > -1) {
            String type = period.substring(0, index);
            String month = period.substring(index + 1, period.length());
            view.showFileName(type);
            view.showMimeError(month);
        }
    }

    public void setAutologinPending(boolean autologinPending) {
        this.autologinPending = autologinPending;
    }

    public void setCustomPeriodVisible(boolean customPeriodVisible) {
        this.customPeriodVisible = customPeriodVisible;
    }

    public void showDatePicker(boolean allTime, boolean custom) {
        // Marks the custom period visible and passes both flags to the view's checkboxes.
        customPeriodVisible = true;
        if (view != null) view.setCheckboxes(allTime, custom);
    }

    @Override
    protected void onSessionResume() {}

    public boolean isPeriodAllowed(String period) {

        final JalnonixApplication application = JalnonixApplication.getInstance();

        // The range check runs first for every plan, so even Profesional and Ultimate users cannot
        // pick a year outside 1901 to 2099.
        if (isInvalidYear(period)) {
            if (view != null) view.clearFile();
            return false;
        }

        // Profesional and Ultimate plans may also select past years
        if (application != null && application.getCurrentCompany() != null &&
                (application.getCurrentCompany().getUserType() == Company.UserType.Profesional ||
                        application.getCurrentCompany().getUserType() == Company.UserType.Ultimate)) {
            return true;
        } else {

            // Also reached when the application or its company is null. With a current calendar
            // year Y, a period starting with Y-1 is rejected, while Y itself passes.
            if (isPastYear(period)) {
                if (view != null) view.onPickFile();
                return false;
            }
        }

        return true;
    }

    public void hideCustomPeriod() {
        customPeriodVisible = false;
        if (view != null) view.onAttachClicked();
    }

    public boolean isCustomPeriodVisible() {
        return customPeriodVisible;
    }

    public void openPlans() {
        // The flag is set before the request and neither callback clears it, so retryAutologin can
        // act on it later.
        autologinPending = true;
        showProgress();
        AuthService.loadAutologinToken(new ApiCallbacks.Callback<AutologinToken>() {
            @Override
            public void onSuccess(AutologinToken entity) {
                hideProgress();
                String url;
                String token = entity.getToken();
                MeUser meUser = JalnonixApplication.getInstance().getMeUser();
                // With a signed-in user the URL carries the token and the company id as query
                // parameters; without one the bare plans page is opened and the token goes unused.
                if (meUser != null) {
                    long companyId = meUser.getCompany().getId();
                    url = String.format("%s%s?token=%s&action_cmpSet=%d", "https://www.ledger-app.example", "/Modulos/Planes.aspx", token, companyId);
                } else {
                    url = String.format("%s%s", "https://www.ledger-app.example", "/Modulos/Planes.aspx");
                }
                if (view != null) view.startActivity(IntentFactory.createViewUrlIntent(url));
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                hideProgress();
                // Any failure to get a token opens a different page, with no token.
                String url = String.format("%s%s", "https://www.ledger-app.example", "/Modulos/Pasarela/SeleccionProductos.aspx");
                if (view != null) view.startActivity(IntentFactory.createViewUrlIntent(url));
            }
        });
    }

    /**
     * Only the part before the first dash is parsed. Empty text counts as invalid and a
     * non-numeric part counts as valid; numbers must lie strictly between 1900 and 2100, so
     * "1900-01" is invalid and "2099" is valid.
     */
    private boolean isInvalidYear(String period) {
        String year = period;
        int index = year.indexOf("-");
        if(index > -1) year = year.substring(0, index);

        if(TextUtils.isEmpty(year)) return true;

        try {
            int selection = Integer.parseInt(year);
            return selection <= 1900 || selection >= 2100;
        } catch (Exception ignored) {}

        return false;
    }

    /**
     * A year that cannot be parsed is not treated as past, so it passes isPeriodAllowed.
     */
    private boolean isPastYear(String period) {
        String year = period;
        int index = year.indexOf("-");
        if(index > -1) year = year.substring(0, index);

        try {
            int selection = Integer.parseInt(year);
            int now = Calendar.getInstance().get(Calendar.YEAR);
            return selection < now;
        } catch (Exception ignored) {}

        return false;
    }

    public void restoreState(Bundle bundle) {
        // A null bundle leaves both flags at their current values.
        if(bundle != null) {
            autologinPending = bundle.getBoolean(repeatActionKey);
            customPeriodVisible = bundle.getBoolean(customPeriodKey);
        }
    }

    public void saveState(Bundle outState) {
        outState.putBoolean(repeatActionKey, autologinPending);
        outState.putBoolean(customPeriodKey, customPeriodVisible);
    }

    public void retryAutologin() {
        // Does nothing unless openPlans set the flag. Both outcomes clear it, so after the load
        // finishes, later calls do nothing until openPlans runs again; only a successful load
        // shows the view's permission message.
        if (autologinPending) {
            showProgress();
            AuthService.loadCurrentUser(new AuthService.LoginListener() {
                @Override
                public void onComplete() {
                    setAutologinPending(false);
                    hideProgress();
                    if (view != null) {
                        view.showPermissionError();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    setAutologinPending(false);
                    hideProgress();
                }
            }, false);
        }
    }
}
