/*
 * Wraps a single estimate status so it serializes as an object with one status property; the value
 * is fixed at construction and has no setter.
 */
package com.jalnonix.core.api.models.estimate;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EstimateStatusClass {
    @JsonProperty("status")
    private Estimate.EstimateStatus status;

    public EstimateStatusClass(Estimate.EstimateStatus status) {
        this.status = status;
    }

    public Estimate.EstimateStatus getStatus() {
        return status;
    }
}
