/*
 * Summary of a company as exchanged in JSON, with getter and setter pairs bound to explicit keys
 * plus a derived Company.UserType. Setting the type string through setType, which Jackson calls
 * for the "type" key, also updates userType, so the two stay in step unless setUserType is called
 * separately. Unknown JSON keys are skipped.
 */
package com.jalnonix.core.api.models.company;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import com.jalnonix.core.api.models.user.Company;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LightWeightCompany implements Serializable {

	/**
	 * Numeric rather than boolean, unlike the other flags.
	 */
	@JsonProperty("activated")
	private long activated;

	@JsonProperty("displayName")
	private String displayName;

	@JsonProperty("domainId")
	private long domainId;

	@JsonProperty("email")
	private String email;

	@JsonProperty("expirationDate")
	private String expirationDate;

	@JsonProperty("id")
	private long id;

	/**
	 * Written by two paths: this field's own "isDefault" key and the "default" key on setDefault,
	 * so either key in the input sets it.
	 */
	@JsonProperty("isDefault")
	private boolean isDefault;

	@JsonProperty("nif")
	private String nif;

	@JsonProperty("organizationName")
	private String organizationName;

	@JsonProperty("type")
	private String type;

	@JsonProperty("requiresConfiguration")
	private boolean requiresConfiguration;

	private Company.UserType userType;

	@JsonProperty("activated")
	public long getActivated() {
		return this.activated;
	}

	@JsonProperty("displayName")
	public String getDisplayName() {
		return this.displayName;
	}

	@JsonProperty("domainId")
	public long getDomainId() {
		return this.domainId;
	}

	@JsonProperty("email")
	public String getEmail() {
		return this.email;
	}

	@JsonProperty("expirationDate")
	public String getExpirationDate() {
		return this.expirationDate;
	}

	@JsonProperty("id")
	public long getId() {
		return this.id;
	}

	@JsonProperty("nif")
	public String getNif() {
		return this.nif;
	}

	@JsonProperty("organizationName")
	public String getOrganizationName() {
		return this.organizationName;
	}

	@JsonProperty("type")
	public String getType() {
		return type;
	}

	@JsonProperty("default")
    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

	@JsonProperty("default")
	public boolean isDefault() {
		return isDefault;
	}

	@JsonProperty("activated")
	public void setActivated(long activated) {
		this.activated = activated;
	}

	@JsonProperty("displayName")
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@JsonProperty("domainId")
	public void setDomainId(long domainId) {
		this.domainId = domainId;
	}

	@JsonProperty("email")
	public void setEmail(String email) {
		this.email = email;
	}

	@JsonProperty("expirationDate")
	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	@JsonProperty("id")
	public void setId(long id) {
		this.id = id;
	}

	@JsonProperty("nif")
	public void setNif(String nif) {
		this.nif = nif;
	}

	@JsonProperty("organizationName")
	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	@JsonProperty("type")
    public void setType(String type) {
        this.type = type;
        // An unknown type leaves the current user type unchanged
        if ("Basico".equalsIgnoreCase(type)) {
            this.userType = Company.UserType.Basico;
        } else if ("Profesional".equalsIgnoreCase(type)) {
            this.userType = Company.UserType.Profesional;
        } else if ("Ultimate".equalsIgnoreCase(type)) {
            this.userType = Company.UserType.Ultimate;
        }
    }

	/**
	 * Replaces the derived value without touching the type string, so getType and getUserType can
	 * then disagree.
	 */
	public void setUserType(Company.UserType userType) {
		this.userType = userType;
	}

	public Company.UserType getUserType() {
		return userType;
	}

	/**
	 * Has no set or get prefix; the annotation makes Jackson use this one-argument method as the
	 * setter and the no-argument one below as the getter.
	 */
	@JsonProperty("requiresConfiguration")
	public void requiresConfiguration(boolean enabled) {
		this.requiresConfiguration = enabled;
	}

	@JsonProperty("requiresConfiguration")
	public boolean requiresConfiguration() {
		return this.requiresConfiguration;
	}
}
