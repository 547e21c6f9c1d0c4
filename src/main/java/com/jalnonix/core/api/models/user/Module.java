/*
 * Describes one module entry with its feature, quantity, expiry, payment and direct-debit details,
 * read from JSON by Jackson. Most fields have only getters, so Jackson fills them through the
 * annotated private fields. Identity rests on featureId alone: equals and hashCode both use only
 * that field, so collections treat two entries with the same feature as the same module.
 */
package com.jalnonix.core.api.models.user;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * Unlike the other models here, this class has no class-level Jackson annotations, so its handling
 * of unknown keys and nulls follows the ObjectMapper's own settings.
 */
public class Module implements Serializable {

    @JsonProperty("id")
    private int id;
    @JsonProperty("featureId")
    private int featureId;
    @JsonProperty("quantity")
    private int quantity;
    @JsonProperty("expirationDate")
    private String expirationDate;
    @JsonProperty("featureSubtype")
    private String featureSubtype;
    @JsonProperty("paymentInformation")
    private String paymentInformation;
    @JsonProperty("paymentDate")
    private String paymentDate;
    @JsonProperty("paymentType")
    private String paymentType;
    @JsonProperty("lastPaymentNumberOfMonths")
    private int lastPaymentNumberOfMonths;
    /**
     * Monetary amounts are held as a double, so values such as 9.99 carry binary rounding. Sums
     * built from these values can drift by small fractions.
     */
    @JsonProperty("lastPaymentTaxableAmountCostPerMonth")
    private double lastPaymentTaxableAmountCostPerMonth;
    @JsonProperty("disabledByPendingPayment")
    private boolean disabledByPendingPayment;
    @JsonProperty("disabledByPendingPaymentTime")
    private String disabledByPendingPaymentTime;
    @JsonProperty("isExpired")
    private boolean isExpired;
    @JsonProperty("feature")
    private ModuleFeature moduleFeature;
    @JsonProperty("directDebitNumberOfMonthsPeriodicity")
    private int directDebitNumberOfMonthsPeriodicity;
    @JsonProperty("lastPaymentTarifaId")
    private int lastPaymentTarifaId;
    @JsonProperty("directDebitDowngradeQuantity")
    private int directDebitDowngradeQuantity;
    @JsonProperty("directDebitDowngradeFeatureSubtype")
    private String directDebitDowngradeFeatureSubtype;
    @JsonProperty("isDirectDebitChangePendingToProcess")
    private boolean isDirectDebitChangePendingToProcess;

    /**
     * Two modules are equal when their featureId matches, whatever their id, quantity or dates.
     * For example, id 5 with featureId 3 equals id 9 with featureId 3, so a HashSet keeps only one
     * of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        Module module = (Module) o;
        if(featureId != module.featureId) return false;
        return true;
    }

    public int getFeatureId() {
        return featureId;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    /**
     * This hashes the same single field that equals compares, which keeps hash-based collections
     * consistent with equals.
     */
    @Override
    public int hashCode(){
        return Objects.hash(featureId);
    }

    public int getId() {
        return id;
    }

    /**
     * This is the only setter, and it changes the field that equality and the hash depend on.
     * Changing it while the module is in a HashSet or a HashMap key leaves the entry filed under
     * its old hash, and later lookups will miss it.
     */
    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    public String getFeatureSubtype() {
        return featureSubtype;
    }

    public String getPaymentInformation() {
        return paymentInformation;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public int getLastPaymentNumberOfMonths() {
        return lastPaymentNumberOfMonths;
    }

    public double getLastPaymentTaxableAmountCostPerMonth() {
        return lastPaymentTaxableAmountCostPerMonth;
    }

    public boolean isDisabledByPendingPayment() {
        return disabledByPendingPayment;
    }

    public String getDisabledByPendingPaymentTime() {
        return disabledByPendingPaymentTime;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public ModuleFeature getModuleFeature() {
        return moduleFeature;
    }

    public int getDirectDebitNumberOfMonthsPeriodicity() {
        return directDebitNumberOfMonthsPeriodicity;
    }

    public int getLastPaymentTarifaId() {
        return lastPaymentTarifaId;
    }

    public int getDirectDebitDowngradeQuantity() {
        return directDebitDowngradeQuantity;
    }

    public String getDirectDebitDowngradeFeatureSubtype() {
        return directDebitDowngradeFeatureSubtype;
    }

    public boolean isDirectDebitChangePendingToProcess() {
        return isDirectDebitChangePendingToProcess;
    }
}
