package com.jalnonix.core.api.models.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A unit of measure for products, grouped by category. Unit types are identified by id alone; an
 * id of -1 marks a category divider in the picker list and 0 the "not defined" entry.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UnitType implements Serializable {

    @JsonProperty("id")
    private long id;

    @JsonProperty("category")
    private String category;

    @JsonProperty("longName")
    private String longName;

    @JsonProperty("shortName")
    private String shortName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UnitType unitType = (UnitType) o;
        return id == unitType.id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
