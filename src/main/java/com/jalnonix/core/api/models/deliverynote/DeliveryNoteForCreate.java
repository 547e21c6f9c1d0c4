package com.jalnonix.core.api.models.deliverynote;

import c.c.a.a.w;

import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.estimate.Estimate;
import com.jalnonix.core.api.models.invoices.Line;

import java.util.ArrayList;
import java.util.List;

/**
 * Request body for creating a delivery note. It carries the target's id rather than the full
 * entity, and lines as DeliveryNoteLine.
 */
public class DeliveryNoteForCreate {

    @w("targetEntityId")
    private long targetEntityId;

    @w("number")
    private String number;

    @w("numberingFormatId")
    private Long numberingFormatId;

    @w("status")
    private String status;

    @w("date")
    private String date;

    @w("notes")
    private String notes;

    @w("footer")
    private String footer;

    @w("retentionPercentage")
    private Double retentionPercentage;

    @w("lines")
    private List<DeliveryNoteLine> lines;

    @w("relatedEstimateId")
    private Long relatedEstimateId;

    /**
     * Builds the request from a note. The note's lines must not be null.
     */
    public static DeliveryNoteForCreate fromDeliveryNote(DeliveryNote deliveryNote) {
        DeliveryNoteForCreate dnfc = new DeliveryNoteForCreate();
        Entity target = deliveryNote.getTarget();
        // With no target, targetEntityId stays 0.
        if (target != null) {
            dnfc.targetEntityId = target.getId();
        }
        dnfc.number = deliveryNote.getNumber();
        dnfc.numberingFormatId = deliveryNote.getNumberingFormatId();
        // Always sent as Creado, taken from the estimate status enum, whatever status the note
        // holds.
        dnfc.status = Estimate.EstimateStatus.Creado.toString();
        dnfc.date = deliveryNote.getDeliveryNoteDate();
        dnfc.notes = deliveryNote.getNotes();
        dnfc.footer = deliveryNote.getFooter();
        dnfc.retentionPercentage = deliveryNote.getRetentionPercentage();
        dnfc.lines = new ArrayList<DeliveryNoteLine>();
        // Each line is converted one to one, keeping the note's order.
        for (Line line : deliveryNote.getLines()) {
            dnfc.lines.add(DeliveryNoteLine.fromLine(line));
        }
        dnfc.relatedEstimateId = deliveryNote.getRelatedEstimateId();

        return dnfc;
    }


}
