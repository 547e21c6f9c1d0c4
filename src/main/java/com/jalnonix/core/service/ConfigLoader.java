/*
 * Wraps four asynchronous UserApi calls: listing timezones, fetching the server's current time,
 * and setting the company's or the user's timezone. Each method builds an inner Callback that
 * forwards success or failure to the caller's callback, wraps it in a BaseResponseCallback and
 * enqueues the call. Results therefore arrive later, and a null caller callback simply drops them.
 * Only the timezone list has a side effect: it is saved to the application database before it is
 * passed on.
 */
package com.jalnonix.core.service;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.timezone.Timezone;
import com.jalnonix.core.api.models.timezone.TimezoneRequest;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.User;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.imaging.UserApiHolder;

import java.util.Date;
import java.util.List;

public class ConfigLoader extends ApiCallbacks {

    public static void loadTimezones(final Callback<List<Timezone>> callback) {
        final BaseResponseCallback<List<Timezone>> proxy = new BaseResponseCallback<>(new Callback<List<Timezone>>() {
            @Override
            public void onSuccess(List<Timezone> value) {
                // The database save sits inside the null check, so timezones are stored only when
                // a callback was passed.
                if (callback != null) {
                    // Store the timezones in the database
                    JalnonixApplication.getInstance().getDatabase().saveTimezones(value);
                    // Saving comes first, so the caller gets the list only once it is already in
                    // the database.
                    callback.onSuccess(value);
                }
            }

            @Override
            public void onFailure(Throwable e, ApiError apiError) {
                if (callback != null) {
                    callback.onFailure(e, apiError);
                }
            }
        });
        UserApiHolder.getUserApi().listTimezones().enqueue(proxy);
    }

    /**
     * Passes the server's current time on as a Date; nothing is stored.
     */
    public static void loadServerDate(final Callback<Date> callback) {
        UserApiHolder.getUserApi().getLocalTimeNow().enqueue(new BaseResponseCallback<Date>(new Callback<Date>() {
            @Override
            public void onSuccess(Date date) {
                if (callback != null) {
                    callback.onSuccess(date);
                }
            }

            @Override
            public void onFailure(Throwable error, ApiError apiError) {
                if (callback != null) {
                    callback.onFailure(error, apiError);
                }
            }
        }));
    }

    /**
     * Sends the given timezone as the company's new timezone and hands back the Company the call
     * returns; despite the name, this is an update, not a plain read.
     */
    public static void loadCompany(String timezone,
                                   final Callback<Company> callback) {
        final BaseResponseCallback<Company> proxy = new BaseResponseCallback<>(new Callback<Company>() {
            @Override
            public void onSuccess(Company value) {
                if (callback != null) {
                    callback.onSuccess(value);
                }
            }

            @Override
            public void onFailure(Throwable e, ApiError apiError) {
                if (callback != null) {
                    callback.onFailure(e, apiError);
                }
            }
        });

        final TimezoneRequest request = new TimezoneRequest(timezone);

        UserApiHolder.getUserApi().updateCompanyTimezone(request).enqueue(proxy);
    }

    /**
     * Same as loadCompany, but it updates the current user's timezone and yields the returned
     * User.
     */
    public static void loadUser(String timezone, final Callback<User> callback) {
        final BaseResponseCallback<User> proxy = new BaseResponseCallback<>(new Callback<User>() {
            @Override
            public void onSuccess(User value) {
                if (callback != null) {
                    callback.onSuccess(value);
                }
            }

            @Override
            public void onFailure(Throwable e, ApiError apiError) {
                if (callback != null) {
                    callback.onFailure(e, apiError);
                }
            }
        });

        final TimezoneRequest request = new TimezoneRequest(timezone);

        UserApiHolder.getUserApi().updateUserTimezone(request).enqueue(proxy);
    }
}
