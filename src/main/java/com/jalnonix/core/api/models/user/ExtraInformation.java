/*
 * Holds per-company settings read from and written to JSON by Jackson: document numbering formats,
 * tax and retention labels, currency display, cultures, custom field names and the VAT, RE and
 * retention type lists. Deserialisation fills it through the annotated setters, or directly
 * through the annotated fields for the properties that have no setter. Callers read it back
 * through the getters. clone() builds a new instance field by field and delegates the nested
 * Entity to Entity.clone(). MeUser reads the currency symbol and the three tax names from here
 * before it falls back to Country or FiscalRegion.
 */
package com.jalnonix.core.api.models.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.jalnonix.core.api.models.entity.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * Unknown JSON keys are skipped rather than failing the read. Null fields are left out of the
 * output, so an unset wrapper or list does not appear at all. Keys named in the order list are
 * written first, in that order, and any other properties follow them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "entity",
        "customAutoNumberFormat",
        "invoiceDataFilled",
        "customEstimateAutoNumberFormat",
        "customDeliveryNoteAutoNumberFormat",
        "vatName",
        "reName",
        "retentionName",
        "currencySymbol",
        "invoiceCulture",
        "estimateCulture",
        "deliveryNoteCulture",
        "importDeliveryNoteLineByLine",
        "customEntityField1Name",
        "customEntityField2Name",
        "enablePaginationInLists",
        "vatTypes",
        "reTypes",
        "retentionTypes",
        "customCatalogField1Name",
        "customCatalogField2Name",
        "customCatalogField3Name",
        "customCatalogField4Name"
})
public class ExtraInformation implements Serializable {

    // The wrapper types here let "absent" (null) be told apart from false or 0, and NON_NULL then
    // drops the absent ones when writing.
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("entity")
    private Entity entity;
    @JsonProperty("customAutoNumberFormat")
    private String customAutoNumberFormat;
    @JsonProperty("invoiceDataFilled")
    private Boolean invoiceDataFilled;
    @JsonProperty("customEstimateAutoNumberFormat")
    private String customEstimateAutoNumberFormat;
    @JsonProperty("customDeliveryNoteAutoNumberFormat")
    private String customDeliveryNoteAutoNumberFormat;
    @JsonProperty("vatName")
    private String vatName;
    @JsonProperty("reName")
    private String reName;
    @JsonProperty("retentionName")
    private String retentionName;
    @JsonProperty("currencySymbol")
    private String currencySymbol;
    // This key is missing from @JsonPropertyOrder, so it is written after all the ordered keys
    // rather than next to currencySymbol.
    @JsonProperty("currencySymbolIsSuffix")
    private Boolean currencySymbolIsSuffix;
    @JsonProperty("invoiceCulture")
    private String invoiceCulture;
    @JsonProperty("estimateCulture")
    private String estimateCulture;
    @JsonProperty("deliveryNoteCulture")
    private String deliveryNoteCulture;
    @JsonProperty("importDeliveryNoteLineByLine")
    private Boolean importDeliveryNoteLineByLine;
    @JsonProperty("customEntityField1Name")
    private String customEntityField1Name;
    @JsonProperty("customEntityField2Name")
    private String customEntityField2Name;
    @JsonProperty("enablePaginationInLists")
    private Boolean enablePaginationInLists;
    // The three type lists start as null rather than empty, so getters return null and the key is
    // omitted until JSON or a setter supplies a list.
    @JsonProperty("vatTypes")
    private List<VatType> vatTypes = null;
    @JsonProperty("reTypes")
    private List<ReType> reTypes = null;
    @JsonProperty("retentionTypes")
    private List<RetentionType> retentionTypes = null;
    // The four catalog field names have getters but no setters, so Jackson fills them through the
    // annotated private fields, and clone() assigns them directly.
    @JsonProperty("customCatalogField1Name")
    private String customCatalogField1Name;
    @JsonProperty("customCatalogField2Name")
    private String customCatalogField2Name;
    @JsonProperty("customCatalogField3Name")
    private String customCatalogField3Name;
    @JsonProperty("customCatalogField4Name")
    private String customCatalogField4Name;
    // This is a primitive, so it defaults to false when the key is absent and is never null; as a
    // result NON_NULL never drops it and it is always written, after the ordered keys.
    @JsonProperty("copyProductDescriptionIntoDetailedDescription")
    private boolean copyProductDescriptionIntoDetailedDescription;

