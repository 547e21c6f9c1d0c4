package com.jalnonix.core.api.models.chat;

import c.c.a.a.w;

import java.io.Serializable;

/**
 * Flags default to false and userId to 0 when unset.
 */
public class Participant implements Serializable {

    @w("isMe")
    private boolean isMe;

    @w("isSupportUser")
    private boolean isSupportUser;

    @w("userDisplayName")
    private String userDisplayName;

    @w("userId")
    private long userId;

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
