/*
 * Holds a list of working-hours entries together with a total in hours and minutes, read from and
 * written to JSON under the keys given on each field, with unknown keys ignored. The totals are
 * plain stored values: nothing here sums the entries, so they stay as whatever the JSON or a
 * setter supplied.
 */
package com.jalnonix.core.api.models.workinghoursregistry;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TotalWorkingHoursCollection implements Serializable{

    /**
     * Starts as an empty list so the getter returns a non-null list when the JSON omits this key;
     * an explicit null or the setter can still replace it with null.
     */
    @JsonProperty("workingHoursEntries")
    private List<WorkingHoursRegistry> workingHoursEntries = new ArrayList<WorkingHoursRegistry>();
    @JsonProperty("totalWorkedHours")
    private int totalWorkedHours = 0;
    @JsonProperty("totalWorkedMinutes")
    private int totalWorkedMinutes = 0;

    /**
    *
    * @return
    * The totalWorkedHours
    */
    public int getTotalWorkedHours() {
        return totalWorkedHours;
    }

    /**
    *
    * @param totalWorkedHours
    * The totalWorkedHours
    */
    public void setTotalWorkedHours(int totalWorkedHours) {
        this.totalWorkedHours = totalWorkedHours;
    }

    /**
    *
    * @return
    * The totalWorkedMinutes
    */
    public int getTotalWorkedMinutes() {
        return totalWorkedMinutes;
    }

    /**
    *
    * @param totalWorkedMinutes
    * The totalWorkedMinutes
    */
    public void setTotalWorkedMinutes(int totalWorkedMinutes) {
        this.totalWorkedMinutes = totalWorkedMinutes;
    }

    public List<WorkingHoursRegistry> getWorkingHoursEntries() {
        return workingHoursEntries;
    }

    public void setWorkingHoursEntries(List<WorkingHoursRegistry> workingHoursEntries) {
        this.workingHoursEntries = workingHoursEntries;
    }


}
