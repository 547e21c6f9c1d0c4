/*
 * Static wrappers around the report API from ReportApiHolder for a working-hours registry: an
 * entry creates a registry record, an exit updates the record with a given id, and a third call
 * fetches the totals for the current day. Each request is enqueued, so the methods return at once,
 * and its result or failure is forwarded unchanged to the caller's callback, which may be null to
 * ignore it.
 */
package com.jalnonix.core.service;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.workinghoursregistry.TotalWorkingHoursCollection;
import com.jalnonix.core.api.models.workinghoursregistry.WorkingHoursRegistry;
import com.jalnonix.core.api.models.workinghoursregistry.WorkingHoursRegistryRequestEntry;
import com.jalnonix.core.api.models.workinghoursregistry.WorkingHoursRegistryRequestExit;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.imaging.ReportApiHolder;

public class WorkingHoursService extends ApiCallbacks {

    /**
     * The created WorkingHoursRegistry arrives through the callback only after the asynchronous
     * request completes.
     */
    public static void registerEntry(WorkingHoursRegistryRequestEntry userAccess, final Callback<WorkingHoursRegistry> callback ) {
        ReportApiHolder.getReportApi().createWorkingHoursRegistry( userAccess ).enqueue( new BaseResponseCallback<>( new Callback< WorkingHoursRegistry >() {
            @Override
            public void onSuccess(WorkingHoursRegistry workingHoursRegistry) {
                if ( callback != null ) {
                    callback.onSuccess( workingHoursRegistry );
                }
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                if ( callback != null ) {
                    callback.onFailure( t, apiError );
                }
            }
        } ) );
    }


    public static void getTotalWorkingHours(final Callback<TotalWorkingHoursCollection> callback ) {
        // getWorkingHoursForCurrentDay takes no arguments, so the request carries no day from the
        // device.
        ReportApiHolder.getReportApi().getWorkingHoursForCurrentDay().enqueue( new BaseResponseCallback<>( new Callback< TotalWorkingHoursCollection >() {

            @Override
            public void onSuccess(TotalWorkingHoursCollection totalWorkingHoursCollection) {
                if ( callback != null ) {
                    callback.onSuccess( totalWorkingHoursCollection );
                }
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                if ( callback != null ) {
                    callback.onFailure( t, apiError );
                }
            }
        } ) );
    }

    /**
     * id selects the registry record that updateWorkingHoursRegistry changes with the exit data;
     * the updated record is passed to callback on success.
     */
    public static void registerExit(long id, WorkingHoursRegistryRequestExit userAccess, final Callback<WorkingHoursRegistry> callback ) {
        ReportApiHolder.getReportApi().updateWorkingHoursRegistry( id, userAccess ).enqueue( new BaseResponseCallback<>( new Callback< WorkingHoursRegistry >() {
            @Override
            public void onSuccess(WorkingHoursRegistry workingHoursRegistry) {
                if ( callback != null ) {
                    callback.onSuccess( workingHoursRegistry );
                }
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                if ( callback != null ) {
                    callback.onFailure( t, apiError );
                }
            }
        } ) );
    }
}
