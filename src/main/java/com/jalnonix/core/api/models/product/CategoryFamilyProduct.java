/*
 * Jackson model of a product family. NON_DEFAULT on parentID and companyId leaves them out of the
 * JSON when they are 0. hasAdded is client-only state, excluded from JSON, that tree building sets
 * once a family is placed. equals and hashCode use only id, so a family matches in collections
 * regardless of name or parent, and toString gives the name for list display.
 */
package com.jalnonix.core.api.models.product;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A product category (family). The tree is built from parentID; a top-level family has no parent
 * (0). Families are identified by id alone.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryFamilyProduct implements Serializable {

    @JsonProperty("id")
    private long id;

    @JsonProperty("name")
    private String name;

    /**
     * NON_DEFAULT drops 0, so a top-level family is sent without parentID.
     */
    @JsonProperty("parentID")
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    private long parentID;

    /**
     * Also left out of the JSON when it is 0.
     */
    @JsonProperty("companyId")
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    private long companyId;

    /**
     * Set while building the tree, once the family has been placed under its parent.
     */
    @JsonIgnore
    private boolean hasAdded;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getParentID() {
        return parentID;
    }

    public void setParentID(long parentID) {
        this.parentID = parentID;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    /**
     * JsonIgnore on the accessors as well, so Jackson neither writes hasAdded nor reads it back.
     */
    @JsonIgnore
    public boolean hasAdded() {
        return hasAdded;
    }

    @JsonIgnore
    public void setHasAdded(boolean hasAdded) {
        this.hasAdded = hasAdded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CategoryFamilyProduct that = (CategoryFamilyProduct) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Same 64-bit fold as Long.hashCode; e.g. id 2^32 + 1 gives (2^32 + 1) ^ 1 = 2^32, which
        // casts to 0.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return name;
    }
}
