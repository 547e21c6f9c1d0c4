package com.jalnonix.core.api.models.company;

import c.c.a.a.p;
import c.c.a.a.w;

import com.jalnonix.core.api.models.user.Company;

import java.io.Serializable;

@p(ignoreUnknown = true)
public class LightWeightCompany implements Serializable {

	@w("activated")
	private long activated;

	@w("displayName")
	private String displayName;

	@w("domainId")
	private long domainId;

	@w("email")
	private String email;

	@w("expirationDate")
	private String expirationDate;

	@w("id")
	private long id;

	@w("isDefault")
	private boolean isDefault;

	@w("nif")
	private String nif;

	@w("organizationName")
	private String organizationName;

	@w("type")
	private String type;

	@w("requiresConfiguration")
	private boolean requiresConfiguration;

	/**
	 * Has no annotation of its own; it is derived in setType or set directly with setUserType.
	 */
	private Company.UserType userType;

	@w("activated")
	public long getActivated() {
		return this.activated;
	}

	@w("displayName")
	public String getDisplayName() {
		return this.displayName;
	}

	@w("domainId")
	public long getDomainId() {
		return this.domainId;
	}

	@w("email")
	public String getEmail() {
		return this.email;
	}

	@w("expirationDate")
	public String getExpirationDate() {
		return this.expirationDate;
	}

	@w("id")
	public long getId() {
		return this.id;
	}

	@w("nif")
	public String getNif() {
		return this.nif;
	}

	@w("organizationName")
	public String getOrganizationName() {
		return this.organizationName;
	}

	@w("type")
	public String getType() {
		return type;
	}

	@w("default")
    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

	@w("default")
	public boolean isDefault() {
		return isDefault;
	}

	@w("activated")
	public void setActivated(long activated) {
		this.activated = activated;
	}

	@w("displayName")
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@w("domainId")
	public void setDomainId(long domainId) {
		this.domainId = domainId;
	}

	@w("email")
	public void setEmail(String email) {
		this.email = email;
	}

	@w("expirationDate")
	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	@w("id")
	public void setId(long id) {
		this.id = id;
	}

	@w("nif")
	public void setNif(String nif) {
		this.nif = nif;
	}

	@w("organizationName")
	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	/**
	 * Matching is case-insensitive, so "basico" and "BASICO" both give Basico. A null type is
	 * stored, and userType keeps its value.
	 */
	@w("type")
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
	 * Order matters: after setUserType(Ultimate), a later setType("Profesional") overwrites it
	 * with Profesional.
	 */
	public void setUserType(Company.UserType userType) {
		this.userType = userType;
	}

	public Company.UserType getUserType() {
		return userType;
	}

	/**
	 * The setter and getter share the name requiresConfiguration and differ only by parameter.
	 */
	@w("requiresConfiguration")
	public void requiresConfiguration(boolean enabled) {
		this.requiresConfiguration = enabled;
	}

	@w("requiresConfiguration")
	public boolean requiresConfiguration() {
		return this.requiresConfiguration;
	}
}
