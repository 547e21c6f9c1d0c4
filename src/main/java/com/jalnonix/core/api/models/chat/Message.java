/*
 * Chat message mapped from JSON, keeping the raw readTime and sentTime strings next to Date fields
 * that callers fill through setters. Identity rests on id alone, so equals and hashCode ignore
 * text, sender and times.
 */
package com.jalnonix.core.api.models.chat;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class Message implements Serializable {

    @JsonProperty("id")
    private long id;

    @JsonProperty("isRead")
    private boolean isRead;

    @JsonProperty("message")
    private String message;

    @JsonProperty("readTime")
    private String readTime;

    /**
     * Nothing in this class parses readTime into this value; it stays null until setReadTimeDate
     * is called.
     */
    private Date readTimeDate;

    @JsonProperty("sentTime")
    private String sentTime;

    private Date sentTimeDate;

    @JsonProperty("userId")
    private long userId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // The exact class check means an instance of a subclass never equals a Message.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Message message = (Message) o;

        // Example: two messages with id 42 but different text are equal, so a HashSet keeps only
        // one.
        return id == message.id;
    }

    public long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getReadTime() {
        return readTime;
    }

    public Date getReadTimeDate() {
        return readTimeDate;
    }

    public String getSentTime() {
        return sentTime;
    }

    public Date getSentTimeDate() {
        return sentTimeDate;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        // Hashes only id, in step with equals.
        return Objects.hash(id);
    }

    public boolean isRead() {
        return isRead;
    }

    public void setReadTimeDate(Date readTimeDate) {
        this.readTimeDate = readTimeDate;
    }

    public void setSentTimeDate(Date sentTimeDate) {
        this.sentTimeDate = sentTimeDate;
    }
}
