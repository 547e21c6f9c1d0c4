package com.jalnonix.core.api.models.user.configuration;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.jalnonix.core.api.models.invoices.classes.AccountGroup;
import com.jalnonix.core.api.models.user.Country;
import com.jalnonix.core.api.models.user.VatMode;

import java.util.List;

/**
 * General configuration of the application
 * 
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
	"countries",
	"companyTypes",
	"irpfEstimationModes",
	"vatModes",
	"issuedInvoicesClasses",
	"receivedInvoicesClasses"
	})
@SuppressWarnings("unused")
public class Configuration {

	/**
	 * List of company types
	 * 
	 */
	@JsonProperty("companyTypes")
	private List<CompanyType> companyTypes = null;
	/**
	 * List of contries available in the application
	 * 
	 */
	@JsonProperty("countries")
	private List<Country> countries = null;
	/**
	 * List of IRPF estimation modes
	 * 
	 */
	@JsonProperty("irpfEstimationModes")
	private List<IrpfEstimationMode> irpfEstimationModes = null;

    // The issued and received invoice classes share the AccountGroup type. Only the JSON key tells
    // them apart, so the two keys must stay distinct.
    @JsonProperty("issuedInvoicesClasses")
    private List<AccountGroup> issuedInvoicesClasses = null;
    @JsonProperty("receivedInvoicesClasses")
    private List<AccountGroup> receivedInvoicesClasses = null;


	/**
	 * List of class for the vat modes
	 * 
	 */
    @JsonProperty("vatModes")
    private List<VatMode> vatModes = null;


	/**
	 * List of company types
	 * 
	 */
	@JsonProperty("companyTypes")
	public List<CompanyType> getCompanyTypes() {
		// Returns the stored list itself, or null when the service sent none. Changes made through
		// it change this configuration.
		return companyTypes;
	}

	/**
	 * List of contries available in the application
	 * 
	 */
	@JsonProperty("countries")
	public List<Country> getCountries() {
		return countries;
	}

	/**
	 * List of IRPF estimation modes
	 *
	 */
	@JsonProperty("irpfEstimationModes")
	public List<IrpfEstimationMode> getIrpfEstimationModes() {
		return irpfEstimationModes;
	}

    /**
     * List of class for invoices
     *
     */
    @JsonProperty("issuedInvoicesClasses")
    public List<AccountGroup> getIssuedInvoicesClasses() {
        return issuedInvoicesClasses;
    }

    /**
     * List of class for invoices
     *
     */
    @JsonProperty("receivedInvoicesClasses")
    public List<AccountGroup> getReceivedInvoicesClasses() {
        return receivedInvoicesClasses;
    }


    /**
     * List of class for the vat modes
     * 
     */
    @JsonProperty("vatModes")
    public List<VatMode> getVatModes() {
        return vatModes;
    }


	/**
	 * List of company types
	 * 
	 */
	@JsonProperty("companyTypes")
	public void setCompanyTypes(List<CompanyType> companyType) {
		// Stores the caller's list without copying it, so later changes to that list show up here.
		this.companyTypes = companyType;
	}

	/**
	 * List of contries available in the application
	 * 
	 */
	@JsonProperty("countries")
	public void setCountries(List<Country> countries) {
		this.countries = countries;
	}

	/**
	 * List of IRPF estimation modes
	 * 
	 */
	@JsonProperty("irpfEstimationModes")
	public void setIrpfEstimationModes(List<IrpfEstimationMode> IrpfEstimationModes) {
		// The capitalised parameter name is only a local name. The JSON key comes from the
		// annotation.
		this.irpfEstimationModes = IrpfEstimationModes;
	}

    /**
     * List of class for invoices
     *
     */
    @JsonProperty("issuedInvoicesClasses")
    public void setIssuedInvoicesClasses(List<AccountGroup> issuedInvoicesClasses) {
        this.issuedInvoicesClasses = issuedInvoicesClasses;
    }

    /**
     * List of class for invoices
     *
     */
    @JsonProperty("receivedInvoicesClasses")
    public void setReceivedInvoicesClasses(List<AccountGroup> receivedInvoicesClasses) {
        this.receivedInvoicesClasses = receivedInvoicesClasses;
    }

    /**
     * List of class for the vat modes
     * 
     */
    @JsonProperty("vatModes")
    public void setVatModes(List<VatMode> vatModes) {
        this.vatModes = vatModes;
    }


}
