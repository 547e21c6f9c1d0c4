/*
 * Wraps the JSON response that carries a user and a company, plus a permissions object set
 * separately. Its helper getters resolve display values by walking company to ExtraInformation
 * and, when that is absent, to Country or FiscalRegion. A null at any step along the fallback path
 * yields null rather than an exception.
 */
package com.jalnonix.core.api.models.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "user",
    "company"
})
public class MeUser implements Serializable {

    @JsonProperty("user")
    private User user;
    @JsonProperty("company")
    private Company company;
    // This field has no annotation, but Jackson still maps it as "permissions" through the public
    // getter and setter. It starts null, so it is omitted from output until it is set.
    private UserPermissions permissions = null;

    @JsonProperty("user")
    public User getUser() {
        return user;
    }

    @JsonProperty("user")
    public void setUser(User user) {
        this.user = user;
    }

    @JsonProperty("company")
    public Company getCompany() {
        return company;
    }

    @JsonProperty("company")
    public void setCompany(Company company) {
        this.company = company;
    }

    public UserPermissions getPermissions() {
        return permissions;
    }

    public void setPermissions(UserPermissions permissions) {
        this.permissions = permissions;
    }

    // Requires user to be non-null, or this throws NullPointerException; unlike the lookups below,
    // it does not check for null.
    public String getUserEmail() {
        return this.user.getEmail();
    }

    // ExtraInformation takes priority over the country. If the company has ExtraInformation with
    // currency symbol "X", the result is "X". If it has none, the result is the symbol of the
    // country's currency. A missing company, country or currency gives null.
    public String getCurrencySymbol() {
        if (this.company == null) {
            return null;
        }

        ExtraInformation extraInformation = this.company.getExtraInformation();
        if (extraInformation == null) {
            Country country = this.company.getCountry();
            if (country == null) {
                return null;
            }
            if (country.getCurrency() == null) {
                return null;
            }
            return country.getCurrency().getSymbol();
        } else {
            // If ExtraInformation exists but its symbol is null, the result is null; the lookup
            // does not go on to the country.
            return extraInformation.getCurrencySymbol();
        }
    }

    // Both of these delegations require company to be non-null; they do not guard against null the
    // way the name lookups do.
    public Company.UserType getUserType() {
        return this.company.getUserType();
    }

    public Company.AllPaymentTypes getUserPaymentType() {
        return this.company.getUserPaymentType();
    }

    // This follows the same order as the other lookups: the ExtraInformation value wins, even when
    // it is null, and the FiscalRegion is consulted only when ExtraInformation is absent.
    public String getRecargoEquivalenciaName() {
        if (this.company == null) {
            return null;
        }

        ExtraInformation extraInformation = this.company.getExtraInformation();
        if (extraInformation == null) {
            FiscalRegion fiscalRegion = this.company.getFiscalRegion();
            if (fiscalRegion == null) {
                return null;
            }

            return fiscalRegion.getReName();
        } else {
            return extraInformation.getReName();
        }
    }

    public String getRetentionName() {
        if (this.company == null) {
            return null;
        }

        ExtraInformation extraInformation = this.company.getExtraInformation();
        if (extraInformation == null) {
            FiscalRegion fiscalRegion = this.company.getFiscalRegion();
            if (fiscalRegion == null) {
                return null;
            }

            return fiscalRegion.getRetentionName();
        } else {
            return extraInformation.getRetentionName();
        }
    }

    public String getVatName() {
        if (this.company == null) {
            return null;
        }

        ExtraInformation extraInformation = this.company.getExtraInformation();
        if (extraInformation == null) {
            FiscalRegion fiscalRegion = this.company.getFiscalRegion();
            if (fiscalRegion == null) {
                return null;
            }

            return fiscalRegion.getVatName();
        } else {
            return extraInformation.getVatName();
        }
    }

}
