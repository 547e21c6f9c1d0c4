/*
 * Models one working-hours record as exchanged in JSON: owning user and company ids, start and end
 * times with their UTC counterparts, who logged each and when, deletion data and a description.
 * Most members only store and return values, but the minutes getter derives its result from the
 * start, the end and the current clock, so it can change between calls while no end is set. Two
 * converters copy a subset of fields into request objects for entry and exit.
 */
package com.jalnonix.core.api.models.workinghoursregistry;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import com.jalnonix.core.util.DateUtils;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkingHoursRegistry implements Serializable{

    @JsonProperty("companyId")
    private Long companyId;
    @JsonProperty("deletedByUserId")
    private Long deletedByUserId;
    @JsonProperty("deletedTime")
    private Date deletedTime;
    @JsonProperty("description")
    private String description;
    @JsonProperty("endTime")
    private Date endTime;
    @JsonProperty("endTimeLogTime")
    private Date endTimeLogTime;
    @JsonProperty("endTimeLoggedByUserId")
    private long endTimeLoggedByUserId;
    @JsonProperty("id")
    private long id;
    /**
     * Returned unchanged only when the record has an end time on the same day as its start; in the
     * other three cases the getter computes a value and this field has no effect.
     */
    @JsonProperty("minutesWorkedPerDay")
    private long minutesWorkedPerDay;
    @JsonProperty("startTime")
    private Date startTime;
    @JsonProperty("startTimeLogTime")
    private Date startTimeLogTime;
    @JsonProperty("startTimeLoggedByUserId")
    private long startTimeLoggedByUserId;
    @JsonProperty("userId")
    private Long userId;
    @JsonProperty("utcEndTime")
    private Date utcEndTime;
    @JsonProperty("utcStartTime")
    private Date utcStartTime;
    /**
     * Exposed through getDeleted and setDeleted rather than accessors named after the field; the
     * JSON key comes from the annotation on the field.
     */
    @JsonProperty("isDeleted")
    private Boolean isDeleted;
    @JsonProperty("employeeName")
    private String employeeName;

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public Boolean getDeleted() {
        return isDeleted;
    }

    public void setDeleted(Boolean deleted) {
        isDeleted = deleted;
    }

    /**
    *
    * @return
    * The companyId
    */
    public Long getCompanyId() {
        return companyId;
    }

    /**
    *
    * @param companyId
    * The companyId
    */
    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    /**
    *
    * @return
    * The deletedByUserId
    */
    public Long getDeletedByUserId() {
        return deletedByUserId;
    }

    /**
    *
    * @param deletedByUserId
    * The deletedByUserId
    */
    public void setDeletedByUserId(Long deletedByUserId) {
        this.deletedByUserId = deletedByUserId;
    }

    /**
    *
    * @return
    * The deletedTime
    */
    public Date getDeletedTime() {
        return deletedTime;
    }

    /**
    *
    * @param deletedTime
    * The deletedTime
    */
    public void setDeletedTime(Date deletedTime) {
        this.deletedTime = deletedTime;
    }

    /**
    *
    * @return
    * The description
    */
    public String getDescription() {
        return description;
    }

    /**
    *
    * @param description
    * The description
    */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
    *
    * @return
    * The endTime
    */
    public Date getEndTime() {
        return endTime;
    }

    /**
    *
    * @param endTime
    * The endTime
    */
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
    *
    * @return
    * The endTimeLogTime
    */
    public Date getEndTimeLogTime() {
        return endTimeLogTime;
    }

    /**
    *
    * @param endTimeLogTime
    * The endTimeLogTime
    */
    public void setEndTimeLogTime(Date endTimeLogTime) {
        this.endTimeLogTime = endTimeLogTime;
    }

    /**
    *
    * @return
    * The endTimeLoggedByUserId
    */
    public long getEndTimeLoggedByUserId() {
        return endTimeLoggedByUserId;
    }

    /**
    *
    * @param endTimeLoggedByUserId
    * The endTimeLoggedByUserId
    */
    public void setEndTimeLoggedByUserId(long endTimeLoggedByUserId) {
        this.endTimeLoggedByUserId = endTimeLoggedByUserId;
    }

    /**
    *
    * @return
    * The id
    */
    public long getId() {
        return id;
    }

    /**
    *
    * @param id
    * The id
    */
    public void setId(long id) {
        this.id = id;
    }

    /**
    *
    * @return
    * The minutesWorkedPerDay
    */
    public long getMinutesWorkedPerDay() {
        // Check the minutes worked not with the end date but with this day's end date
        Date today = new Date();
        // With no end time the result comes from the current clock, so two calls on the same
        // object can return different values.
        if (endTime == null) {
            if (DateUtils.isSameDay(getStartTime(), today)) {
                // Math.abs makes the result non-negative whatever sign minutesBetween gives for
                // this argument order; for example, if it reports -150 for a start 150 minutes
                // before now, the result is 150.
                return Math.abs(DateUtils.minutesBetween(today, getStartTime()));
            } else {
                // When the start falls on a different day from now, the result is whatever
                // DateUtils.minutesOfDay reports for the current moment, not the time since the
                // start.
                return DateUtils.minutesOfDay(today);
            }
        } else {
            // With an end time, the stored field is used only when start and end fall on the same
            // day.
            if (DateUtils.isSameDay(getStartTime(), endTime)) {
                return this.minutesWorkedPerDay;
            } else {
                // The start time plays no part here, so the value depends only on the end time.
                return DateUtils.minutesOfDay(endTime);
            }
        }

    }

    /**
    *
    * @param minutesWorkedPerDay
    * The minutesWorkedPerDay
    */
    public void setMinutesWorkedPerDay(long minutesWorkedPerDay) {
        this.minutesWorkedPerDay = minutesWorkedPerDay;
    }

    /**
    *
    * @return
    * The startTime
    */
    public Date getStartTime() {
        return startTime;
    }

    /**
    *
    * @param startTime
    * The startTime
    */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
    *
    * @return
    * The startTimeLogTime
    */
    public Date getStartTimeLogTime() {
        return startTimeLogTime;
    }

    /**
    *
    * @param startTimeLogTime
    * The startTimeLogTime
    */
    public void setStartTimeLogTime(Date startTimeLogTime) {
        this.startTimeLogTime = startTimeLogTime;
    }

    /**
    *
    * @return
    * The startTimeLoggedByUserId
    */
    public long getStartTimeLoggedByUserId() {
        return startTimeLoggedByUserId;
    }

    /**
    *
    * @param startTimeLoggedByUserId
    * The startTimeLoggedByUserId
    */
    public void setStartTimeLoggedByUserId(long startTimeLoggedByUserId) {
        this.startTimeLoggedByUserId = startTimeLoggedByUserId;
    }

    /**
    *
    * @return
    * The userId
    */
    public Long getUserId() {
        return userId;
    }

    /**
    *
    * @param userId
    * The userId
    */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
    *
    * @return
    * The utcEndTime
    */
    public Date getUtcEndTime() {
        return utcEndTime;
    }

    /**
    *
    * @param utcEndTime
    * The utcEndTime
    */
    public void setUtcEndTime(Date utcEndTime) {
        this.utcEndTime = utcEndTime;
    }

    /**
    *
    * @return
    * The utcStartTime
    */
    public Date getUtcStartTime() {
        return utcStartTime;
    }

    /**
    *
    * @param utcStartTime
    * The utcStartTime
    */
    public void setUtcStartTime(Date utcStartTime) {
        this.utcStartTime = utcStartTime;
    }

    /**
     * Copies only userId, description and startTime; the shown setter stores the Date reference as
     * is, so the request and this record share the same Date object.
     */
    public WorkingHoursRegistryRequestEntry toWorkingHoursRegistryRequestEntry(){
        WorkingHoursRegistryRequestEntry aux = new WorkingHoursRegistryRequestEntry();
        aux.setUserId(userId);
        aux.setDescription(description);
        aux.setStartTime(startTime);
        return aux;
    }

    /**
     * Copies only description and endTime; user, start time and identifiers are left out of the
     * exit request.
     */
    public WorkingHoursRegistryRequestExit toWorkingHoursRegistryRequestExit(){
        WorkingHoursRegistryRequestExit aux = new WorkingHoursRegistryRequestExit();
        aux.setDescription(description);
        aux.setEndTime(endTime);
        return aux;
    }
}
