/*
 * Holds a customer, provider or company record exchanged with the API through Jackson: only
 * non-null values are written and unknown incoming properties are dropped. Its kind is stored
 * twice, as the API string type ("Target" or "Issuer") and as the TYPE enum, and setType and
 * setEntityType each update the other. Equality and hashing rest on id, companyId and type alone,
 * so records that differ only in name or address compare equal. The validate methods check
 * required fields in a fixed order and throw a ValidationException carrying a localized message
 * read through the given Context.
 */
package com.jalnonix.core.api.models.entity;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.api.models.Attachable;
import com.jalnonix.core.data.ValidationException;
import com.jalnonix.core.data.ValidationException.ValidationError;
import com.jalnonix.core.dialogs.EmailValidator;
import com.v2msoft.jalnonix.R;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
public class Entity implements Serializable, Attachable {
	
	/**
	 * Id given to the placeholder entry built by getSelectTargetElement; the same -1 then appears
	 * in its attach URL and its hash code.
	 */
	public static final long DEFAULT_NO_ENTITY_VALUE	= -1;

	@JsonProperty("address")
	private String address;
	@JsonProperty("city")
	private String city;
	@JsonProperty("companyId")
	@JsonIgnore
    private Long companyId;
	@JsonProperty("country")
	private String country;
	@JsonProperty("countryId")
	private long countryId;
    @JsonIgnore
    @JsonProperty("county")
    private String county;
	@JsonProperty("customField1")
	private String customField1;
	@JsonProperty("customField2")
	private String customField2;
	@JsonProperty("discountPercentage")
	private double discountPercentage;
	@JsonProperty("email")
	private String email;
	@JsonProperty("fax")
	private String fax;
	@JsonProperty("id")
    private long id;
    @JsonProperty("firstname")
	private String firstname;
    @JsonProperty("name")
	private String name;
    @JsonProperty("lastname")
    private String lastname;
	@JsonProperty("nif")
	private String nif;
	@JsonProperty("notes")
	private String notes;
	@JsonProperty("organization")
	private String organization;
	@JsonProperty("phone")
	private String phone;
	@JsonProperty("postalCode")
	private String postalCode;
	@JsonProperty("province")
	private String province;
    @JsonIgnore
    @JsonProperty("type")
	private String type;
	@JsonProperty("url")
	private String url;
    @JsonIgnore
    @JsonProperty
    private Boolean isEmpty;
    
    /**
     * Enum view of type; setType and setEntityType keep the two in step, while clone copies both
     * as they are.
     */
    private TYPE entityType;

    /**
     * Creates a default entity to show as first element
     * with empty data for the inclusion modal
     */
    public static Entity getSelectTargetElement(Context context, TYPE type){
        // Only id and organization are filled. Every other field stays null or zero, and with
        // NON_NULL inclusion the nulls are left out when the entity is written.
        Entity entity       = new Entity();
        entity.id           = Entity.DEFAULT_NO_ENTITY_VALUE;
        int resClass        = R.string.Selecciona_un_proveedor;    // provider string unless a customer is asked for
        
        // A null type also lands on the provider prompt, because only an exact Customer match
        // switches it.
        if(type == Entity.TYPE.Customer) {
            resClass = R.string.Selecciona_un_cliente;
        }
        
        entity.organization = context.getString(resClass);
        return entity;

    }

    @Override
    public Entity clone () {
		// Built field by field instead of through super.clone(), so Entity needs no Cloneable and
		// no CloneNotSupportedException arises. Every field is a String, boxed value, primitive or
		// enum, so the copy shares nothing mutable with the original.
		Entity result = new Entity ();

		result.id = this.id;
		result.companyId = this.companyId;

		result.type = this.type;

		result.organization = this.organization;
		result.name = this.name;
		result.firstname = this.firstname;
		result.lastname = this.lastname;

		result.nif = this.nif;

		result.address = this.address;
		result.province = this.province;
		result.city = this.city;
		result.country = this.country;
		result.countryId = this.countryId;
		result.county = this.county;
		result.postalCode = this.postalCode;
		result.phone = this.phone;
		result.fax = this.fax;
		result.email = this.email;
		result.notes = this.notes;
		result.url = this.url;

		result.customField1 = this.customField1;
		result.customField2 = this.customField2;
		result.isEmpty = this.isEmpty;
		
		result.entityType = this.entityType;
		result.discountPercentage = this.discountPercentage;
		
		return result;
	}
    
    @JsonIgnore
    @Override
    public String getAttachUrl() {
        // The id is the only format argument, so the placeholder entry would give a path built
        // from -1.
        return String.format(AppConstants.EndpointPaths.entityAttachPath,this.id);
    }
    
