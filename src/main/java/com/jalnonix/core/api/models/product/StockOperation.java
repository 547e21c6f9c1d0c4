/*
 * Holds one stock movement of a product as read from JSON; Jackson fills the annotated fields
 * directly, since they have no setters. Two operations are equal, and hash alike, whenever their
 * ids match, whatever their other fields hold.
 */
package com.jalnonix.core.api.models.product;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

public class StockOperation implements Serializable {

    @JsonProperty("id")
    private long id;

    @JsonProperty("productId")
    private long productId;

    @JsonProperty("productName")
    private String productName;

    @JsonProperty("productFamily")
    private String productFamily;

    @JsonProperty("productInternalCode")
    private String productInternalCode;

    /**
     * Boxed, so this stays null when the JSON does not carry it, as do the other Double and Long
     * fields.
     */
    @JsonProperty("productStockAfterOperation")
    private Double productStockAfterOperation;

    @JsonProperty("amount")
    private Double amount;

    @JsonProperty("comments")
    private String comments;

    @JsonProperty("createdTime")
    private String createdTime;

    @JsonProperty("deliveryNoteId")
    private Long deliveryNoteId;

    @JsonProperty("invoiceId")
    private Long invoiceId;

    /**
     * Plain int codes that default to 0 when absent.
     */
    @JsonProperty("operationType")
    private int operationType;

    @JsonProperty("operationAction")
    private int operationAction;

    @JsonProperty("subtype")
    private int subtype;

    @JsonProperty("type")
    private int type;

    private Double previewAmmount;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StockOperation stockOperation = (StockOperation) o;

        // Only the id is compared, so two copies of one operation with different amounts or
        // comments are equal.
        return id == stockOperation.id;

    }

    public Double getAmount() {
        return amount;
    }

    public String getComments() {
        return comments;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public Long getDeliveryNoteId() {
        return deliveryNoteId;
    }

    public long getId() {
        return id;
    }


    public Long getInvoiceId() {
        return invoiceId;
    }

    public int getOperationAction() {
        return operationAction;
    }

    public int getOperationType() {
        return operationType;
    }

    public Double getPreviewAmmount() {
        return previewAmmount;
    }

    public String getProductFamily() {
        return productFamily;
    }

    public long getProductId() {
        return productId;
    }

    public String getProductInternalCode() {
        return productInternalCode;
    }

    public String getProductName() {
        return productName;
    }

    public Double getProductStockAfterOperation() {
        return productStockAfterOperation;
    }

    public int getSubtype() {
        return subtype;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps the id in a one-element array, giving 31 + Long.hashCode(id), e.g. 31
        // + 7 = 38 for id 7, and uses the same single field as equals.
        return Objects.hash(id);
    }

    public void setPreviewAmmount(Double previewAmmount) {
        this.previewAmmount = previewAmmount;
    }
}
