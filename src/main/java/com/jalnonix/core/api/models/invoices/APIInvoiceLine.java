/*
 * Flattens an invoice Line into a separate JSON shape. fromLine first recomputes the line. It then
 * copies the concept, amounts, percentages, description, product fields and IFRS dates into a new
 * object, whose annotated package-private and private fields Jackson writes out. The line's id and
 * total are not carried over.
 */
package com.jalnonix.core.api.models.invoices;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Simple POJO used to transform a line to its JSON representation.
 */
public class APIInvoiceLine {

    @JsonProperty("concept")
    String concept;
    @JsonProperty("quantity")
    double quantity;
    /**
     * Filled from the line's unitTaxableAmount, so only the JSON key differs from Line.
     */
    @JsonProperty("unitAmount")
    double unitAmount;
    @JsonProperty("vatPercentage")
    double vatPercentage;
    @JsonProperty("vatAmount")
    double vatAmount;
    @JsonProperty("rePercentage")
    double rePercentage;
    @JsonProperty("reAmount")
    double reAmount;
    @JsonProperty("totalTaxableAmount")
    double totalTaxableAmount;
    @JsonProperty("detailedDescription")
    String detailedDescription;
    @JsonProperty("discountPercentage")
    double discountPercentage;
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

    /**
     * Calls compute(false) on the given line, which changes the passed Line in place: its
     * totalTaxableAmount and total are rebuilt from price, quantity and discount. Its stored VAT
     * and RE amounts are kept, or zeroed when quantity or unit price is 0. A null line throws
     * NullPointerException.
     */
    public static APIInvoiceLine fromLine(Line line) {
        line.compute(false);
        APIInvoiceLine result = new APIInvoiceLine();
        result.concept = line.getConcept();
        result.unitAmount = line.getUnitTaxableAmount();
        result.quantity = line.getQuantity();
        result.vatPercentage = line.getVatPercentage();
        result.vatAmount = line.getVatAmount();
        result.totalTaxableAmount = line.getTotalTaxableAmount();
        result.reAmount = line.getReAmount();
        result.rePercentage = line.getRePercentage();
        result.detailedDescription = line.getDetailedDescription();
        result.discountPercentage = line.getDiscountPercentage();
        result.productId = line.getProductId();
        result.productName = line.getProductName();
        result.productSku = line.getProductSku();
        result.ifrsFromDate = line.getIfrsFromDate();
        result.ifrsToDate = line.getIfrsToDate();
        return result;
    }

}
