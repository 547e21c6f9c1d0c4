/*
 * Request body for a new company built from an email; type is always "Basico", the string
 * LightWeightCompany.setType maps to the basic user type.
 */
package com.jalnonix.core.api.models.company;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CreateCompanyRequest {

    @JsonProperty("email")
    private String email;

    @JsonProperty("type")
    private String type;

    public CreateCompanyRequest(String email) {
        this.email = email;
        this.type = "Basico";
    }
}
