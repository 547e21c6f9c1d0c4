/*
 * A single named action inside a module, with an access flag. hasAccess is a Boolean that stays
 * null when the JSON omits it, and unboxing a null value throws.
 */
package com.jalnonix.core.api.models.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserModulePermissionAction implements Serializable {

    @JsonProperty("hasAccess")
    private Boolean hasAccess;

    @JsonProperty("name")
    private String name;

    public Boolean getHasAccess() {
        return hasAccess;
    }

    public String getName() {
        return name;
    }

    public void setHasAccess(Boolean hasAccess) {
        this.hasAccess = hasAccess;
    }

    public void setName(String name) {
        this.name = name;
    }
}
