/*
 * Models one node in a tree of account groups read from JSON, with child groups nested under
 * subItems to any depth. Each field and its getter and setter carry the same JSON key. The account
 * number is stored as text, and getAccountNumberAsNumber parses it on request.
 */
package com.jalnonix.core.api.models.invoices.classes;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class AccountGroup implements Serializable {

    /**
     * Boxed types are used throughout, so values absent from the JSON stay null instead of
     * defaulting to 0 or false.
     */
    @JsonProperty("accountGroup")
    private Long accountGroup;
    @JsonProperty("accountNumber")
    private String accountNumber;
    @JsonProperty("classItemType")
    private Long classItemType;
    @JsonProperty("description")
    private String description;
    @JsonProperty("descriptionPrefix")
    private String descriptionPrefix;
    @JsonProperty("enabled")
    private Boolean enabled;
    @JsonProperty("name")
    private String name;
    /**
     * Null until set, so code walking the tree must treat a null list as having no children.
     */
    @JsonProperty("subItems")
    private List<AccountGroup> subItems = null;

    @JsonProperty("accountGroup")
    public Long getAccountGroup() {
        return accountGroup;
    }

    @JsonProperty("accountNumber")
    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * Long.parseLong throws NumberFormatException for a null or non-numeric value, or one outside
     * the long range. A leading + or - is accepted, so "-12" gives -12.
     */
    public long getAccountNumberAsNumber() {
        return Long.parseLong(accountNumber);
    }

    @JsonProperty("classItemType")
    public Long getClassItemType() {
        return classItemType;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("descriptionPrefix")
    public String getDescriptionPrefix() {
        return descriptionPrefix;
    }

    @JsonProperty("enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("subItems")
    public List<AccountGroup> getSubItems() {
        return subItems;
    }

    @JsonProperty("accountGroup")
    public void setAccountGroup(Long accountGroup) {
        this.accountGroup = accountGroup;
    }

    @JsonProperty("accountNumber")
    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    @JsonProperty("classItemType")
    public void setClassItemType(Long classItemType) {
        this.classItemType = classItemType;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("descriptionPrefix")
    public void setDescriptionPrefix(String descriptionPrefix) {
        this.descriptionPrefix = descriptionPrefix;
    }

    @JsonProperty("enabled")
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("subItems")
    public void setSubItems(List<AccountGroup> subItems) {
        this.subItems = subItems;
    }
}
