/*
 * Plain serializable record of a licence line with a description, a product code and a seat count.
 * Its setters return the same instance so calls can be chained. Equality and hashing look only at
 * the seat count.
 */
package com.jalnonix.core.ui.fragments.configuration.licencias.model;

import java.io.Serializable;
import java.util.Objects;

public class LicenseItem implements Serializable {

    private String description;
    private String productCode;
    private int seats;

    public String getProductCode() {
        return productCode;
    }

    public int getSeats() {
        return seats;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returning this lets a caller build an item in one expression, e.g. new
     * LicenseItem().setProductCode(c).setSeats(3).
     */
    public LicenseItem setProductCode(String productCode) {
        this.productCode = productCode;
        return this;
    }

    public LicenseItem setSeats(int seats) {
        this.seats = seats;
        return this;
    }

    public LicenseItem setDescription(String description) {
        this.description = description;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LicenseItem that = (LicenseItem) o;

        // Only seats take part, so two items with different descriptions or product codes but the
        // same seat count are equal; hashCode hashes the same single field, and the two must stay
        // in step.
        return seats == that.seats;
    }

    @Override
    public int hashCode() {
        return Objects.hash(seats);
    }
}
