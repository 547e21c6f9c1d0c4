/*
 * Models a fiscal region read from JSON by Jackson: its id, name, tax switches, tax and identifier
 * labels, culture, code, VAT modes and default time zone. Plain getters and setters carry the
 * data. A few helpers derive facts from it: two compare the numeric id with fixed constants, and
 * one checks the code prefix. MeUser falls back to this region's tax names when the company has no
 * ExtraInformation.
 */
package com.jalnonix.core.api.models.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "name",
    "taxesEnabled",
    "allowCustomization",
    "vatName",
    "reName",
    "retentionName",
    "companyIdentifierName",
    "culture",
    "code",
    "enableRe",
    "vatModes"
})
public class FiscalRegion implements Serializable {
    // These are the id values that isCanarias() and isCeutaMelilla() test against. Changing them
    // changes which regions those checks match.
    private static final int ID_CANARIAS = 2;
    private static final int ID_CEUTA_MELILLA = 3;

    // This is a primitive long, so a missing "id" reads as 0, which matches neither constant, and
    // both region checks return false.
    @JsonProperty("id")
    private long id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("taxesEnabled")
    private boolean taxesEnabled;
    @JsonProperty("allowCustomization")
    private boolean allowCustomization;
    @JsonProperty("vatName")
    private String vatName;
    @JsonProperty("reName")
    private String reName;
    @JsonProperty("retentionName")
    private String retentionName;
    @JsonProperty("companyIdentifierName")
    private String companyIdentifierName;
    @JsonProperty("culture")
    private String culture;
    @JsonProperty("code")
    private String code;
    @JsonProperty("enableRe")
    private boolean enableRe;
    // This list starts empty rather than null, so getVatModes() is non-null unless
    // setVatModes(null) is called. An empty list is still written, because NON_NULL only drops
    // nulls.
    @JsonProperty("vatModes")
    private List<VatMode> vatModes = new ArrayList<VatMode>();
    // The JSON key is "defaultTimeZone" with a capital Z, while the field and its accessors spell
    // it "Timezone". Keep the annotation if the field is renamed.
    @JsonProperty("defaultTimeZone")
    private String defaultTimezone;

    @JsonProperty("id")
    public long getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(long id) {
        this.id = id;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("taxesEnabled")
    public boolean isTaxesEnabled() {
        return taxesEnabled;
    }

    @JsonProperty("taxesEnabled")
    public void setTaxesEnabled(boolean taxesEnabled) {
        this.taxesEnabled = taxesEnabled;
    }

    @JsonProperty("allowCustomization")
    public boolean isAllowCustomization() {
        return allowCustomization;
    }

    @JsonProperty("allowCustomization")
    public void setAllowCustomization(boolean allowCustomization) {
        this.allowCustomization = allowCustomization;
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

    // This field has no setter; it is filled only from JSON, through the annotated field.
    public String getCompanyIdentifierName() {
        return companyIdentifierName;
    }

    @JsonProperty("culture")
    public String getCulture() {
        return culture;
    }

    @JsonProperty("culture")
    public void setCulture(String culture) {
        this.culture = culture;
    }

    @JsonProperty("code")
    public String getCode() {
        return code;
    }

    @JsonProperty("code")
    public void setCode(String code) {
        this.code = code;
    }

    @JsonProperty("enableRe")
    public boolean isEnableRe() {
        return enableRe;
    }

    @JsonProperty("enableRe")
    public void setEnableRe(boolean enableRe) {
        this.enableRe = enableRe;
    }

    @JsonProperty("vatModes")
    public List<VatMode> getVatModes() {
        return vatModes;
    }

    @JsonProperty("vatModes")
    public void setVatModes(List<VatMode> vatModes) {
        this.vatModes = vatModes;
    }

    // Returns the name as is, so a region without a name prints as null. Anything that shows
    // regions by toString(), such as a list, depends on name being set.
    @Override
    public String toString() {
        return getName();
    }

    // This is a pure id check: id 2 gives true, and any other id, including the default 0, gives
    // false.
    public boolean isCanarias() {
        return id == ID_CANARIAS;
    }

    public boolean isCeutaMelilla() {
        return id == ID_CEUTA_MELILLA;
    }

    // Requires code to be non-null, because startsWith on a null code throws NullPointerException.
    // Any code beginning with "es_" returns true, and a code without that exact lowercase prefix
    // returns false.
    public boolean isFiscalRegionEspaña() {
        return code.startsWith("es_");
    }

    public void setDefaultTimezone(String defaultTimezone) {
        this.defaultTimezone = defaultTimezone;
    }

    public String getDefaultTimezone() {
        return defaultTimezone;
    }
}
