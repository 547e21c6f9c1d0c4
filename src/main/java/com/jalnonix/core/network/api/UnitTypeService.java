/*
 * Declares one Retrofit endpoint that fetches the full list of unit types, with no paging or
 * filters.
 */
package com.jalnonix.core.network.api;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.product.UnitType;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface UnitTypeService {

    @GET("unitTypes")
    Call<BaseResponse<List<UnitType>>> listUnitTypes();
}
