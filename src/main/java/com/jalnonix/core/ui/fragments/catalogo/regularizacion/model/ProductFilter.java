/*
 * Holds eight text criteria for filtering products: code, name, family, category, sku, barcode,
 * brand and description. Each criterion has a plain getter and setter pair with no checks,
 * trimming or validation, and setters store whatever is passed, null included.
 */
package com.jalnonix.core.ui.fragments.catalogo.regularizacion.model;

public class ProductFilter {

    private String code;
    private String name;
    private String family;
    private String category;
    private String sku;
    private String barcode;
    private String brand;
    private String description;

    /**
     * Every criterion starts as an empty string, so getters on a fresh filter return "" rather
     * than null until a setter stores null.
     */
    public ProductFilter() {

        this.code = "";
        this.name = "";
        this.family = "";
        this.category = "";
        this.sku = "";
        this.barcode = "";
        this.brand = "";
        this.description = "";
    }

    public String getSku() {
        return sku;
    }

    /**
     * The value is kept exactly as given; callers comparing filters see any surrounding spaces or
     * case differences.
     */
    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
