/*
 * Holds stock-control settings as a JSON-mapped bean. When reading, Jackson fills the fields under
 * their @JsonProperty names, and it writes them back under the same names. Every getter and setter
 * reads or assigns its field with no checks, so any value is stored as given, including null for
 * the object-typed fields. The three nested enums limit the choices for how estimates, invoices
 * and delivery notes are handled.
 */
package com.jalnonix.core.api.models.configuration;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Unknown JSON keys are dropped silently on reading, so a payload with extra settings still maps.
 * A misspelled key is lost the same way, with no error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StockControlConfiguration implements Serializable {

    /**
     * By default Jackson matches enum constants by their exact names, so the JSON text
     * "DeliveryNote" maps to DeliveryNote while "deliveryNote" does not. Renaming a constant
     * changes which JSON values are accepted.
     */
    public static enum AllEstimatesStockControlTypes {
        Never, DeliveryNote, Invoice
    }

    /**
     * Offers only Never and Create_edit. Under default Jackson settings, a JSON value such as
     * "Invoice" fails to map here, though it is valid for the other two enums.
     */
    public static enum AllInvoicesStockControlTypes {
        Never, Create_edit
    }

    /**
     * Combines the options of the other two enums: Create_edit as for invoices and Invoice as for
     * estimates.
     */
    public static enum AllDeliveryNotesStockControlTypes {
        Never, Create_edit, Invoice
    }

    @JsonProperty("defaultAllowProductSellWhenNoStock")
    private boolean defaultAllowProductSellWhenNoStock;
    @JsonProperty("defaultIsStockCompanyNotificationEnabled")
    private boolean defaultIsStockCompanyNotificationEnabled;
    @JsonProperty("defaultIsStockControlEnabled")
    private boolean defaultIsStockControlEnabled;
    @JsonProperty("defaultIsStockEmailNotificationEnabled")
    private boolean defaultIsStockEmailNotificationEnabled;
    @JsonProperty("defaultIsStockNotificationDisplayOnDashboardEnabled")
    private boolean defaultIsStockNotificationDisplayOnDashboardEnabled;
    @JsonProperty("defaultIsStockNotificationEnabled")
    private boolean defaultIsStockNotificationEnabled;
    @JsonProperty("defaultMinUnitsTriggerAlarm")
    private Double defaultMinUnitsTriggerAlarm;
    @JsonProperty("deliveryNoteRecoverStockOnDelete")
    private boolean deliveryNoteRecoverStockOnDelete;
    @JsonProperty("deliveryNoteStockControlType")
    private AllDeliveryNotesStockControlTypes deliveryNoteStockControlType;
    @JsonProperty("estimateStockControlType")
    private AllEstimatesStockControlTypes estimateStockControlType;
    @JsonProperty("invoiceRecoverStockOnDelete")
    private boolean invoiceRecoverStockOnDelete;
    @JsonProperty("invoiceStockControlType")
    private AllInvoicesStockControlTypes invoiceStockControlType;
    /**
     * Stored as a plain String with no format check, and mapped through the field annotation.
     */
    @JsonProperty("notificationEmail")
    private String notificationEmail;

    public Double getDefaultMinUnitsTriggerAlarm() {
        return defaultMinUnitsTriggerAlarm;
    }

    public AllDeliveryNotesStockControlTypes getDeliveryNoteStockControlType() {
        return deliveryNoteStockControlType;
    }

    public AllEstimatesStockControlTypes getEstimateStockControlType() {
        return estimateStockControlType;
    }

    public AllInvoicesStockControlTypes getInvoiceStockControlType() {
        return invoiceStockControlType;
    }

    public boolean isDefaultAllowProductSellWhenNoStock() {
        return defaultAllowProductSellWhenNoStock;
    }

    public boolean isDefaultIsStockCompanyNotificationEnabled() {
        return defaultIsStockCompanyNotificationEnabled;
    }

    public boolean isDefaultIsStockControlEnabled() {
        return defaultIsStockControlEnabled;
    }

    public boolean isDefaultIsStockEmailNotificationEnabled() {
        return defaultIsStockEmailNotificationEnabled;
    }

    public boolean isDefaultIsStockNotificationDisplayOnDashboardEnabled() {
        return defaultIsStockNotificationDisplayOnDashboardEnabled;
    }

    public boolean isDefaultIsStockNotificationEnabled() {
        return defaultIsStockNotificationEnabled;
    }

    public boolean isDeliveryNoteRecoverStockOnDelete() {
        return deliveryNoteRecoverStockOnDelete;
    }

    public boolean isInvoiceRecoverStockOnDelete() {
        return invoiceRecoverStockOnDelete;
    }

    public void setDefaultAllowProductSellWhenNoStock(boolean defaultAllowProductSellWhenNoStock) {
        this.defaultAllowProductSellWhenNoStock = defaultAllowProductSellWhenNoStock;
    }

    public void setDefaultIsStockCompanyNotificationEnabled(boolean defaultIsStockCompanyNotificationEnabled) {
        this.defaultIsStockCompanyNotificationEnabled = defaultIsStockCompanyNotificationEnabled;
    }

    public void setDefaultIsStockControlEnabled(boolean defaultIsStockControlEnabled) {
        this.defaultIsStockControlEnabled = defaultIsStockControlEnabled;
    }

    public void setDefaultIsStockEmailNotificationEnabled(boolean defaultIsStockEmailNotificationEnabled) {
        this.defaultIsStockEmailNotificationEnabled = defaultIsStockEmailNotificationEnabled;
    }

    public void setDefaultIsStockNotificationDisplayOnDashboardEnabled(boolean defaultIsStockNotificationDisplayOnDashboardEnabled) {
        this.defaultIsStockNotificationDisplayOnDashboardEnabled = defaultIsStockNotificationDisplayOnDashboardEnabled;
    }

    public void setDefaultIsStockNotificationEnabled(boolean defaultIsStockNotificationEnabled) {
        this.defaultIsStockNotificationEnabled = defaultIsStockNotificationEnabled;
    }

    /**
     * Accepts null, which removes the key from the next serialized output because of the NON_NULL
     * rule.
     */
    public void setDefaultMinUnitsTriggerAlarm(Double defaultMinUnitsTriggerAlarm) {
        this.defaultMinUnitsTriggerAlarm = defaultMinUnitsTriggerAlarm;
    }

    public void setDeliveryNoteRecoverStockOnDelete(boolean deliveryNoteRecoverStockOnDelete) {
        this.deliveryNoteRecoverStockOnDelete = deliveryNoteRecoverStockOnDelete;
    }

    public void setDeliveryNoteStockControlType(AllDeliveryNotesStockControlTypes deliveryNoteStockControlType) {
        this.deliveryNoteStockControlType = deliveryNoteStockControlType;
    }

    public void setEstimateStockControlType(AllEstimatesStockControlTypes estimateStockControlType) {
        this.estimateStockControlType = estimateStockControlType;
    }

    public void setInvoiceRecoverStockOnDelete(boolean invoiceRecoverStockOnDelete) {
        this.invoiceRecoverStockOnDelete = invoiceRecoverStockOnDelete;
    }

    public void setInvoiceStockControlType(AllInvoicesStockControlTypes invoiceStockControlType) {
        this.invoiceStockControlType = invoiceStockControlType;
    }

    /**
     * Returns the raw stored string, which is null if it was never set or read.
     */
    public String isNotificationEmail() {
        return notificationEmail;
    }

    public void setNotificationEmail(String notificationEmail) {
        this.notificationEmail = notificationEmail;
    }
}
