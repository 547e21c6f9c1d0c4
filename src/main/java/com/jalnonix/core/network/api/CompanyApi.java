/*
 * Declares company calls under me/: creating a company, reading its domain configuration,
 * configuring it and listing companies in lightweight form, each wrapped in BaseResponse.
 */
package com.jalnonix.core.network.api;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.company.CreateCompanyRequest;
import com.jalnonix.core.api.models.company.LightWeightCompany;
import com.jalnonix.core.api.models.configuration.DomainConfiguration;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.configure.ConfigureCompanyModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface CompanyApi {

    @POST("me/companies")
    Call<BaseResponse<Company>> createCompany(
            @Body CreateCompanyRequest request
    );

    @GET("me/company/domain/configuration")
    Call<BaseResponse<DomainConfiguration>> getCompanyDomainConfiguration();

    /**
     * Uses PUT with the whole ConfigureCompanyModel as JSON and returns a Company, the same type
     * createCompany returns.
     */
    @PUT("me/company/configure")
    Call<BaseResponse<Company>> configureCompany(
            @Body ConfigureCompanyModel configureCompanyModel
    );

    /**
     * Returns a list inside BaseResponse, unlike the single-object calls here.
     */
    @GET("me/companies/lightweight")
    Call<BaseResponse<List<LightWeightCompany>>> getLightweightCompanies();
}
