package com.jalnonix.core.api.models.company;

import c.c.a.a.w;

/**
 * Type is always "Basico", the value LightWeightCompany.setType maps to UserType.Basico.
 */
public class CreateCompanyRequest {

    @w("email")
    private String email;

    @w("type")
    private String type;

    public CreateCompanyRequest(String email) {
        this.email = email;
        this.type = "Basico";
    }
}
