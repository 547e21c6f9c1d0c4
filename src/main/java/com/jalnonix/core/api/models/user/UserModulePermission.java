/*
 * One module entry in a user's permissions: a module name and its list of per-action access flags,
 * read from the "name" and "actions" JSON keys with unknown keys ignored. UserPermissions holds a
 * list of these under "modules".
 */
package com.jalnonix.core.api.models.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserModulePermission implements Serializable {

    /**
     * The list is stored exactly as given and is null when the JSON has no "actions" key.
     */
    @JsonProperty("actions")
    private List<UserModulePermissionAction> actions;
    @JsonProperty("name")
    private String name;

    public List<UserModulePermissionAction> getActions() {
        return actions;
    }

    public String getName() {
        return name;
    }

    public void setActions(List<UserModulePermissionAction> actions) {
        this.actions = actions;
    }

    public void setName(String name) {
        this.name = name;
    }
}
