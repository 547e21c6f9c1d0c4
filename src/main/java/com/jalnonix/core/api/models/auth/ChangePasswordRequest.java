/*
 * Request body whose two passwords are set only in the constructor and written by Jackson as
 * oldPassword and newPassword; it has no setters.
 */
package com.jalnonix.core.api.models.auth;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Body of the password change of the signed-in user.
 */
public class ChangePasswordRequest implements Serializable {

    @JsonProperty("oldPassword")
    private String oldPassword;

    @JsonProperty("newPassword")
    private String newPassword;

    public ChangePasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }
}
