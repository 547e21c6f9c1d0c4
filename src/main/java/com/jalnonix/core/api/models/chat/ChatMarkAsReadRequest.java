/*
 * Serializable request body whose constructor sets only the "to" value; each field is written
 * under its annotated JSON key.
 */
package com.jalnonix.core.api.models.chat;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ChatMarkAsReadRequest implements Serializable {

    public ChatMarkAsReadRequest(String to) {
        this.to = to;
    }

    @JsonProperty("from")
    private String from;

    @JsonProperty("to")
    private String to;
}
