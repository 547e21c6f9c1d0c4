package com.jalnonix.core.api.models.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

/**
 * Unknown JSON keys are ignored and null fields are left out on write. Every field is a wrapper
 * type, so absent values stay null, and unboxing them throws NullPointerException.
 */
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
	public class VatType implements Serializable
	{

	/**
	 * Identification of the vat type
	 * 
	 */
	@JsonProperty("id")
	private Integer id;
	/**
	 * Flag to identify if is the default combination
	 * 
	 */
	@JsonProperty("isDefault")
	private Boolean isDefault;
	/**
	 * Name of the vat type
	 * 
	 */
	@JsonProperty("name")
	private String name;
	/**
	 * Order
	 * 
	 */
	@JsonProperty("order")
	private Integer order;
	/**
	 * Percentage of the iva
	 * 
	 */
	@JsonProperty("percent")
	private Double percent;
	/**
	 * Type of the vat type
	 * 
	 */
	@JsonProperty("type")
	private String type;
	
	
	/**
	 * Identification of the vat type
	 * 
	 */
	@JsonProperty("id")
	public Integer getId() {
	return id;
	}
	
	/**
	 * Flag to identify if is the default combination
	 * 
	 */
	@JsonProperty("isDefault")
	public Boolean getIsDefault() {
	return isDefault;
	}
	
	/**
	 * Name of the vat type
	 * 
	 */
	@JsonProperty("name")
	public String getName() {
	return name;
	}
	
	/**
	 * Order
	 * 
	 */
	@JsonProperty("order")
	public Integer getOrder() {
	return order;
	}
	
	/**
	 * Percentage of the iva
	 * 
	 */
	@JsonProperty("percent")
	public Double getPercent() {
	// May be null. Callers that unbox it into a double must check first.
	return percent;
	}
	
	/**
	 * Type of the vat type
	 * 
	 */
	@JsonProperty("type")
	public String getType() {
	return type;
	}
	
	/**
	 * Identification of the vat type
	 * 
	 */
	@JsonProperty("id")
	public void setId(Integer id) {
	this.id = id;
	}
	
	/**
	 * Flag to identify if is the default combination
	 * 
	 */
	@JsonProperty("isDefault")
	public void setIsDefault(Boolean isDefault) {
	this.isDefault = isDefault;
	}
	
	/**
	 * Name of the vat type
	 * 
	 */
	@JsonProperty("name")
	public void setName(String name) {
	this.name = name;
	}
	
	/**
	 * Order
	 * 
	 */
	@JsonProperty("order")
	public void setOrder(Integer order) {
	this.order = order;
	}
	
	/**
	 * Percentage of the iva
	 * 
	 */
	@JsonProperty("percent")
	public void setPercent(Double percent) {
	this.percent = percent;
	}
	
	/**
	 * Type of the vat type
	 * 
	 */
	@JsonProperty("type")
	public void setType(String type) {
	this.type = type;
	}

    /**
     * Method used to display on the autocompletes and lists
     */
    @Override
    public String toString() {
        // Shows the percentage with Double formatting, so 21.0 gives "21.0%" and 4.0 gives "4.0%".
        // A null percent gives "null%".
        return percent + "%";
    }

}
