/*
 * EstimateForCreate is the payload for creating an estimate, built from an Estimate by
 * fromEstimate. It copies the editable header fields, turns the target into its id, forces the
 * status to Creado and the operation type to a fixed value, and converts each Line into an
 * EstimateLine.
 */
package com.jalnonix.core.api.models.estimate;

import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.invoices.Line;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity class to be serialized into JSON and sent on an Estimate creation request.
 */
public class EstimateForCreate {
	/**
	 * Only this field is marked to be left out of the JSON when null, which happens when the
	 * estimate has no target.
	 */
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	@JsonProperty("targetEntityId")
	private Long targetEntityId;

	@JsonProperty("number")
	private String number;

	@JsonProperty("numberingFormatId")
	private Long numberingFormatId;

	@JsonProperty("status")
	private String status;

	@JsonProperty("notes")
	private String notes;

	@JsonProperty("date")
	private String date;

	@JsonProperty("expirationDate")
	private String expirationDate;

	@JsonProperty("retentionPercentage")
	private Double retentionPercentage;

	@JsonProperty("operationType")
	private String operationType;

	@JsonProperty("footer")
	private String footer;

	@JsonProperty("lines")
	private List<EstimateLine> lines;

	public EstimateForCreate() {
		super();
	}

	public static EstimateForCreate fromEstimate(Estimate estimate) {
		EstimateForCreate estimateForCreate = new EstimateForCreate();

		Entity target = estimate.getTarget();
		if (target != null) {
			estimateForCreate.targetEntityId = target.getId();
		}
		estimateForCreate.number = estimate.getNumber();
		estimateForCreate.numberingFormatId = estimate.getNumberingFormatId();
		// Always the Creado name, whatever status the source estimate holds.
		estimateForCreate.status = Estimate.EstimateStatus.Creado.toString();
		estimateForCreate.date = estimate.getPresupuestoDate();
		estimateForCreate.expirationDate = estimate.getExpirationDate();
		estimateForCreate.notes = estimate.getNotes();
		estimateForCreate.footer = estimate.getFooter();
		estimateForCreate.retentionPercentage = estimate.getRetentionPercentage();
		// Fixed value, not taken from the estimate's own operationType.
		estimateForCreate.operationType = "Nacional";

		estimateForCreate.lines = new ArrayList<EstimateLine>();
		List<Line> lines = estimate.getLines();
		// The source estimate's lines must be non-null, since the loop does not check for null.
		for (Line line : lines) {
			estimateForCreate.lines.add(EstimateLine.fromLine(line));
		}

		return estimateForCreate;
	}
}
