package com.jalnonix.core.api.models.user.configuration;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * IrpfEstimationMode that represent the ways of declare IRPF.
 * 
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
	"id",
	"code",
	"name"
	})
public class IrpfEstimationMode {
	
	/**
	 * Code of the irpf estimation mode
	 * 
	 */
	@JsonProperty("code")
	private String code;
	/**
	 * Service id of the irpf estimation mode
	 * 
	 */
	@JsonProperty("id")
	private Integer id;
	/**
	 * Displayed name of the irpf estimation mode
	 * 
	 */
	@JsonProperty("name")
	private String name;


	/**
	 * Code of the irpf estimation mode
	 * 
	 */
	@JsonProperty("code")
	public String getCode() {
	// There is no ignoreUnknown on this class, so under Jackson's default settings an unknown key
	// in a mode fails deserialization of the whole configuration.
	return code;
	}
	
	/**
	 * Service id of the irpf estimation mode
	 * 
	 */
	@JsonProperty("id")
	public Integer getId() {
	// An Integer, so it is null when the service omits "id". Unboxing it then throws
	// NullPointerException.
	return id;
	}
	
	/**
	 * Displayed name of the irpf estimation mode
	 * 
	 */
	@JsonProperty("name")
	public String getName() {
	return name;
	}
	
	/**
	 * Code of the irpf estimation mode
	 * 
	 */
	@JsonProperty("code")
	public void setCode(String code) {
	this.code = code;
	}
	
	/**
	 * Service id of the irpf estimation mode
	 * 
	 */
	@JsonProperty("id")
	public void setId(Integer id) {
	this.id = id;
	}
	
	/**
	 * Displayed name of the irpf estimation mode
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
        // Returns name as is, so a mode without a name shows as null in lists.
        return name;
    }
}
