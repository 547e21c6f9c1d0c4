/*
 * Converts one invoice Line into the per-line JSON of a delivery note edit, copying amounts,
 * percentages, description, product data and IFRS dates. Only product id, name and SKU have
 * accessors; Jackson reaches the other fields through their annotations.
 */
package com.jalnonix.core.api.models.deliverynote;

import com.fasterxml.jackson.annotation.JsonProperty;

import com.jalnonix.core.api.models.invoices.Line;

public class DeliveryNoteLine {

    @JsonProperty("concept")
    String concept;
    /**
     * Primitive doubles default to 0.0, so a line built without fromLine is written with zeros
     * rather than left out.
     */
    @JsonProperty("unitAmount")
    double unitAmount;
    @JsonProperty("quantity")
    double quantity;
    @JsonProperty("vatPercentage")
    double vatPercentage;
    @JsonProperty("vatAmount")
    double vatAmount;
    @JsonProperty("totalTaxableAmount")
    double totalTaxableAmount;
    @JsonProperty("reAmount")
    double reAmount;
    @JsonProperty("rePercentage")
    double rePercentage;
    @JsonProperty("discountPercentage")
    private double discountPercentage;
    @JsonProperty("detailedDescription")
    private String detailedDescription;
    /**
     * Boxed, so a line with no product is written with a null productId.
     */
    @JsonProperty("productId")
    private Long productId;
    @JsonProperty("productName")
    private String productName;
    @JsonProperty("productSku")
    private String productSku;
    @JsonProperty("ifrsFromDate")
    private String ifrsFromDate;
    @JsonProperty("ifrsToDate")
    private String ifrsToDate;

    static DeliveryNoteLine fromLine(Line line) {
        // compute(false) runs on the caller's Line before any getter, so every amount copied below
        // is read after that call.
        line.compute(false);

        DeliveryNoteLine obj = new DeliveryNoteLine();
        obj.concept = line.getConcept();
        // The JSON unitAmount carries the line's unit taxable amount, not a value from a getter of
        // the same name.
        obj.unitAmount = line.getUnitTaxableAmount();
        obj.quantity = line.getQuantity();
        obj.vatPercentage = line.getVatPercentage();
        obj.vatAmount = line.getVatAmount();
        obj.totalTaxableAmount= line.getTotalTaxableAmount();
        obj.reAmount = line.getReAmount();
        obj.rePercentage = line.getRePercentage();
        obj.discountPercentage = line.getDiscountPercentage();
        obj.detailedDescription = line.getDetailedDescription();
        obj.productId = line.getProductId();
        obj.productName = line.getProductName();
        obj.productSku = line.getProductSku();
        obj.ifrsFromDate = line.getIfrsFromDate();
        obj.ifrsToDate = line.getIfrsToDate();

        return obj;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductSku() {
        return productSku;
    }

    public void setProductSku(String productSku) {
        this.productSku = productSku;
    }
}
