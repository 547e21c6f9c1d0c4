/*
 * Declares Retrofit endpoints for the work hours register: a POST that creates a registry from an
 * entry request, a PUT that updates a registry by id from an exit request, and a GET of the
 * current day's totals.
 */
package com.jalnonix.core.network.api;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.workinghoursregistry.TotalWorkingHoursCollection;
import com.jalnonix.core.api.models.workinghoursregistry.WorkingHoursRegistry;
import com.jalnonix.core.api.models.workinghoursregistry.WorkingHoursRegistryRequestEntry;
import com.jalnonix.core.api.models.workinghoursregistry.WorkingHoursRegistryRequestExit;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface WorkingHoursRegistryService {

    @POST("WorkHoursRegister")
    Call<BaseResponse<WorkingHoursRegistry>> createWorkingHoursRegistry(
            @Body WorkingHoursRegistryRequestEntry request);

    /**
     * The entry and exit bodies are different types, so an update cannot reuse the request object
     * that was sent to create the registry.
     */
    @PUT("WorkHoursRegister/{workingHourRegistryId}")
    Call<BaseResponse<WorkingHoursRegistry>> updateWorkingHoursRegistry(
            @Path("workingHourRegistryId") long workingHourRegistryId,
            @Body WorkingHoursRegistryRequestExit request);

    @GET("WorkHoursRegister/getWorkHoursForCurrentDay")
    Call<BaseResponse<TotalWorkingHoursCollection>> getWorkingHoursForCurrentDay();
}
