/*
 * Holds a currency's id, name, short name and symbol as read from and written to JSON, with no
 * logic beyond getters and setters. Unknown keys are ignored when reading, and null strings are
 * left out when writing. The primitive id is always written, as 0 when unset.
 */
package com.jalnonix.core.api.models.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "id", "name", "shortName", "symbol" })
public class Currency implements java.io.Serializable {

	@JsonProperty("id")
	private long id;
	@JsonProperty("name")
	private String name;
	@JsonProperty("shortName")
	private String shortName;
	@JsonProperty("symbol")
	private String symbol;

	// Jackson needs this no-argument constructor to create an instance before it sets the
	// properties.
	public Currency() {
	}

	@JsonProperty("id")
	public long getId() {
		return this.id;
	}

	@JsonProperty("name")
	public String getName() {
		return this.name;
	}

	@JsonProperty("shortName")
	public String getShortName() {
		return this.shortName;
	}

	@JsonProperty("symbol")
	public String getSymbol() {
		return this.symbol;
	}

	@JsonProperty("id")
	public void setId(final long id) {
		this.id = id;
	}

	@JsonProperty("name")
	public void setName(final String name) {
		this.name = name;
	}

	@JsonProperty("shortName")
	public void setShortName(final String shortName) {
		this.shortName = shortName;
	}

	@JsonProperty("symbol")
	public void setSymbol(final String symbol) {
		this.symbol = symbol;
	}

}
