/*
 * Request body holding a description, a start time and a user id, mapped to JSON keys of the same
 * names and ignoring unknown keys on input.
 * WorkingHoursRegistry.toWorkingHoursRegistryRequestEntry fills it from an existing record; every
 * member is a plain stored value with no checks, so any field may be null.
 */
package com.jalnonix.core.api.models.workinghoursregistry;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkingHoursRegistryRequestEntry implements Serializable{

    @JsonProperty("description")
    private String description;
    @JsonProperty("startTime")
    private Date startTime;
    /**
     * A boxed Long, so an absent user id stays null rather than 0.
     */
    @JsonProperty("userId")
    private Long userId;

    /**
     * 
     * @return
     *     The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * 
     * @param description
     *     The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 
     * @return
     *     The startTime
     */
    public Date getStartTime() {
        return startTime;
    }

    /**
     * 
     * @param startTime
     *     The startTime
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * 
     * @return
     *     The userId
     */
    public Long getUserId() {
        return userId;
    }

    /**
     * 
     * @param userId
     *     The userId
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
