package com.jalnonix.core.api.models.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A product whose stock was already moved by delivery notes, with the documents that moved it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveryNoteStockControlledProductInfo implements Serializable {

    @JsonProperty("productName")
    private String productName;

    @JsonProperty("documents")
    private List<DeliveryNoteStockControlledProductInfoRelatedDocument> documents;

    public String getProductName() {
        return productName;
    }

    public List<DeliveryNoteStockControlledProductInfoRelatedDocument> getDocuments() {
        return documents;
    }
}
