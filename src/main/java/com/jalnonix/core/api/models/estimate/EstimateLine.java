package com.jalnonix.core.api.models.estimate;

import c.c.a.a.w;

import com.jalnonix.core.api.models.invoices.Line;

/**
 * Holds one line of an estimate as a copy of the values an invoice Line reports. No link back to
 * that Line is kept.
 */
public class EstimateLine {
    @w("concept")
    String concept;
    @w("unitAmount")
    double unitAmount;
    @w("quantity")
    double quantity;
    @w("vatPercentage")
    double vatPercentage;
    @w("vatAmount")
    double vatAmount;
    @w("totalTaxableAmount")
    double totalTaxableAmount;
    @w("reAmount")
    double reAmount;
    @w("rePercentage")
    double rePercentage;
    @w("discountPercentage")
    private double discountPercentage;
    @w("detailedDescription")
    private String detailedDescription;
    @w("productId")
    private Long productId;
    @w("productName")
    private String productName;
    @w("productSku")
    private String productSku;
    @w("ifrsFromDate")
    private String ifrsFromDate;
    @w("ifrsToDate")
    private String ifrsToDate;

    /**
     * The line must not be null. compute(false) is invoked on it before any getter is read, so
     * moving that call below the copies would capture values from before it ran.
     */
    static EstimateLine fromLine(Line line){
        line.compute(false);

        EstimateLine result = new EstimateLine();
        result.concept = line.getConcept();
        // unitAmount takes the line's unit taxable amount, not a gross amount.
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