    public static enum TYPE{
        Customer,
        Provider
    }

	@JsonProperty("address")
	public String getAddress() {
		return address;
	}

	@JsonProperty("city")
	public String getCity() {
		return city;
	}

	public Long getCompanyId() {
		return companyId;
	}

	@JsonProperty("country")
	public String getCountry() {
		return country;
	}

	@JsonProperty("countryId")
	public long getCountryId() {
		return countryId;
	}

	@JsonProperty("customField1")
	public String getCustomField1() {
		return customField1;
	}

	@JsonProperty("customField2")
	public String getCustomField2() {
		return customField2;
	}

	@JsonProperty("email")
	public String getEmail() {
		return email;
	}
	
	@JsonProperty("fax")
	public String getFax() {
		return fax;
	}

	@JsonProperty("id")
	public long getId() {
		return id;
	}
	
	public String getFirstname() {
	    return firstname;
	}
	
	public String getName() {
	    return name;
	}
	
	public String getLastname() {
	    return lastname;
	}

	@JsonProperty("nif")
	public String getNif() {
		return nif;
	}
	
	@JsonProperty("notes")
	public String getNotes() {
		return notes;
	}
	
	@JsonProperty("organization")
	public String getOrganization() {
		return organization;
	}
	
	@JsonProperty("phone")
	public String getPhone() {
		return phone;
	}

	@JsonProperty("postalCode")
	public String getPostalCode() {
		return postalCode;
	}

	@JsonProperty("province")
	public String getProvince() {
		return province;
	}

    public String getType() {
        return type;
    }

	@JsonProperty("url")
	public String getUrl() {
		return url;
	}
	
	@JsonProperty("address")
	public void setAddress(String address) {
		this.address = address;
	}
	
