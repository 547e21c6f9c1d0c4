/*
 * Converts an invoice Line into the JSON line shape used for estimates: fromLine runs the line's
 * own compute step, then copies each value field by field into a new EstimateLine whose fields are
 * bound to JSON names. No getters or setters exist, so the object is filled only here or by
 * Jackson through the annotated fields.
 */
package com.jalnonix.core.api.models.estimate;

import com.fasterxml.jackson.annotation.JsonProperty;

import com.jalnonix.core.api.models.invoices.Line;

public class EstimateLine {
    @JsonProperty("concept")
    String concept;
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

    static EstimateLine fromLine(Line line){
        // Called before any getter is read, so every copied amount is taken after compute(false);
        // it runs on the caller's Line, so any change it makes stays on that object.
        line.compute(false);

        EstimateLine result = new EstimateLine();
        result.concept = line.getConcept();
        // The estimate's unitAmount is filled from the line's unit taxable amount.
        result.unitAmount = line.getUnitTaxableAmount();
        result.quantity = line.getQuantity();
        result.vatPercentage = line.getVatPercentage();
        result.vatAmount = line.getVatAmount();
        result.totalTaxableAmount = line.getTotalTaxableAmount();
        result.reAmount = line.getReAmount();
        result.rePercentage = line.getRePercentage();
        result.discountPercentage = line.getDiscountPercentage();
        result.detailedDescription = line.getDetailedDescription();
        result.productId = line.getProductId();
        result.productName = line.getProductName();
        result.productSku = line.getProductSku();
        result.ifrsFromDate = line.getIfrsFromDate();
        result.ifrsToDate = line.getIfrsToDate();

        return result;
    }
}
