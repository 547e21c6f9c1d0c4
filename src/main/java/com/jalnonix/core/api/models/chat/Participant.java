/*
 * One chat participant from JSON: a user id, a display name, and flags for whether it is the
 * current user or a support user.
 */
package com.jalnonix.core.api.models.chat;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Participant implements Serializable {

    @JsonProperty("isMe")
    private boolean isMe;

    @JsonProperty("isSupportUser")
    private boolean isSupportUser;

    @JsonProperty("userDisplayName")
    private String userDisplayName;

    @JsonProperty("userId")
    private long userId;

    /**
     * Named getIsMe, while the support flag uses the plain isSupportUser form.
     */
    public boolean getIsMe() {
        return isMe;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isSupportUser() {
        return isSupportUser;
    }
}
