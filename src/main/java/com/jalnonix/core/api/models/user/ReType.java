/*
 * Holds one RE tax type, read from and written to JSON by Jackson: id, name, percent, type,
 * default flag, order and related VAT type id. ExtraInformation holds a list of these. Every field
 * is a wrapper type, so each can be null; null fields are omitted when writing.
 */
package com.jalnonix.core.api.models.user;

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
    "order"
})
public class ReType implements Serializable {

    @JsonProperty("id")
    private Integer id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("percent")
    private Double percent;
    @JsonProperty("type")
    private String type;
    @JsonProperty("isDefault")
    private Boolean isDefault;
    @JsonProperty("order")
    private Integer order;
    // This key is not in @JsonPropertyOrder, so it is written after the six listed keys. It also
    // has no setter, so it is filled only from JSON, through the annotated field.
    @JsonProperty("relatedVatTypeId")
    private Integer relatedVatTypeId;

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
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

    @JsonProperty("percent")
    public Double getPercent() {
        return percent;
    }

    @JsonProperty("percent")
    public void setPercent(Double percent) {
        this.percent = percent;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("isDefault")
    public Boolean getIsDefault() {
        return isDefault;
    }

    @JsonProperty("isDefault")
    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    @JsonProperty("order")
    public Integer getOrder() {
        return order;
    }

    @JsonProperty("order")
    public void setOrder(Integer order) {
        this.order = order;
    }

    // Returns null when the JSON did not link this RE type to a VAT type, so callers must check
    // for null before unboxing it.
    public Integer getRelatedVatTypeId() {
        return relatedVatTypeId;
    }
}
