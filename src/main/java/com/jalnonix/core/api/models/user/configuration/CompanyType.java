package com.jalnonix.core.api.models.user.configuration;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Identification of company types freelance/pyme, the definition will contains the identifications in the service
 * 
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
	"id",
	"code",
	"name"
	})
public class CompanyType {

    // isAutonomo compares the service id against this constant. COMPANY_TYPE_SOCIEDAD is not used
    // by any method here.
    public static final long COMPANY_TYPE_AUTONOMO = 1;

    public static final long COMPANY_TYPE_SOCIEDAD = 2;

    /**
     * Code of the company type
     */
    @JsonProperty("code")
    private String code;
    
    /**
     * ID of the type of the client, used to validate in the service
     */
    @JsonProperty("id")
    private Long id;
    
    /**
     * Displayed name of the company type
     */
    @JsonProperty("name")
    private String name;

    /**
     * Code of the company type
     * 
     */
    @JsonProperty("code")
    public String getCode() {
        return code;
    }

    /**
     * ID of the type of the client, used to validate in the service
     * 
     */
    @JsonProperty("id")
    public Long getId() {
        return id;
    }

    /**
     * Displayed name of the company type
     * 
     */
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    /**
     * Functionality for check if this company type is an freelance or a pyme
     */
    public boolean isAutonomo() {
        // id is a Long, so a type with no id throws NullPointerException here. Every id other than
        // 1, including 2, returns false.
        return id.longValue() == COMPANY_TYPE_AUTONOMO;
    }

    /**
     * Code of the company type
     * 
     */
    @JsonProperty("code")
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * ID of the type of the client, used to validate in the service
     * 
     */
    @JsonProperty("id")
    public void setId(Long id) {
        this.id = id;
    }



    /**
     * Displayed name of the company type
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
        // Returns name as is, so a type without a name shows as null in lists.
        return name;
        }
    }
