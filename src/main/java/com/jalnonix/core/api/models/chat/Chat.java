package com.jalnonix.core.api.models.chat;

import c.c.a.a.w;

import java.io.Serializable;
import java.util.List;

/**
 * id and unreadCount are boxed, so they can be null. Unboxing getUnreadCount() without a check can
 * throw.
 */
public class Chat implements Serializable {

    @w("from")
    private String from;

    @w("id")
    private Long id;

    @w("messages")
    private List<Message> messages;

    @w("participants")
    private List<Participant> participants;

    @w("readTo")
    private String readTo;

    @w("to")
    private String to;

    @w("unreadCount")
    private Long unreadCount;

    public String getFrom() {
        return from;
    }

    public Long getId() {
        return id;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public String getReadTo() {
        return readTo;
    }

    public String getTo() {
        return to;
    }

    public Long getUnreadCount() {
        return unreadCount;
    }

    /**
     * Replaces the whole list reference; it is the only mutable field.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }
}
