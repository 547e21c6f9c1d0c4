/*
 * Mutable request body for closing a working-hours entry, with a description and an end time set
 * through setters and written by Jackson.
 */
package com.jalnonix.core.api.models.workinghoursregistry;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * Request body built by WorkingHoursRegistry.toWorkingHoursRegistryRequestExit. A null endTime
 * lets the server take the current time.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkingHoursRegistryRequestExit implements Serializable {

    @JsonProperty("description")
    private String description;
    /**
     * Kept as a Date, so its JSON form follows the ObjectMapper's date settings, unlike Payment's
     * preformatted date string.
     */
    @JsonProperty("endTime")
    private Date endTime;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