	@JsonProperty("city")
	public void setCity(String city) {
		this.city = city;
	}

	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}
	
	@JsonProperty("country")
	public void setCountry(String country) {
		this.country = country;
	}
	
	@JsonProperty("countryId")
	public void setCountryId(long countryId) {
		this.countryId = countryId;
	}
	
	@JsonProperty("customField1")
	public void setCustomField1(String customField1) {
		this.customField1 = customField1;
	}
	
	@JsonProperty("customField2")
	public void setCustomField2(String customField2) {
		this.customField2 = customField2;
	}
	
	@JsonProperty("email")
	public void setEmail(String email) {
		this.email = email;
	}
	
	@JsonProperty("fax")
	public void setFax(String fax) {
		this.fax = fax;
	}
	
	@JsonProperty("id")
	public void setId(long id) {
		this.id = id;
	}
	
	public void setFirstname(String firstname) {
	    this.firstname = firstname;
	}
	
	public void setName(String name) {
	    this.name = name;
	}
	
	public void setLastname(String lastname) {
	    this.lastname = lastname;
	}
	
	@JsonProperty("nif")
	public void setNif(String nif) {
		this.nif = nif;
	}
	
	@JsonProperty("notes")
	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	@JsonProperty("organization")
	public void setOrganization(String organization) {
		this.organization = organization;
	}
	
	@JsonProperty("phone")
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	@JsonProperty("postalCode")
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	
	@JsonProperty("province")
	public void setProvince(String province) {
		this.province = province;
	}
	
	/**
	 * Matching is case-insensitive, so "target" also yields Customer while type keeps the text as
	 * given. Any other value, null included, leaves entityType as it was.
	 */
	public void setType(String type) {
	    this.type = type;
	    
	    // support to map entity type Customer / Provider from API model Target / Issuer
	    if( "Target".equalsIgnoreCase(type) ) {
	        this.entityType = TYPE.Customer;
	    }
	    else if("Issuer".equalsIgnoreCase(type)) {
	        this.entityType = TYPE.Provider;
	    }
	}
	
	@JsonProperty("url")
	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public String toString() {
	    // Returns organization, which may be null; for the placeholder entry it is the localized
	    // select prompt.
	    return organization;
	}
	
	@Override
	public int hashCode () {
		// Folds the 64-bit id into an int the same way Long.hashCode does, then mixes in companyId
		// and type with the usual 31 multiplier. It uses exactly the fields that equals compares,
		// so equal entities hash alike. Example: id 5 with null companyId and null type gives 5,
		// then 155, then 4805.
		int result = (int) (this.id ^ (this.id >>> 32));

		result = 31 * result + (this.companyId != null ? this.companyId.hashCode () : 0);
		result = 31 * result + (this.type != null ? this.type.hashCode () : 0);

		return result;
	}

	@Override
	public boolean equals (Object o) {
		if (this == o) {
			return true;
		}

		// Comparing getClass() rather than using instanceof means a subclass instance is never
		// equal to a plain Entity.
		if (o == null || getClass () != o.getClass ()) {
			return false;
		}

		Entity other = (Entity) o;

		if (this.id != other.id) {
			return false;
		}

		// These two checks compare companyId null-safely: both null passes, one null fails, and
		// otherwise Long.equals decides.
		if (this.companyId == null && other.companyId != null) {
			return false;
		}

		if (this.companyId != null) {
			if (!this.companyId.equals (other.companyId)) {
				return false;
			}
		}

		if (this.type == null && other.type != null) {
			return false;
		}

		// Type is compared as exact, case-sensitive text, so "target" and "Target" differ here
		// even though setType maps both to Customer.
		if (this.type != null) {
			return this.type.equals (other.type);
		}

		return true;
	}

    public Boolean getEmpty() {
        return isEmpty;
    }
    
    public void setEmpty(Boolean isEmpty) {
        this.isEmpty = isEmpty;
    }
    
    
    
    public String getCounty() {
        return county;
    }
    
    public void setCounty(String county) {
        this.county = county;
    }
    
    public TYPE getEntityType() {
        return entityType;
    }
    
    /**
     * Assigns entityType first, then rewrites type to the API name, so Provider gives "Issuer". A
     * null argument sets entityType to null and then throws NullPointerException at the switch,
     * leaving type unchanged.
     */
    public void setEntityType(TYPE type) {
        this.entityType = type;
        
        // support to map entity type Customer / Provider from API model Target / Issuer
        switch(type)
        {
            case Customer:
                this.type = "Target";
                break;
            case Provider:
                this.type = "Issuer";
                break;
        }
    }
    
    @JsonProperty("discountPercentage")
    public double getDiscountPercentage() {
        return discountPercentage;
    }
    
    
    @JsonProperty("discountPercentage")
    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    /**
     * Validate if contact is filled
     * @throws ValidationException
     */
    public void validateCustomerProvider(Context context) throws ValidationException {
        // Valida la información de la compañía: El NIF
        if (this.nif==null || this.nif.trim().equals("")) {
            // Checks run NIF, then organization, then email, and the first failure is thrown; a
            // value made only of whitespace counts as missing.
            throw new ValidationException (
                    ValidationError.NIF_invalid,
                    context.getString(R.string.error_debe_rellenar_campo)
            );
        }

        // Valida razon social
        if (this.organization==null || this.organization.trim().equals("")) {
            throw new ValidationException (
                    ValidationError.razonSocial_invalid,
                    context.getString(R.string.error_debes_rellenar_razon_social)
            );
        }


        // Validar email
        if (email != null && ! email.trim().equals("")) {
            // Email is optional: it is checked only when not blank, and the validator receives the
            // untrimmed string, so surrounding spaces reach it.
            if (!EmailValidator.isValidEmail(this.email)) {
                throw new ValidationException (
                        ValidationError.email_invalid,
                        context.getString (R.string.error_email_invalido)
                );
            }
        }
    }
    
    
    /**
     * Validate if contact is filled
     * @throws ValidationException
     */
    public void validateSociety(Context context) throws ValidationException {

        // Valida razon social
        if (this.organization==null || this.organization.trim().equals("")) {
            // Same three checks as validateCustomerProvider, but organization comes before NIF,
            // and a missing NIF uses a different message.
            throw new ValidationException (
                    ValidationError.razonSocial_invalid,
                    context.getString(R.string.error_debes_rellenar_razon_social)
            );
        }

        // Valida la información de la compañía: El NIF
        if (this.nif==null || this.nif.trim().equals("")) {
            throw new ValidationException (
                    ValidationError.NIF_invalid,
                    context.getString(R.string.error_debes_rellenar_un_NIF)
            );
        }

        // Validar email
        if (email != null && ! email.trim().equals("")) {
            if (!EmailValidator.isValidEmail(this.email)) {
                throw new ValidationException (
                        ValidationError.email_invalid,
                        context.getString (R.string.error_email_invalido)
                );
            }
        }
    }

	/*
	 * Validates fields for company details
	 */
	public void validateCompany(Context context) throws ValidationException  {

		// Validates basics company fields
        validateCustomerProvider(context);

		// Valida Apellidos
		if (this.firstname==null || this.firstname.trim().equals("")) {
			// Runs only after every validateCustomerProvider check has passed; a missing firstname
			// is reported under the razonSocial_invalid code with its own message.
			throw new ValidationException (
				    ValidationError.razonSocial_invalid,
				    context.getString(R.string.error_razon_social_apellido)
			);
		}
	}
}
