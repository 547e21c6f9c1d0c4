/*
 * Declares Retrofit endpoints to list time zones, read the current local time, and set the time
 * zone of the user or the company from the same TimezoneRequest body type.
 */
package com.jalnonix.core.network.api;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.timezone.Timezone;
import com.jalnonix.core.api.models.timezone.TimezoneRequest;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.User;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;

public interface TimezoneService {

    @GET("timezone")
    Call<BaseResponse<List<Timezone>>> listTimezones();

    @PUT("configuration/users/timeZone")
    Call<BaseResponse<User>> updateUserTimezone(@Body TimezoneRequest timezone);

    /**
     * The Date result only deserializes if the converter's date handling can parse the response
     * value.
     */
    @GET("timezone/localTimeNow")
    Call<BaseResponse<Date>> getLocalTimeNow();

    @PUT("me/company/timeZone")
    Call<BaseResponse<Company>> updateCompanyTimezone(@Body TimezoneRequest timezone);
}
