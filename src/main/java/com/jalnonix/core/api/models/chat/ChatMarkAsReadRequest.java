package com.jalnonix.core.api.models.chat;

import c.c.a.a.w;

import java.io.Serializable;

/**
 * Only the constructor sets a field; from keeps its default of null.
 */
public class ChatMarkAsReadRequest implements Serializable {

    public ChatMarkAsReadRequest(String to) {
        this.to = to;
    }

    @w("from")
    private String from;

    @w("to")
    private String to;
}
