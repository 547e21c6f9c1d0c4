/*
 * EstimateForEdit is the payload for editing an existing estimate, filled from an Estimate by
 * fromEstimate. Unlike the create payload, it carries a cloned target entity instead of just its
 * id, and it keeps the estimate's current status. It ignores unknown properties when read back
 * from JSON. Lines are converted one by one into EstimateLine.
 */
package com.jalnonix.core.api.models.estimate;

import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.invoices.Line;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EstimateForEdit {
    /**
     * The whole target entity is serialized here, not only its id as in EstimateForCreate.
     */
    @JsonProperty("targetEntity")
    private Entity targetEntity;

    @JsonProperty("number")
    private String number;

    @JsonProperty("numberingFormatId")
    private Long numberingFormatId;

    @JsonProperty("status")
    private String status;

    @JsonProperty("date")
    private String date;

    @JsonProperty("expirationDate")
    private String expirationDate;

    @JsonProperty("notes")
    private String notes;

    @JsonProperty("retentionPercentage")
    private Double retentionPercentage;

    @JsonProperty("operationType")
    private String operationType;

    @JsonProperty("footer")
    private String footer;

    @JsonProperty("lines")
    private List<EstimateLine> lines;


    public EstimateForEdit() {
        super();
    }

    public static EstimateForEdit fromEstimate(Estimate estimate) {
        EstimateForEdit estimateForEdit = new EstimateForEdit();

        // Cloned, so later changes to the payload's target do not reach the source estimate; a
        // missing target stays null.
        estimateForEdit.targetEntity = estimate.getTarget() != null ? estimate.getTarget().clone() : null;
        estimateForEdit.number = estimate.getNumber();
        estimateForEdit.numberingFormatId = estimate.getNumberingFormatId();
        // Requires a non-null status on the estimate, because toString on null throws
        // NullPointerException.
        estimateForEdit.status = estimate.getStatus().toString();
        estimateForEdit.date = estimate.getPresupuestoDate();
        estimateForEdit.expirationDate = estimate.getExpirationDate();
        estimateForEdit.notes = estimate.getNotes();
        estimateForEdit.footer = estimate.getFooter();
        estimateForEdit.retentionPercentage = estimate.getRetentionPercentage();
        // Fixed value, as in the create payload, not taken from the estimate's operationType.
        estimateForEdit.operationType = "Nacional";

        estimateForEdit.lines = new ArrayList<EstimateLine>();
        List<Line> lines = estimate.getLines();
        // The source estimate's lines must be non-null, since the loop does not check for null.
        for (Line line : lines) {
            estimateForEdit.lines.add(EstimateLine.fromLine(line));
        }

        return estimateForEdit;
    }
}
