/*
 * A Jackson-bound record for one retention rate: id, name, percent, type, default flag, display
 * order and category. Unknown JSON keys are skipped, and null fields are left out on output. When
 * Jackson sets "category" or "type", the setter also stores a matching enum in a field that is
 * excluded from JSON. Those two enum fields are assigned only by setCategory and setType, so they
 * stay null until those setters receive a recognised value.
 */
package com.jalnonix.core.api.models.user;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "name",
    "percent",
    "type",
    "isDefault",
    "order",
    "category"
    })
@SuppressWarnings("unused")
public class RetentionType implements Serializable {

    // The raw category string is kept beside its enum, so the value written back to JSON is the
    // one that was read, whatever its casing.
    @JsonProperty("category")
    private String category;
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("isDefault")
    private Boolean isDefault;
    @JsonProperty("name")
    private String name;
    @JsonProperty("order")
    private Integer order;
    @JsonProperty("percent")
    private Double percent;

    /**
     * @JsonIgnore to ignore the variable from serialization and deserialization in Jackson;
     */
    @JsonIgnore
    private AllCategoriasRetencion retentionCategory;
    // This value is taken from the "type" string by setType and is never read from or written to
    // JSON.
    @JsonIgnore
    private AllTiposRetencion retentionType;

    @JsonProperty("type")
    private String type;

    @JsonProperty("category")
    public String getCategory() {
        return category;
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("isDefault")
    public Boolean getIsDefault() {
        return isDefault;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("order")
    public Integer getOrder() {
        return order;
    }

    @JsonProperty("percent")
    public Double getPercent() {
        return percent;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    public enum AllCategoriasRetencion { Actual, CeutaYMelilla, Antiguo };

    public AllCategoriasRetencion getRetentionCategory() {
        return retentionCategory;
    }

    public AllTiposRetencion getRetentionType() {
        return retentionType;
    }

    @JsonProperty("category")
    public void setCategory(String category) {
        this.category = category;
        // The match ignores case, so "actual" or "ACTUAL" both give Actual. A null or unmatched
        // value leaves retentionCategory as it was, either null or the enum set by an earlier
        // call.
        if ("Actual".equalsIgnoreCase(category)){
            retentionCategory = AllCategoriasRetencion.Actual;
        }else if ("Antiguo".equalsIgnoreCase(category)){
            retentionCategory = AllCategoriasRetencion.Antiguo;
        }else if ("CeutaYMelilla".equalsIgnoreCase(category)){
            retentionCategory = AllCategoriasRetencion.CeutaYMelilla;
        }
    }

    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("isDefault")
    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("order")
    public void setOrder(Integer order) {
        this.order = order;
    }

    @JsonProperty("percent")
    public void setPercent(Double percent) {
        this.percent = percent;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
        // The match ignores case, so "usuario" gives Usuario. Any other value, including null,
        // keeps the earlier retentionType.
        if ("RegionFiscal".equalsIgnoreCase(type)) {
            retentionType = AllTiposRetencion.RegionFiscal;
        } else if ("Usuario".equalsIgnoreCase(type)) {
            retentionType = AllTiposRetencion.Usuario;
        }
    }

    public enum AllTiposRetencion {RegionFiscal, Usuario};
}