    // This is the only accessor for this flag; nothing outside JSON reading or clone() can change
    // it.
    public boolean isCopyProductDescriptionIntoDetailedDescription() {
        return copyProductDescriptionIntoDetailedDescription;
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("entity")
    public Entity getEntity() {
        return entity;
    }

    @JsonProperty("entity")
    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    @JsonProperty("customAutoNumberFormat")
    public String getCustomAutoNumberFormat() {
        return customAutoNumberFormat;
    }

    @JsonProperty("customAutoNumberFormat")
    public void setCustomAutoNumberFormat(String customAutoNumberFormat) {
        this.customAutoNumberFormat = customAutoNumberFormat;
    }

    @JsonProperty("invoiceDataFilled")
    public Boolean getInvoiceDataFilled() {
        return invoiceDataFilled;
    }

    @JsonProperty("invoiceDataFilled")
    public void setInvoiceDataFilled(Boolean invoiceDataFilled) {
        this.invoiceDataFilled = invoiceDataFilled;
    }

    @JsonProperty("customEstimateAutoNumberFormat")
    public String getCustomEstimateAutoNumberFormat() {
        return customEstimateAutoNumberFormat;
    }

    @JsonProperty("customEstimateAutoNumberFormat")
    public void setCustomEstimateAutoNumberFormat(String customEstimateAutoNumberFormat) {
        this.customEstimateAutoNumberFormat = customEstimateAutoNumberFormat;
    }

    @JsonProperty("customDeliveryNoteAutoNumberFormat")
    public String getCustomDeliveryNoteAutoNumberFormat() {
        return customDeliveryNoteAutoNumberFormat;
    }

    @JsonProperty("customDeliveryNoteAutoNumberFormat")
    public void setCustomDeliveryNoteAutoNumberFormat(String customDeliveryNoteAutoNumberFormat) {
        this.customDeliveryNoteAutoNumberFormat = customDeliveryNoteAutoNumberFormat;
    }

    @JsonProperty("vatName")
    public String getVatName() {
        return vatName;
    }

    @JsonProperty("vatName")
    public void setVatName(String vatName) {
        this.vatName = vatName;
    }

    @JsonProperty("reName")
    public String getReName() {
        return reName;
    }

    @JsonProperty("reName")
    public void setReName(String reName) {
        this.reName = reName;
    }

    @JsonProperty("retentionName")
    public String getRetentionName() {
        return retentionName;
    }

    @JsonProperty("retentionName")
    public void setRetentionName(String retentionName) {
        this.retentionName = retentionName;
    }

    @JsonProperty("currencySymbol")
    public String getCurrencySymbol() {
        return currencySymbol;
    }

    @JsonProperty("currencySymbol")
    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    @JsonProperty("currencySymbolIsSuffix")
    public Boolean getCurrencySymbolIsSuffix() {
        return currencySymbolIsSuffix;
    }

    @JsonProperty("currencySymbolIsSuffix")
    public void setCurrencySymbolIsSuffix(Boolean currencySymbolIsSuffix) {
        this.currencySymbolIsSuffix = currencySymbolIsSuffix;
    }

    @JsonProperty("invoiceCulture")
    public String getInvoiceCulture() {
        return invoiceCulture;
    }

    @JsonProperty("invoiceCulture")
    public void setInvoiceCulture(String invoiceCulture) {
        this.invoiceCulture = invoiceCulture;
    }

    @JsonProperty("estimateCulture")
    public String getEstimateCulture() {
        return estimateCulture;
    }

    @JsonProperty("estimateCulture")
    public void setEstimateCulture(String estimateCulture) {
        this.estimateCulture = estimateCulture;
    }

    @JsonProperty("deliveryNoteCulture")
    public String getDeliveryNoteCulture() {
        return deliveryNoteCulture;
    }

    @JsonProperty("deliveryNoteCulture")
    public void setDeliveryNoteCulture(String deliveryNoteCulture) {
        this.deliveryNoteCulture = deliveryNoteCulture;
    }

    @JsonProperty("importDeliveryNoteLineByLine")
    public Boolean getImportDeliveryNoteLineByLine() {
        return importDeliveryNoteLineByLine;
    }

    @JsonProperty("importDeliveryNoteLineByLine")
    public void setImportDeliveryNoteLineByLine(Boolean importDeliveryNoteLineByLine) {
        this.importDeliveryNoteLineByLine = importDeliveryNoteLineByLine;
    }

    @JsonProperty("customEntityField1Name")
    public String getCustomEntityField1Name() {
        return customEntityField1Name;
    }

    @JsonProperty("customEntityField1Name")
    public void setCustomEntityField1Name(String customEntityField1Name) {
        this.customEntityField1Name = customEntityField1Name;
    }

    @JsonProperty("customEntityField2Name")
    public String getCustomEntityField2Name() {
        return customEntityField2Name;
    }

    @JsonProperty("customEntityField2Name")
    public void setCustomEntityField2Name(String customEntityField2Name) {
        this.customEntityField2Name = customEntityField2Name;
    }

    @JsonProperty("enablePaginationInLists")
    public Boolean getEnablePaginationInLists() {
        return enablePaginationInLists;
    }

    @JsonProperty("enablePaginationInLists")
    public void setEnablePaginationInLists(Boolean enablePaginationInLists) {
        this.enablePaginationInLists = enablePaginationInLists;
    }

    @JsonProperty("vatTypes")
    public List<VatType> getVatTypes() {
        return vatTypes;
    }

    @JsonProperty("vatTypes")
    public void setVatTypes(List<VatType> vatTypes) {
        this.vatTypes = vatTypes;
    }

    @JsonProperty("reTypes")
    public List<ReType> getReTypes() {
        return reTypes;
    }

    @JsonProperty("reTypes")
    public void setReTypes(List<ReType> reTypes) {
        this.reTypes = reTypes;
    }

    @JsonProperty("retentionTypes")
    public List<RetentionType> getRetentionTypes() {
        return retentionTypes;
    }

    @JsonProperty("retentionTypes")
    public void setRetentionTypes(List<RetentionType> retentionTypes) {
        this.retentionTypes = retentionTypes;
    }

    // These catalog getters carry no annotation, but the annotated fields already bind them to the
    // same JSON names.
    public String getCustomCatalogField1Name() {
        return customCatalogField1Name;
    }

    public String getCustomCatalogField2Name() {
        return customCatalogField2Name;
    }

    public String getCustomCatalogField3Name() {
        return customCatalogField3Name;
    }

    public String getCustomCatalogField4Name() {
        return customCatalogField4Name;
    }

    // Builds the copy without Object.clone(). It copies scalar fields through the setters, or
    // directly where no setter exists, so a field added later must also be added here or the copy
    // will lose it.
    @Override
    public ExtraInformation clone() {
        ExtraInformation ei = new ExtraInformation();
        ei.setId(this.id);
        ei.setCustomAutoNumberFormat(this.customAutoNumberFormat);
        ei.setInvoiceDataFilled(this.invoiceDataFilled);
        ei.setCustomEstimateAutoNumberFormat(this.customEstimateAutoNumberFormat);
        ei.setCustomDeliveryNoteAutoNumberFormat(this.customDeliveryNoteAutoNumberFormat);
        ei.setVatName(this.vatName);
        ei.setReName(this.reName);
        ei.setRetentionName(this.retentionName);
        ei.setCurrencySymbol(this.currencySymbol);
        ei.setCurrencySymbolIsSuffix(this.currencySymbolIsSuffix);
        ei.setInvoiceCulture(this.invoiceCulture);
        ei.setEstimateCulture(this.estimateCulture);
        ei.setDeliveryNoteCulture(this.deliveryNoteCulture);
        ei.setImportDeliveryNoteLineByLine(this.importDeliveryNoteLineByLine);
        ei.setCustomEntityField1Name(this.customEntityField1Name);
        ei.setCustomEntityField2Name(this.customEntityField2Name);
        ei.setEnablePaginationInLists(this.enablePaginationInLists);
        // Only the list references are copied, so the clone and the original share the same
        // VatType, ReType and RetentionType lists, and a change to one list shows in both.
        ei.setVatTypes(this.vatTypes);
        ei.setReTypes(this.reTypes);
        ei.setRetentionTypes(this.retentionTypes);
        // Requires entity to be non-null, because calling clone() on a null entity throws
        // NullPointerException and no copy is returned. The nested copy is whatever Entity.clone()
        // produces.
        ei.setEntity(this.entity.clone());
        // Direct field assignment is used here because these fields have no setters; it works
        // because clone() runs inside the same class.
        ei.customCatalogField1Name = this.customCatalogField1Name;
        ei.customCatalogField2Name = this.customCatalogField2Name;
        ei.customCatalogField3Name = this.customCatalogField3Name;
        ei.customCatalogField4Name = this.customCatalogField4Name;
        ei.copyProductDescriptionIntoDetailedDescription = this.copyProductDescriptionIntoDetailedDescription;
        return ei;
    }

}
