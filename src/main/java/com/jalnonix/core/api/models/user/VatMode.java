package com.jalnonix.core.api.models.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

/**
 * Vat modes that represent the ways of declare VAT.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "code",
    "name"
})
@SuppressWarnings("unused")
public class VatMode implements Serializable {
	/**
	 * Code of the vat mode
	 * 
	 */
	@JsonProperty("code")
	private String code;

	/**
	 * Service id of the vat mode
	 * 
	 */
	@JsonProperty("id")
	private long id;

	/**
	 * Displayed name of the vat mode
	 * 
	 */
	@JsonProperty("name")
	private String name;

	/**
	 * Code of the vat mode
	 * 
	 */
	@JsonProperty("code")
	public String getCode() {
		return code;
	}

	/**
	 * Service id of the vat mode
	 * 
	 */
	@JsonProperty("id")
	public long getId() {
		return id;
	}

	/**
	 * Displayed name of the vat mode
	 * 
	 */
	@JsonProperty("name")
	public String getName() {
		return name;
	}

	/**
	 * Code of the vat mode
	 * 
	 */
	@JsonProperty("code")
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Service id of the vat mode
	 * 
	 */
	@JsonProperty("id")
	public void setId(long id) {
		// A primitive long, so a missing "id" reads as 0 and is still written despite NON_NULL.
		this.id = id;
	}

	/**
	 * Displayed name of the vat mode
	 * 
	 */
	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}


    /**
	 * Method used to display on the autocompletes and lists
	 */
    @Override
    public String toString() {
       // Returns name as is, so a mode without a name shows as null. String concatenation turns
       // that into the text "null".
       return name;
    }

}
