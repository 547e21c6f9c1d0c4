/*
 * Holds a company account as Jackson reads it from JSON and writes it back. The setters for type
 * and paymentType also map the raw strings onto the nested UserType and AllPaymentTypes enums, so
 * those enums are filled only once the setter has run, through deserialization or a direct call.
 * clone copies the fields one assignment at a time. A few helpers derive values from the stored
 * fields: a display-name fallback, a company-type check and a VAT-type check.
 */
package com.jalnonix.core.api.models.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.jalnonix.core.api.models.user.configuration.CompanyType;

import java.io.Serializable;
import java.util.List;

/**
 * Unknown JSON keys are skipped instead of failing the read. Properties not named in the order
 * list, such as id, nif, timeZone and features, are written after the listed ones.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({ "domainId", "domain", "type", "activated", "disabledByPendingPayment", "disabledByPendingPaymentTime", "comments", "organizationName", "name", "firstname", "lastname", "email",
		"creationTime", "lastUpdateTime", "lastAccessTime", "expirationDate", "paymentType", "countryId", "country", "fiscalRegionId", "fiscalRegion", "uiCulture", "companyTypeId", "vatTypeId", "vatTypeCode",
		"irpfModeId", "irpfModeCode", "disablePromotionalMail", "disableApplicationEmail", "isDefault", "showRecargoEquivalencia", "requiresConfiguration", "displayName", "personName",
		"extraInformation" })
public class Company implements Serializable {

	@JsonProperty("activated")
	private long activated;

	@JsonProperty("comments")
	private String comments;

	// Boxed Long so that a missing companyTypeId stays null; isAutonomo treats null as no match.
	@JsonProperty("companyTypeId")
	private Long companyTypeId;

	// The nested Country is stored apart from countryId, and nothing in this class keeps the two
	// in step.
	@JsonProperty("country")
	private Country country;

	@JsonProperty("countryId")
	private long countryId;

	// Timestamps such as creationTime, lastUpdateTime, lastAccessTime, expirationDate and
	// disabledByPendingPaymentTime are kept as raw strings; this class neither parses nor checks
	// them.
	@JsonProperty("creationTime")
	private String creationTime;

	@JsonProperty("disableApplicationEmail")
	private boolean disableApplicationEmail;

	@JsonProperty("disablePromotionalMail")
	private boolean disablePromotionalMail;

	@JsonProperty("disabledByPendingPayment")
	private boolean disabledByPendingPayment;

	@JsonProperty("disabledByPendingPaymentTime")
	private String disabledByPendingPaymentTime;

	@JsonProperty("displayName")
	private String displayName;

	@JsonProperty("domainId")
	private long domainId;

	@JsonProperty("email")
	private String email;

	@JsonProperty("expirationDate")
	private String expirationDate;

	// The only field that clone duplicates through its own clone method rather than sharing the
	// reference.
	@JsonProperty("extraInformation")
	private ExtraInformation extraInformation;

	@JsonProperty("firstname")
	private String firstname;

	@JsonProperty("fiscalRegion")
	private FiscalRegion fiscalRegion;

	// fiscalRegionId and fiscalRegion are stored separately, in the same way as countryId and
	// country.
	@JsonProperty("fiscalRegionId")
	private long fiscalRegionId;

	@JsonProperty("id")
	private long id;

	// irpfModeCode and irpfModeId are independent values; nothing here checks that they agree.
	@JsonProperty("irpfModeCode")
	private String irpfModeCode;

	@JsonProperty("irpfModeId")
	private long irpfModeId;

	// Named isDefault in JSON; its accessor is isIsDefault.
	@JsonProperty("isDefault")
	private boolean isDefault;

	@JsonProperty("lastAccessTime")
	private String lastAccessTime;

	@JsonProperty("lastUpdateTime")
	private String lastUpdateTime;

	@JsonProperty("lastname")
	private String lastname;

	@JsonProperty("name")
	private String name;

	@JsonProperty("nif")
	private String nif;

	@JsonProperty("organizationName")
	private String organizationName;

	@JsonProperty("paymentType")
	private String paymentType;

	@JsonProperty("personName")
	private String personName;

	@JsonProperty("requiresConfiguration")
	private boolean requiresConfiguration;

	@JsonProperty("showRecargoEquivalencia")
	private boolean showRecargoEquivalencia;

	// This annotation binds the field to the JSON key timeZone; getTimezone and setTimezone carry
	// no annotation of their own.
	@JsonProperty("timeZone")
	private String timezone;

	@JsonProperty("type")
	private String type;

	@JsonProperty("uiCulture")
	private String uiCulture;

	@JsonProperty("vatTypeCode")
	private String vatTypeCode;

	@JsonProperty("vatTypeId")
	private long vatTypeId;

	// Has no JSON key of its own. setType fills it from the type string and leaves it unchanged
	// when the string matches no constant.
	private UserType userType;
	// setPaymentType fills this from the paymentType string; see that setter for the mapping.
	private AllPaymentTypes userPaymentType;

	@JsonProperty("features")
	private List<Module> modules;

	// The vatTypeId value that isInCashCriteria checks for.
	private static final long VAT_TYPE_ID_CRITERIO_CAJA = 2;

	// No-argument constructor, which Jackson needs in order to create the object before calling
	// the setters.
	public Company() {
	}

	// Builds a new Company and assigns each field across. String fields, country, fiscalRegion and
	// the two enums therefore refer to the same objects as in the source. extraInformation gets
	// its own clone when present. timezone and modules are not assigned, so they are null in the
	// copy.
	public Company clone() {
		Company dupped = new Company();
		dupped.id = this.id;
		dupped.domainId = this.domainId;
		dupped.type = this.type;
		dupped.activated = this.activated;
		dupped.disabledByPendingPayment = this.disabledByPendingPayment;
		dupped.disabledByPendingPaymentTime = this.disabledByPendingPaymentTime;
		dupped.comments = this.comments;
		dupped.organizationName = this.organizationName;
		dupped.name = this.name;
		dupped.nif = this.nif;
		dupped.firstname = this.firstname;
		dupped.lastname = this.lastname;
		dupped.email = this.email;
		dupped.creationTime = this.creationTime;
		dupped.lastUpdateTime = this.lastUpdateTime;
		dupped.lastAccessTime = this.lastAccessTime;
		dupped.expirationDate = this.expirationDate;
		dupped.paymentType = this.paymentType;
		dupped.countryId = this.countryId;
		dupped.country = this.country;
		dupped.fiscalRegionId = this.fiscalRegionId;
		dupped.fiscalRegion = this.fiscalRegion;
		dupped.uiCulture = this.uiCulture;
		dupped.companyTypeId = this.companyTypeId;
		dupped.vatTypeId = this.vatTypeId;
		dupped.vatTypeCode = this.vatTypeCode;
		dupped.irpfModeId = this.irpfModeId;
		dupped.irpfModeCode = this.irpfModeCode;
		dupped.disablePromotionalMail = this.disablePromotionalMail;
		dupped.disableApplicationEmail = this.disableApplicationEmail;
		dupped.isDefault = this.isDefault;
		dupped.showRecargoEquivalencia = this.showRecargoEquivalencia;
		dupped.requiresConfiguration = this.requiresConfiguration;
		dupped.displayName = this.displayName;
		dupped.personName = this.personName;
		dupped.userType = this.userType;
		dupped.userPaymentType = this.userPaymentType;
		// The guard keeps a null extraInformation null in the copy instead of calling clone on
		// null.
		if (this.extraInformation != null) {
			dupped.extraInformation = this.extraInformation.clone();
		}
		return dupped;
	}

	@JsonProperty("activated")
	public long getActivated() {
		return this.activated;
	}

	@JsonProperty("comments")
	public String getComments() {
		return this.comments;
	}

	@JsonProperty("companyTypeId")
	public Long getCompanyTypeId() {
		return this.companyTypeId;
	}

	@JsonProperty("country")
	public Country getCountry() {
		return this.country;
	}

	@JsonProperty("countryId")
	public long getCountryId() {
		return this.countryId;
	}

	@JsonProperty("creationTime")
	public String getCreationTime() {
		return this.creationTime;
	}

	@JsonProperty("disabledByPendingPaymentTime")
	public String getDisabledByPendingPaymentTime() {
		return this.disabledByPendingPaymentTime;
	}

	@JsonProperty("displayName")
	public String getDisplayName() {
		return this.displayName;
	}

	// Returns organizationName when it is set. Otherwise it joins name, firstname and lastname
	// with single spaces, and each null part becomes empty. For example, name "Ana", firstname
	// null and lastname "Ruiz" give "Ana  Ruiz" with two spaces, and all three null give a string
	// of two spaces.
	public String getDisplayNameNoNif() {
		String displayName = this.organizationName;
		if (displayName != null) {
			return displayName;
		}

		displayName = new StringBuilder().append(this.name == null ? "" : this.name).append(" ").append(this.firstname == null ? "" : this.firstname).append(" ")
				.append(this.lastname == null ? "" : this.lastname).toString();
		if (displayName != null) {
			return displayName;
		}

		displayName = this.nif;
		if (displayName != null) {
			return displayName;
		}
		return "";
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

	@JsonProperty("extraInformation")
	public ExtraInformation getExtraInformation() {
		return this.extraInformation;
	}

	@JsonProperty("firstname")
	public String getFirstname() {
		return this.firstname;
	}

	@JsonProperty("fiscalRegion")
	public FiscalRegion getFiscalRegion() {
		return this.fiscalRegion;
	}

	@JsonProperty("fiscalRegionId")
	public long getFiscalRegionId() {
		return this.fiscalRegionId;
	}

	@JsonProperty("id")
	public long getId() {
		return this.id;
	}

	@JsonProperty("irpfModeCode")
	public String getIrpfModeCode() {
		return this.irpfModeCode;
	}

	@JsonProperty("irpfModeId")
	public long getIrpfModeId() {
		return this.irpfModeId;
	}

	@JsonProperty("lastAccessTime")
	public String getLastAccessTime() {
		return this.lastAccessTime;
	}

	@JsonProperty("lastUpdateTime")
	public String getLastUpdateTime() {
		return this.lastUpdateTime;
	}

	@JsonProperty("lastname")
	public String getLastname() {
		return this.lastname;
	}

	// The getter has no annotation; the field annotation binds modules to the JSON key features.
	public List<Module> getModules() {
		return this.modules;
	}

	@JsonProperty("name")
	public String getName() {
		return this.name;
	}

	@JsonProperty("nif")
	public String getNif() {
		return this.nif;
	}

	@JsonProperty("organizationName")
	public String getOrganizationName() {
		return this.organizationName;
	}

	@JsonProperty("paymentType")
	public String getPaymentType() {
		return this.paymentType;
	}

	@JsonProperty("personName")
	public String getPersonName() {
		return this.personName;
	}

	public String getTimezone() {
		return this.timezone;
	}

	@JsonProperty("type")
	public String getType() {
		return this.type;
	}

	@JsonProperty("uiCulture")
	public String getUiCulture() {
		return this.uiCulture;
	}

	// Derived from paymentType by setPaymentType, and null until that setter has run on this
	// instance.
	public AllPaymentTypes getUserPaymentType() {
		return this.userPaymentType;
	}

	// Derived from type by setType; null if setType never ran or never received a recognized name.
	public UserType getUserType() {
		return this.userType;
	}

	@JsonProperty("vatTypeCode")
	public String getVatTypeCode() {
		return this.vatTypeCode;
	}

	@JsonProperty("vatTypeId")
	public long getVatTypeId() {
		return this.vatTypeId;
	}

	// True only when companyTypeId is set and equals CompanyType.COMPANY_TYPE_AUTONOMO. The null
	// test comes first, so a missing id returns false.
	public boolean isAutonomo() {
		return ((this.companyTypeId != null) && (this.companyTypeId == CompanyType.COMPANY_TYPE_AUTONOMO));
	}

	@JsonProperty("disableApplicationEmail")
	public boolean isDisableApplicationEmail() {
		return this.disableApplicationEmail;
	}

	@JsonProperty("disablePromotionalMail")
	public boolean isDisablePromotionalMail() {
		return this.disablePromotionalMail;
	}

	@JsonProperty("disabledByPendingPayment")
	public boolean isDisabledByPendingPayment() {
		return this.disabledByPendingPayment;
	}

	// True when vatTypeId equals VAT_TYPE_ID_CRITERIO_CAJA (2). Because the field is a primitive,
	// an absent vatTypeId reads as 0 and gives false.
	public boolean isInCashCriteria() {
		return vatTypeId == VAT_TYPE_ID_CRITERIO_CAJA;
	}

	// The annotation keeps the JSON key as isDefault even though the getter name doubles the
	// prefix.
	@JsonProperty("isDefault")
	public boolean isIsDefault() {
		return this.isDefault;
	}

	@JsonProperty("showRecargoEquivalencia")
	public boolean isShowRecargoEquivalencia() {
		return this.showRecargoEquivalencia;
	}

	// The method name has no is or get prefix, so this annotation is what makes Jackson treat it
	// as the requiresConfiguration getter.
	@JsonProperty("requiresConfiguration")
	public boolean requiresConfiguration() {
		return this.requiresConfiguration;
	}

	@JsonProperty("activated")
	public void setActivated(final long activated) {
		this.activated = activated;
	}

	@JsonProperty("comments")
	public void setComments(final String comments) {
		this.comments = comments;
	}

	@JsonProperty("companyTypeId")
	public void setCompanyTypeId(final Long companyTypeId) {
		this.companyTypeId = companyTypeId;
	}

	@JsonProperty("country")
	public void setCountry(final Country country) {
		this.country = country;
	}

	@JsonProperty("countryId")
	public void setCountryId(final long countryId) {
		this.countryId = countryId;
	}

	@JsonProperty("creationTime")
	public void setCreationTime(final String creationTime) {
		this.creationTime = creationTime;
	}

	@JsonProperty("disableApplicationEmail")
	public void setDisableApplicationEmail(final boolean disableApplicationEmail) {
		this.disableApplicationEmail = disableApplicationEmail;
	}

	@JsonProperty("disablePromotionalMail")
	public void setDisablePromotionalMail(final boolean disablePromotionalMail) {
		this.disablePromotionalMail = disablePromotionalMail;
	}

	@JsonProperty("disabledByPendingPayment")
	public void setDisabledByPendingPayment(final boolean disabledByPendingPayment) {
		this.disabledByPendingPayment = disabledByPendingPayment;
	}

	@JsonProperty("disabledByPendingPaymentTime")
	public void setDisabledByPendingPaymentTime(final String disabledByPendingPaymentTime) {
		this.disabledByPendingPaymentTime = disabledByPendingPaymentTime;
	}

	@JsonProperty("displayName")
	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	@JsonProperty("domainId")
	public void setDomainId(final long domainId) {
		this.domainId = domainId;
	}

	@JsonProperty("email")
	public void setEmail(final String email) {
		this.email = email;
	}

	@JsonProperty("expirationDate")
	public void setExpirationDate(final String expirationDate) {
		this.expirationDate = expirationDate;
	}

	@JsonProperty("extraInformation")
	public void setExtraInformation(final ExtraInformation extraInformation) {
		this.extraInformation = extraInformation;
	}

	@JsonProperty("firstname")
	public void setFirstname(final String firstname) {
		this.firstname = firstname;
	}

	@JsonProperty("fiscalRegion")
	public void setFiscalRegion(final FiscalRegion fiscalRegion) {
		this.fiscalRegion = fiscalRegion;
	}

	@JsonProperty("fiscalRegionId")
	public void setFiscalRegionId(final long fiscalRegionId) {
		this.fiscalRegionId = fiscalRegionId;
	}

	@JsonProperty("id")
	public void setId(final long id) {
		this.id = id;
	}

	@JsonProperty("irpfModeCode")
	public void setIrpfModeCode(final String irpfModeCode) {
		this.irpfModeCode = irpfModeCode;
	}

	@JsonProperty("irpfModeId")
	public void setIrpfModeId(final long irpfModeId) {
		this.irpfModeId = irpfModeId;
	}

	@JsonProperty("isDefault")
	public void setIsDefault(final boolean isDefault) {
		this.isDefault = isDefault;
	}

	@JsonProperty("lastAccessTime")
	public void setLastAccessTime(final String lastAccessTime) {
		this.lastAccessTime = lastAccessTime;
	}

	@JsonProperty("lastUpdateTime")
	public void setLastUpdateTime(final String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@JsonProperty("lastname")
	public void setLastname(final String lastname) {
		this.lastname = lastname;
	}

	@JsonProperty("name")
	public void setName(final String name) {
		this.name = name;
	}

	@JsonProperty("nif")
	public void setNif(final String nif) {
		this.nif = nif;
	}

	@JsonProperty("organizationName")
	public void setOrganizationName(final String organizationName) {
		this.organizationName = organizationName;
	}

	// Stores the raw string and also sets userPaymentType. Null, or a case-insensitive match of
	// None, gives None. A case-insensitive match of any other constant name gives that constant,
	// so "paypal" gives Paypal. A string that matches none, such as "Stripe", leaves
	// userPaymentType as it was.
	@JsonProperty("paymentType")
	public void setPaymentType(final String paymentType) {
		this.paymentType = paymentType;

		// A null paymentType counts as None here. Without this test, null would fail every
		// equalsIgnoreCase below and keep the old value.
		if (paymentType == null || AllPaymentTypes.None.name().equalsIgnoreCase(paymentType)) {
			this.userPaymentType = AllPaymentTypes.None;
		} else if (AllPaymentTypes.Pasarela.name().equalsIgnoreCase(paymentType)) {
			this.userPaymentType = AllPaymentTypes.Pasarela;
		} else if (AllPaymentTypes.Domiciliacion.name().equalsIgnoreCase(paymentType)) {
			this.userPaymentType = AllPaymentTypes.Domiciliacion;
		} else if (AllPaymentTypes.External.name().equalsIgnoreCase(paymentType)) {
			this.userPaymentType = AllPaymentTypes.External;
		} else if (AllPaymentTypes.TarjetaCredito.name().equalsIgnoreCase(paymentType)) {
			this.userPaymentType = AllPaymentTypes.TarjetaCredito;
		} else if (AllPaymentTypes.Paypal.name().equalsIgnoreCase(paymentType)) {
			this.userPaymentType = AllPaymentTypes.Paypal;
		}
	}

	@JsonProperty("personName")
	public void setPersonName(final String personName) {
		this.personName = personName;
	}

	@JsonProperty("requiresConfiguration")
	public void setRequiresConfiguration(final boolean requiresConfiguration) {
		this.requiresConfiguration = requiresConfiguration;
	}

	@JsonProperty("showRecargoEquivalencia")
	public void setShowRecargoEquivalencia(final boolean showRecargoEquivalencia) {
		this.showRecargoEquivalencia = showRecargoEquivalencia;
	}

	public void setTimezone(final String timezone) {
		this.timezone = timezone;
	}

	// Stores the raw string and sets userType to the constant whose name matches ignoring case, so
	// "ULTIMATE" gives Ultimate. Unlike setPaymentType there is no null case: null or an unknown
	// name leaves userType unchanged.
	@JsonProperty("type")
	public void setType(final String type) {
		this.type = type;

		if (UserType.Basico.name().equalsIgnoreCase(type)) {
			this.userType = UserType.Basico;
		} else if (UserType.Profesional.name().equalsIgnoreCase(type)) {
			this.userType = UserType.Profesional;
		} else if (UserType.Ultimate.name().equalsIgnoreCase(type)) {
			this.userType = UserType.Ultimate;
		}
	}

	@JsonProperty("uiCulture")
	public void setUiCulture(final String uiCulture) {
		this.uiCulture = uiCulture;
	}

	@JsonProperty("vatTypeCode")
	public void setVatTypeCode(final String vatTypeCode) {
		this.vatTypeCode = vatTypeCode;
	}

	@JsonProperty("vatTypeId")
	public void setVatTypeId(final long vatTypeId) {
		this.vatTypeId = vatTypeId;
	}

	// The constant names double as the paymentType strings that setPaymentType recognizes,
	// ignoring case, so renaming a constant changes which strings map to it.
	public enum AllPaymentTypes {
		None, Pasarela, Domiciliacion, External, TarjetaCredito, Paypal
	}

	// The constant names are the type strings that setType recognizes, so renaming one changes
	// which type values map to it.
	public enum UserType {
		Basico, Profesional, Ultimate
	}
}
