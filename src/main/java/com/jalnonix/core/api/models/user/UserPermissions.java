/*
 * A user's role in a company and their per-module permissions, read from JSON. Each is-method
 * compares the stored role string with one CompanyRoles constant name, so exactly one or none of
 * them is true.
 */
package com.jalnonix.core.api.models.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserPermissions implements Serializable{

    @JsonProperty("companyRole")
    private String companyRole;

    /**
     * The JSON key is "modules", which is mapped to this differently named field.
     */
    @JsonProperty("modules")
    private List<UserModulePermission> modulesPermission;

    public String getCompanyRole() {
        return companyRole;
    }

    public List<UserModulePermission> getModulesPermission() {
        return modulesPermission;
    }

    public boolean isCompanyAdmin() {
        // The comparison is exact and case-sensitive, so "CompanyAdmin" gives true and
        // "companyadmin" gives false. companyRole must be set first, because equals on a null role
        // throws NullPointerException.
        return companyRole.equals(CompanyRoles.CompanyAdmin.toString());
    }

    public boolean isCompanyManager() {
        return companyRole.equals(CompanyRoles.CompanyManager.toString());
    }

    public boolean isCompanyUser() {
        return companyRole.equals(CompanyRoles.CompanyUser.toString());
    }

    public boolean isCompanyUserAsManager() {
        return companyRole.equals(CompanyRoles.CompanyUserAsManager.toString());
    }

    public boolean isCompanyUserWorkHoursRegister() {
        return companyRole.equals(CompanyRoles.CompanyUserWorkHoursRegister.toString());
    }

    public void setCompanyRole(String companyRole) {
        this.companyRole = companyRole;
    }

    public void setModulesPermission(List<UserModulePermission> modulesPermission) {
        this.modulesPermission = modulesPermission;
    }

    /**
     * The constant names are the role strings expected from the service, since the is-methods
     * compare against toString, which returns each constant's name.
     */
    public enum CompanyRoles {
        CompanyAdmin,
        CompanyManager,
        CompanyUser,
        CompanyUserAsManager,
        CompanyUserWorkHoursRegister
    }
}
