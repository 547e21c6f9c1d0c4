package com.jalnonix.core.api.models.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A delivery note that moved the stock of a product.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveryNoteStockControlledProductInfoRelatedDocument implements Serializable {

    @JsonProperty("documentNumber")
    private String documentNumber;

    public String getDocumentNumber() {
        return documentNumber;
    }
}
