/*
 * Copies a Company's configuration ids and its entity into a form Jackson serializes under fixed
 * property names. The constructor alone fills every field and substitutes defaults where the
 * company has no value.
 */
package com.jalnonix.core.api.models.user.configure;

import com.fasterxml.jackson.annotation.JsonProperty;

import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.ExtraInformation;

public class ConfigureCompanyModel {

    @JsonProperty("companyTypeId")
    private long companyTypeId;

    @JsonProperty("countryId")
    private long countryId;

    @JsonProperty("fiscalRegionId")
    private long fiscalRegionId;

    @JsonProperty("irpfModeId")
    private long irpfModeId;

    @JsonProperty("vatModeId")
    private long vatModeId;

    @JsonProperty("entity")
    private Entity entity;


    public ConfigureCompanyModel(Company company) {
        Long companyTypeId = company.getCompanyTypeId();
        // A company with no type id is given type 2.
        this.companyTypeId = companyTypeId != null ? companyTypeId : 2L;
        this.countryId = company.getCountryId();
        this.fiscalRegionId = company.getFiscalRegionId();
        this.irpfModeId = company.getIrpfModeId();
        // The VAT mode is taken from the company's VAT type id.
        this.vatModeId = company.getVatTypeId();

        // Add entity information if the model is available
        ExtraInformation extraInformation = company.getExtraInformation();
        // Without extra information a new empty Entity stands in; with it, whatever getEntity
        // returns is used.
        this.entity = extraInformation != null ? extraInformation.getEntity() : new Entity();
    }
}
