/*
 * Wraps a single DeliveryNote status so Jackson writes it as an object with one "status" property;
 * the value is fixed at construction and has no setter.
 */
package com.jalnonix.core.api.models.deliverynote;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DeliveryNoteStatusClass{
    
    @JsonProperty("status")
    private DeliveryNote.DeliveryNoteStatus status;
    
    public DeliveryNoteStatusClass(DeliveryNote.DeliveryNoteStatus status){
        this.status = status;
    }

    public DeliveryNote.DeliveryNoteStatus getStatus() {
        return status;
    }

}
