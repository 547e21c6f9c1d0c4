/*
 * Domain-level settings from JSON: identifiers, sender name, switches for AEAT certification, OCR
 * and chat support, a pending-payment block, and a migration flag with its description. Unknown
 * keys are ignored on input and null strings are left out on output.
 */
package com.jalnonix.core.api.models.configuration;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * NON_NULL drops only null references such as code or name; the boolean and int fields are always
 * written, as false or 0 when unset.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DomainConfiguration  implements Serializable {
	
	@JsonProperty("code")
    private String code;

    /**
     * Primitive int, so an absent key leaves 0.
     */
    @JsonProperty("domainId")
    private int domainId;

    /**
     * Read from the "isDisabledByPendingPayment" key; the setter drops the is-prefix but writes
     * this same field.
     */
    @JsonProperty("isDisabledByPendingPayment")
    private boolean isDisabledByPendingPayment;

    @JsonProperty("isAeatCertificationEnabled")
    private boolean isAeatCertificationEnabled;

    @JsonProperty("name")
    private String name;

    @JsonProperty("fromName")
    private String fromName;

    /**
     * This flag and isChatSupportEnabled have getters but no setters here, so they are filled from
     * JSON through their field annotations.
     */
    @JsonProperty("isOcrEnabled")
    private boolean isOcrEnabled;

    @JsonProperty("isChatSupportEnabled")
    private boolean isChatSupportEnabled;

    @JsonProperty("migrateToJalnonixDomain")
    private boolean migrateToJalnonixDomain;

    /**
     * A null description is omitted from serialized output under NON_NULL even when the flag is
     * true.
     */
    @JsonProperty("migrateToJalnonixDomainDescription")
    private String migrateToJalnonixDomainDescription;

	public String getCode() {
		return code;
	}

	public int getDomainId() {
		return domainId;
	}

	public String getName() {
		return name;
	}

    public String getFromName() {
        return fromName;
    }

    public boolean isAeatCertificationEnabled() {
        return isAeatCertificationEnabled;
    }

    public boolean isDisabledByPendingPayment() {
        return isDisabledByPendingPayment;
    }

    public boolean isOCREnabled() {
        return isOcrEnabled;
    }

    public boolean isChatSupportEnabled() {
        return isChatSupportEnabled;
    }

    public boolean isMigrateToJalnonixDomain() {
        return migrateToJalnonixDomain;
    }

    public String getMigrateToJalnonixDomainDescription() {
        return migrateToJalnonixDomainDescription;
    }

    public void setAeatCertificationEnabled(boolean AeatCertificationEnabled) {
        isAeatCertificationEnabled = AeatCertificationEnabled;
    }

    public void setCode(String code) {
		this.code = code;
	}

    public void setDisabledByPendingPayment(boolean disabledByPendingPayment) {
        isDisabledByPendingPayment = disabledByPendingPayment;
    }

    public void setDomainId(int domainId) {
		this.domainId = domainId;
	}

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setMigrateToJalnonixDomain(boolean migrateToJalnonixDomain) {
        this.migrateToJalnonixDomain = migrateToJalnonixDomain;
    }

    public void setMigrateToJalnonixDomainDescription(String migrateToJalnonixDomainDescription) {
        this.migrateToJalnonixDomainDescription = migrateToJalnonixDomainDescription;
    }

    public void setName(String name) {
		this.name = name;
	}
}
