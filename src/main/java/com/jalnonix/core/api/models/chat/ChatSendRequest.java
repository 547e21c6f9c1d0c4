package com.jalnonix.core.api.models.chat;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Body of a new chat message: only its text.
 */
public class ChatSendRequest implements Serializable {

    @JsonProperty("message")
    private String message;

    public ChatSendRequest(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
