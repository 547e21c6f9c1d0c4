package com.jalnonix.core.api.models.configuration;

import c.c.a.a.p;
import c.c.a.a.r;
import c.c.a.a.w;

import java.io.Serializable;

/**
 * Boolean flags left unset stay false, and domainId stays 0.
 */
@r(r.a_2.NON_NULL)
@p(ignoreUnknown = true)
public class DomainConfiguration  implements Serializable {
	
	@w("code")
    private String code;

    @w("domainId")
    private int domainId;

    @w("isDisabledByPendingPayment")
    private boolean isDisabledByPendingPayment;

    @w("isAeatCertificationEnabled")
    private boolean isAeatCertificationEnabled;

    @w("name")
    private String name;

    @w("fromName")
    private String fromName;

    /**
     * Read through isOCREnabled. This flag and isChatSupportEnabled have no setters here.
     */
    @w("isOcrEnabled")
    private boolean isOcrEnabled;

    @w("isChatSupportEnabled")
    private boolean isChatSupportEnabled;

    @w("migrateToJalnonixDomain")
    private boolean migrateToJalnonixDomain;

    @w("migrateToJalnonixDomainDescription")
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

    /**
     * The parameter name starts with a capital but is an ordinary local; it writes
     * isAeatCertificationEnabled.
     */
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
