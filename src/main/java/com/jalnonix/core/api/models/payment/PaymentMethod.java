/*
 * Jackson model of a company payment method. Equality and hash use only id, so collections and
 * spinner selection match a method by id whatever its name, type or active flag. toString returns
 * the name, which ArrayAdapter-based lists show as the row text.
 */
package com.jalnonix.core.api.models.payment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A payment method of the company (cash, bank account, card...). Methods are identified by id
 * alone, so a probe holding only the id finds the method in a list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentMethod implements Serializable {

    @JsonProperty("id")
    private long id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("type")
    private String type;

    @JsonProperty("number")
    private String number;

    /**
     * Primitive, so a missing active field reads as false.
     */
    @JsonProperty("active")
    private boolean active;

    @JsonProperty("id")
    public long getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(long id) {
        this.id = id;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("number")
    public String getNumber() {
        return number;
    }

    @JsonProperty("number")
    public void setNumber(String number) {
        this.number = number;
    }

    @JsonProperty("active")
    public boolean isActive() {
        return active;
    }

    @JsonProperty("active")
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares classes rather than using instanceof, so a subclass instance never equals a
        // PaymentMethod with the same id.
        if (o == null || getClass() != o.getClass()) return false;

        PaymentMethod that = (PaymentMethod) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the way Long.hashCode does, e.g. id 5 gives 5; equal ids
        // always give equal hashes.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        // Returns null when no name has been set.
        return name;
    }
}
