/*
 * Turns a loaded DeliveryNote into the Jackson body used to edit it. It copies the header fields
 * and a separate copy of the target entity, and converts each invoice Line with
 * DeliveryNoteLine.fromLine, keeping the original order. Unknown properties are ignored when
 * reading. operationType is not filled by the factory and stays null.
 */
package com.jalnonix.core.api.models.deliverynote;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.invoices.Line;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveryNoteForEdit {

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
    @JsonProperty("footer")
    private String footer;
    @JsonProperty("notes")
    private String notes;
    @JsonProperty("retentionPercentage")
    private Double retentionPercentage;
    @JsonProperty("operationType")
    private String operationType;
    @JsonProperty("lines")
    private List<DeliveryNoteLine> lines;

    public static DeliveryNoteForEdit fromDeliveryNote(DeliveryNote deliveryNote) {
        DeliveryNoteForEdit obj = new DeliveryNoteForEdit();

        // Cloned so that changes to the payload's entity do not reach the note's target; a null
        // target throws NullPointerException here.
        obj.targetEntity = deliveryNote.getTarget().clone();
        obj.number = deliveryNote.getNumber();
        obj.numberingFormatId = deliveryNote.getNumberingFormatId();
        // Sent as the enum's toString text; a null status throws NullPointerException.
        obj.status = deliveryNote.getStatus().toString();
        obj.date = deliveryNote.getDeliveryNoteDate();
        obj.notes = deliveryNote.getNotes();
        obj.footer = deliveryNote.getFooter();
        obj.retentionPercentage = deliveryNote.getRetentionPercentage();
        // A note with no lines gives an empty list, not null.
        obj.lines = new ArrayList<>();
        for (Line line : deliveryNote.getLines()) {
            obj.lines.add(DeliveryNoteLine.fromLine(line));
        }
        return obj;
    }
}
