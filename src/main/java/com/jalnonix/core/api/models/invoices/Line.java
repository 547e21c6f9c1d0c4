/*
 * Holds one invoice line as read from and written to JSON, and derives its money values. compute
 * turns unit price, quantity and discount into totalTaxableAmount and total, and can recompute the
 * VAT and RE amounts from their percentages. getSubtotal and getUnitTaxableAmountWithDiscount
 * apply the same discount factor on demand, and checkTotalAmount uses the subtotal to fill a
 * missing total. total has no JSON annotation and changes only through compute, checkTotalAmount
 * or setTotal. equals and hashCode cover only the id, concept and the price, VAT and RE fields.
 */
package com.jalnonix.core.api.models.invoices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.jalnonix.core.dialogs.DialogUtils;

import java.io.Serializable;
import java.util.Objects;

/**
 * When reading, unknown JSON keys are skipped. When writing, null fields (the strings and
 * productId) are left out, and the nine listed keys are written first, in that order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"id", "concept", "quantity", "unitTaxableAmount", "vatPercentage", "vatAmount", "rePercentage", "reAmount", "totalTaxableAmount"})
public class Line implements Serializable {

    @JsonProperty("id")
    private long id;

    @JsonProperty("concept")
    private String concept;

    @JsonProperty("quantity")
    private double quantity;

    @JsonProperty("unitTaxableAmount")
    private double unitTaxableAmount;

    @JsonProperty("vatPercentage")
    private double vatPercentage;

    @JsonProperty("vatAmount")
    private double vatAmount;

    @JsonProperty("rePercentage")
    private double rePercentage;

    @JsonProperty("reAmount")
    private double reAmount;

    @JsonProperty("totalTaxableAmount")
    private double totalTaxableAmount;

    @JsonProperty("detailedDescription")
    private String detailedDescription;

    @JsonProperty("discountPercentage")
    private double discountPercentage;

    // Boxed so it can be null, and a null id is then omitted from the JSON under NON_NULL.
    @JsonProperty("productId")
    private Long productId = null;

    @JsonProperty("productName")
    private String productName;

    @JsonProperty("productSku")
    private String productSku;

    @JsonProperty("ifrsFromDate")
    private String ifrsFromDate;

    @JsonProperty("ifrsToDate")
    private String ifrsToDate;


    // Gross amount, meaning taxable amount plus VAT plus RE. A value of 0 is read by
    // checkTotalAmount as not yet computed.
    private double total = 0;


    // Fills total only while it is still 0 and the subtotal is non-zero. In that case total =
    // subtotal + vatAmount + reAmount. A non-zero total is never replaced here.
    public void checkTotalAmount() {

        // With a subtotal of 20, vatAmount 4.2 and reAmount 1.04, an unset total becomes 20 + 4.2
        // + 1.04, with no rounding applied here, unlike compute.
        if ((getTotal() == 0) && (getSubtotal() != 0))
            setTotal(getSubtotal() + vatAmount + reAmount);

    }

    @Override
    public Line clone() {
        // Copies field by field but leaves totalTaxableAmount and total at 0, so call compute on
        // the copy before reading them. String and Long references are shared with the source.
        Line retVal = new Line();
        retVal.id = this.id;
        retVal.concept = this.concept;
        retVal.quantity = this.quantity;
        retVal.unitTaxableAmount = this.unitTaxableAmount;
        retVal.vatPercentage = this.vatPercentage;
        retVal.vatAmount = this.vatAmount;
        retVal.rePercentage = this.rePercentage;
        retVal.reAmount = this.reAmount;
        retVal.discountPercentage = this.discountPercentage;
        retVal.detailedDescription = this.detailedDescription;
        retVal.productId = this.productId;
        retVal.productName = this.productName;
        retVal.productSku = this.productSku;
        retVal.ifrsFromDate = this.ifrsFromDate;
        retVal.ifrsToDate = this.ifrsToDate;
        return retVal;
    }

    // With useVat true, vatAmount and reAmount are recomputed as percentages of
    // totalTaxableAmount. With false, the stored amounts are kept, so a line read from JSON keeps
    // the VAT and RE it arrived with.
    public void compute(boolean useVat) {

        //Si cantidad es cero
        if (this.quantity == 0) {
            this.setTotal(0);
            this.vatAmount = 0;
            this.reAmount = 0;
        }

        //Si precio unitario es cero
        if (this.unitTaxableAmount == 0) {
            this.setTotal(0);
            this.vatAmount = 0;
            this.reAmount = 0;
        }

        // Discount as a multiplier: 10% gives 1 - 10/100 = 0.9, 0% gives 1, and 100% gives 0.
        double dto = 1 - (discountPercentage / 100);

        //Calcular importe total
        totalTaxableAmount = DialogUtils.multiplyAndRound(this.unitTaxableAmount, quantity, dto, 2); //Calcular importe total según la cantidad

        if (useVat) {
            this.vatAmount = DialogUtils.multiplyAndRoundTwo(totalTaxableAmount, (vatPercentage / 100), 2);
            this.reAmount = DialogUtils.multiplyAndRoundTwo(totalTaxableAmount, (rePercentage / 100), 2);
        }

        //Importes total
        setTotal(DialogUtils.roundValue(totalTaxableAmount + this.vatAmount + this.reAmount, 2));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Line line = (Line) o;

        // Doubles are compared with !=, so 0.0 and -0.0 match and NaN never matches itself.
        // Discount, description, product fields, IFRS dates and total are ignored, so two lines
        // that differ only in those are equal.
        if (id != line.id) return false;
        if (quantity != line.quantity) return false;
        if (unitTaxableAmount != line.unitTaxableAmount) return false;
        if (vatPercentage != line.vatPercentage) return false;
        if (vatAmount != line.vatAmount) return false;
        if (rePercentage != line.rePercentage) return false;
        if (reAmount != line.reAmount) return false;
        if (!concept.equals(line.concept)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Adding 0.0 maps -0.0 to 0.0, which equals treats as the same value.
        return Objects.hash(id, quantity + 0.0, unitTaxableAmount + 0.0, vatPercentage + 0.0,
                vatAmount + 0.0, rePercentage + 0.0, reAmount + 0.0, concept);
    }

    public String getConcept() {
        return concept;
    }

    public String getDetailedDescription() {
        return detailedDescription;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public long getId() {
        return id;
    }

    public String getIfrsFromDate() {
        return ifrsFromDate;
    }

    public String getIfrsToDate() {
        return ifrsToDate;
    }

    public Long getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductSku() {
        return productSku;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getReAmount() {
        return reAmount;
    }

    public double getRePercentage() {
        return rePercentage;
    }

    // The discount is applied to the unit price before quantity is used. For example, unit 10 with
    // a 25% discount gives 10 * 0.75 = 7.5, which is passed with the quantity and precision 2. The
    // result is a boxed Double.
    public Double getSubtotal() {
        return DialogUtils.multiplyAndRoundTwo((unitTaxableAmount * (1 - discountPercentage / 100)), quantity, 2); //Subtotal
    }

    public double getTotal() {
        return total;
    }

    public double getTotalTaxableAmount() {
        return totalTaxableAmount;
    }

    public double getUnitTaxableAmount() {
        return unitTaxableAmount;
    }

    // Unit price after discount, using the same 1 - discount/100 factor as compute, so a 100%
    // discount gives a factor of 0.
    public double getUnitTaxableAmountWithDiscount() {
        return DialogUtils.multiplyAndRoundTwo(unitTaxableAmount, 1 - (discountPercentage / 100), 2);
    }

    public double getVatAmount() {
        return vatAmount;
    }

    public double getVatPercentage() {
        return vatPercentage;
    }

    public void setConcept(String concept) {
        this.concept = concept;
    }

    public void setDetailedDescription(String detailedDescription) {
        this.detailedDescription = detailedDescription;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIfrsFromDate(final String ifrsFromDate) {
        this.ifrsFromDate = ifrsFromDate;
    }

    public void setIfrsToDate(final String ifrsToDate) {
        this.ifrsToDate = ifrsToDate;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public void setProductName(final String productName) {
        this.productName = productName;
    }

    public void setProductSku(final String productSku) {
        this.productSku = productSku;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setReAmount(double reAmount) {
        this.reAmount = reAmount;
    }

    public void setRePercentage(double rePercentage) {
        this.rePercentage = rePercentage;
    }

    // Plain setter with no rounding; compute and checkTotalAmount also go through it.
    public void setTotal(double total) {
        this.total = total;
    }

    public void setTotalTaxableAmount(double totalTaxableAmount) {
        this.totalTaxableAmount = totalTaxableAmount;
    }

    // Jackson prefers this setter over the field, so deserialized prices also pass through
    // DialogUtils.round with precision 2.
    public void setUnitTaxableAmount(double unitTaxableAmount) {
        this.unitTaxableAmount = DialogUtils.roundValue(unitTaxableAmount, 2);
    }

    public void setVatAmount(double vatAmount) {
        this.vatAmount = vatAmount;
    }

    public void setVatPercentage(double vatPercentage) {
        this.vatPercentage = vatPercentage;
    }
}
