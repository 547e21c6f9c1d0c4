/*
 * Builds the request body for creating a delivery note from a `DeliveryNote`. `fromDeliveryNote`
 * copies only the target's id, never the whole entity. It converts every line with
 * `DeliveryNoteLine.fromLine` and always sends the status as the name of
 * `Estimate.EstimateStatus.Creado`.
 */
package com.jalnonix.core.api.models.deliverynote;

import com.fasterxml.jackson.annotation.JsonProperty;

import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.estimate.Estimate;
import com.jalnonix.core.api.models.invoices.Line;

import java.util.ArrayList;
import java.util.List;

public class DeliveryNoteForCreate {

    @JsonProperty("targetEntityId")
    private long targetEntityId;

    @JsonProperty("number")
    private String number;

    @JsonProperty("numberingFormatId")
    private Long numberingFormatId;

    @JsonProperty("status")
    private String status;

    @JsonProperty("date")
    private String date;

    @JsonProperty("notes")
    private String notes;

    @JsonProperty("footer")
    private String footer;

    @JsonProperty("retentionPercentage")
    private Double retentionPercentage;

    @JsonProperty("lines")
    private List<DeliveryNoteLine> lines;

    @JsonProperty("relatedEstimateId")
    private Long relatedEstimateId;

    public static DeliveryNoteForCreate fromDeliveryNote(DeliveryNote deliveryNote) {
        DeliveryNoteForCreate dnfc = new DeliveryNoteForCreate();
        Entity target = deliveryNote.getTarget();
        // With no target, `targetEntityId` keeps its default of 0.
        if (target != null) {
            dnfc.targetEntityId = target.getId();
        }
        dnfc.number = deliveryNote.getNumber();
        dnfc.numberingFormatId = deliveryNote.getNumberingFormatId();
        // The status is fixed to the `Creado` name, whatever the source note's status is.
        dnfc.status = Estimate.EstimateStatus.Creado.toString();
        dnfc.date = deliveryNote.getDeliveryNoteDate();
        dnfc.notes = deliveryNote.getNotes();
        dnfc.footer = deliveryNote.getFooter();
        dnfc.retentionPercentage = deliveryNote.getRetentionPercentage();
        dnfc.lines = new ArrayList<DeliveryNoteLine>();
        // The note's lines must be non-null, because the enhanced `for` throws on a null list.
        for (Line line : deliveryNote.getLines()) {
            dnfc.lines.add(DeliveryNoteLine.fromLine(line));
        }
        dnfc.relatedEstimateId = deliveryNote.getRelatedEstimateId();

        return dnfc;
    }


}
