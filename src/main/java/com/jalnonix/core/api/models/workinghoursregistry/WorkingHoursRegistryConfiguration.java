package com.jalnonix.core.api.models.workinghoursregistry;

import c.c.a.a.p;
import c.c.a.a.w;

import java.io.Serializable;

@p(ignoreUnknown = true)
public class WorkingHoursRegistryConfiguration implements Serializable {

    /**
     * Whole hours held as a long, 0 until set.
     */
    @w("maxWorkingDayHours")
    private long maxWorkingDayHours;

    public long getMaxWorkingDayHours() {
        return maxWorkingDayHours;
    }

    public void setMaxWorkingDayHours(long maxWorkingDayHours) {
        this.maxWorkingDayHours = maxWorkingDayHours;
    }
}
