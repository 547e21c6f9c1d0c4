/*
 * Carries a single setting, maxWorkingDayHours, read from or written to JSON under that key with
 * unknown keys ignored; it stays 0 when the key is absent.
 */
package com.jalnonix.core.api.models.workinghoursregistry;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkingHoursRegistryConfiguration implements Serializable {

    @JsonProperty("maxWorkingDayHours")
    private long maxWorkingDayHours;

    public long getMaxWorkingDayHours() {
        return maxWorkingDayHours;
    }

    public void setMaxWorkingDayHours(long maxWorkingDayHours) {
        this.maxWorkingDayHours = maxWorkingDayHours;
    }
}
