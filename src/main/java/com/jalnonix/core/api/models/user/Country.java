/*
 * Represents a country from JSON with its currency, language and fiscal regions. Unknown keys are
 * ignored when reading, and null fields are left out when writing. isSpain compares the id with
 * SPAIN_ID, and toString returns the name so that string contexts show the country.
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
@JsonPropertyOrder({ "id", "name", "language", "currency", "fiscalRegions" })
public class Country implements Serializable {

	// Fixed country ids; isSpain compares id against SPAIN_ID.
	public static final long OTROS_COUNTRY_ID = 999;
	public static final long SPAIN_ID = 1;

	@JsonProperty("currency")
	private Currency currency;
	// Bound to the key defaultTimeZone by the field annotation; its getter and setter carry no
	// annotation.
	@JsonProperty("defaultTimeZone")
	private String defaultTimezone;
	// This field has a getter but no setter, like isoCodeAlpha2, isoCodeAlpha3 and
	// nifValidationRegex, so Jackson fills it through the annotated field.
	@JsonProperty("displayOnAccountConfiguration")
	private boolean displayOnAccountConfiguration;

	// A primitive long, so NON_NULL never drops it and an absent id reads as 0.
	@JsonProperty("id")
	private long id;
	@JsonProperty("isoCodeAlpha2")
	private String isoCodeAlpha2;
	@JsonProperty("isoCodeAlpha3")
	private String isoCodeAlpha3;
	@JsonProperty("language")
	private Language language;
	@JsonProperty("name")
	private String name;
	@JsonProperty("nifValidationRegex")
	private String nifValidationRegex;
	// Starts as an empty list, so a Country read without this key returns an empty list rather
	// than null. setFiscalRegions can still store null.
	@JsonProperty("fiscalRegions")
	private List<FiscalRegion> fiscalRegions = new ArrayList<FiscalRegion>();

	public Country() {
	}

	@JsonProperty("currency")
	public Currency getCurrency() {
		return this.currency;
	}

	public String getDefaultTimezone() {
		return this.defaultTimezone;
	}

	@JsonProperty("displayOnAccountConfiguration")
	public boolean getDisplayOnAccountConfiguration() {
		return this.displayOnAccountConfiguration;
	}

	@JsonProperty("fiscalRegions")
	public List<FiscalRegion> getFiscalRegions() {
		return this.fiscalRegions;
	}

	@JsonProperty("id")
	public long getId() {
		return this.id;
	}

	@JsonProperty("isoCodeAlpha2")
	public String getIsoCodeAlpha2() {
		return this.isoCodeAlpha2;
	}

	@JsonProperty("isoCodeAlpha3")
	public String getIsoCodeAlpha3() {
		return this.isoCodeAlpha3;
	}

	@JsonProperty("language")
	public Language getLanguage() {
		return this.language;
	}

	@JsonProperty("name")
	public String getName() {
		return this.name;
	}

	@JsonProperty("nifValidationRegex")
	public String getNifValidationRegex() {
		return this.nifValidationRegex;
	}

	// True only when id equals SPAIN_ID (1); a Country whose id was never set has id 0 and gives
	// false.
	public boolean isSpain() {
		return (this.id == SPAIN_ID);
	}

	@JsonProperty("currency")
	public void setCurrency(final Currency currency) {
		this.currency = currency;
	}

	public void setDefaultTimezone(final String defaultTimezone) {
		this.defaultTimezone = defaultTimezone;
	}

	@JsonProperty("fiscalRegions")
	public void setFiscalRegions(final List<FiscalRegion> fiscalRegions) {
		this.fiscalRegions = fiscalRegions;
	}

	@JsonProperty("id")
	public void setId(final long id) {
		this.id = id;
	}

	@JsonProperty("language")
	public void setLanguage(final Language language) {
		this.language = language;
	}

	@JsonProperty("name")
	public void setName(final String name) {
		this.name = name;
	}

	// Returns the name, or null if it is unset, so anything that displays the object through
	// toString shows the country name.
	@Override
	public String toString() {
		return name;
	}
}
