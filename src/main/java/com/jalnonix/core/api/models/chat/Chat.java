/*
 * Chat conversation read from JSON: sender and recipient strings, a read marker, an unread count,
 * and lists of Message and Participant objects.
 */
package com.jalnonix.core.api.models.chat;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class Chat implements Serializable {

    @JsonProperty("from")
    private String from;

    @JsonProperty("id")
    private Long id;

    @JsonProperty("messages")
    private List<Message> messages;

    @JsonProperty("participants")
    private List<Participant> participants;

    @JsonProperty("readTo")
    private String readTo;

    @JsonProperty("to")
    private String to;

    /**
     * A boxed Long like id, so it is null rather than 0 when the key is missing.
     */
    @JsonProperty("unreadCount")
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
     * The only mutator here; it lets callers replace the message list after deserialization.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }
}
