/*
 * Holds one product of a company as it travels in JSON. Jackson binds each field by its
 * @JsonProperty name and skips properties it does not know, while the getters and setters give
 * access from code. Equality and hashing cover the identity, price, tax, text, custom and category
 * fields, but leave out the stock, discount and unit-type fields, so two products that differ only
 * there are equal. isSelectable combines three stock fields to decide whether the product may be
 * added to a document, and clone gives a field-by-field copy.
 */
package com.jalnonix.core.api.models.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Representa un producto
 *
 */
@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Product implements Serializable, Cloneable {

    /**
     * El identificado del producto
     */
    @JsonProperty("id")
    private long id;

    /**
     * Identificador de la empresa
     */
    @JsonProperty("companyId")
    private long companyId;

    /**
     * Nombre del producto
     */
    @JsonProperty("name")
    private String name;

    /**
     * Precio de venta con impuestos
     */
    @JsonProperty("price")
    private double price;

    /**
     * El % de Iva
     */
    @JsonProperty("vat")
    private double vat;

    @JsonProperty("description")
    private String description;

    @JsonProperty("notes")
    private String notes;

    /**
     * Boxed, so it is null when never set; hashCode folds null and false into the same
     * contribution.
     */
    @JsonProperty("active")
    private Boolean active;

    @JsonProperty("internalCode")
    private String internalCode;

    @JsonProperty("externalReference")
    private String externalReference;

    @JsonProperty("acquisitionCost")
    private double acquisitionCost;

    @JsonProperty("customField1")
    private String customField1;

    @JsonProperty("customField2")
    private String customField2;

    @JsonProperty("customField3")
    private String customField3;

    @JsonProperty("customField4")
    private String customField4;

    /**
     * La id de la categoria
     */
    @JsonProperty("categoryId")
    private Long categoryId;

    @JsonProperty("re")
    private double re;

    @JsonProperty("vatAcquisitionCost")
    private double vatAcquisitionCost;

    @JsonProperty("reAcquisitionCost")
    private double reAcquisitionCost;

    @JsonProperty("fullCategoriesPath")
    private String fullCategoriesPath;

    /**
     * This field and the two unit-type names, like discountPercentage, play no part in equals or
     * hashCode.
     */
    @JsonProperty("unitTypeId")
    private Long unitTypeId;

    @JsonProperty("discountPercentage")
    private double discountPercentage;

    @JsonProperty("unitTypeLongName")
    private String unitTypeLongName;

    @JsonProperty("unitTypeShortName")
    private String unitTypeShortName;

    /**
     * Indica si el producto está controlado por existencias o no
     */
    @JsonProperty("isStockControlEnabled")
    private Boolean isStockControlEnabled;
    /**
     * Umbral por debajo del cuál se notifica una alarma
     */
    @JsonProperty("minUnitsTriggerAlarm")
    private Double minUnitsTriggerAlarm;
    /**
     * unidades actuales disponibles establecidas en el producto
     */
    @JsonProperty("currentStock")
    private double currentStock;
    /**
     * Indica si se avisa o no
     */
    @JsonProperty("isStockNotificationEnabled")
    private boolean isStockNotificationEnabled;
    /**
     * Indica si se avisa mostrar el dashboard o no
     */
    @JsonProperty("isStockNotificationDisplayOnDashboardEnabled")
    private boolean isStockNotificationDisplayOnDashboardEnabled;
    /**
     * Indica si se avisa por email o no
     */
    @JsonProperty("isStockEmailNotificationEnabled")
    private boolean isStockEmailNotificationEnabled;

    /**
     * Indica si se permite la venta del producto cuando llega a 0 unidades
     */
    @JsonProperty("allowProductSellWhenNoStock")
    private Boolean allowProductSellWhenNoStock;

    /**
     * Indica si se le envia una notificación a la empresa o no
     */
    @JsonProperty("isStockCompanyNotificationEnabled")
    private Boolean isStockCompanyNotificationEnabled;

    /**
     * Object.clone copies every field as it stands. Each field is a primitive or an immutable
     * String or boxed value, so the copy can be changed through its setters without affecting the
     * original.
     */
    @Override
    public Product clone() {
        try {
            return (Product) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw here; if this branch
            // ran, the caller would get a product with every field at its default (0, false or
            // null) instead of a copy.
            e.printStackTrace();
            return new Product();
        }
    }

    /**
     * Devuelve true si coinciden los atributos principales del producto, incluida la empresa.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Product.
        if (o == null || getClass() != o.getClass()) return false;

        Product product = (Product) o;

        if (id != product.id) return false;
        if (companyId != product.companyId) return false;
        // Double.compare treats two NaN values as equal and 0.0 as different from -0.0, which
        // matches the doubleToLongBits hashing in hashCode.
        if (Double.compare(product.price, price) != 0) return false;
        if (Double.compare(product.vat, vat) != 0) return false;
        // Compared with != on the Boolean references rather than with equals, so the check depends
        // on both sides holding the same Boolean object.
        if (active != product.active) {
            return false;
        }
        if (Double.compare(product.acquisitionCost, acquisitionCost) != 0) return false;
        // Null-safe comparison: two nulls match, and a null never matches a non-null value; the
        // string fields below follow the same pattern.
        if (name != null ? !name.equals(product.name) : product.name != null) return false;
        if (description != null ? !description.equals(product.description) : product
                .description != null)
            return false;
        if (notes != null ? !notes.equals(product.notes) : product.notes != null) return false;
        if (internalCode != null ? !internalCode.equals(product.internalCode) : product
                .internalCode != null)
            return false;
        if (externalReference != null ? !externalReference.equals(product.externalReference) :
                product.externalReference != null)
            return false;
        if (customField1 != null ? !customField1.equals(product.customField1) : product
                .customField1 != null)
            return false;
        if (customField2 != null ? !customField2.equals(product.customField2) : product
                .customField2 != null)
            return false;
        if (customField3 != null ? !customField3.equals(product.customField3) : product
                .customField3 != null)
            return false;
        if (customField4 != null ? !customField4.equals(product.customField4) : product
                .customField4 != null)
            return false;
        // Long.equals compares by value, so two separately boxed ids with the same number match.
        if (categoryId != null ? !categoryId.equals(product.categoryId) : product.categoryId !=
                null)
            return false;
        if (Double.compare(product.re, re) != 0) return false;
        if (Double.compare(product.vatAcquisitionCost, vatAcquisitionCost) != 0) return false;
        if (Double.compare(product.reAcquisitionCost, reAcquisitionCost) != 0) return false;
        return fullCategoriesPath != null ? fullCategoriesPath.equals(product
                .fullCategoriesPath) : product.fullCategoriesPath == null;

    }

    public double getAcquisitionCost() {
        return acquisitionCost;
    }

    /**
     * May return null, which isSelectable treats the same as false.
     */
    public Boolean getAllowProductSellWhenNoStock() {
        return allowProductSellWhenNoStock;
    }


    public Long getCategoryId() {
        return categoryId;
    }

    public long getCompanyId() {
        return companyId;
    }


    public double getCurrentStock() {
        return currentStock;
    }

    public String getCustomField1() {
        return customField1;
    }

    public String getCustomField2() {
        return customField2;
    }

    public String getCustomField3() {
        return customField3;
    }

    public String getCustomField4() {
        return customField4;
    }

    public String getDescription() {
        return description;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public String getExternalReference() {
        return externalReference;
    }

    public String getFullCategoriesPath() {
        return fullCategoriesPath;
    }

    public long getId() {
        return id;
    }

    public String getInternalCode() {
        return internalCode;
    }

    /**
     * Boxed with no initial value, so this returns null until a threshold is set.
     */
    public Double getMinUnitsTriggerAlarm() {
        return minUnitsTriggerAlarm;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public double getPrice() {
        return price;
    }

    public double getRe() {
        return re;
    }

    public double getReAcquisitionCost() {
        return reAcquisitionCost;
    }

    public Boolean getStockCompanyNotificationEnabled() {
        return isStockCompanyNotificationEnabled;
    }

    /**
     * May return null; isSelectable counts null as stock control being off.
     */
    public Boolean getStockControlEnabled() {
        return isStockControlEnabled;
    }

    /**
     * Backed by a primitive, so this yields false rather than null when the flag was never set.
     */
    public boolean getStockEmailNotificationEnabled() {
        return isStockEmailNotificationEnabled;
    }

    public boolean getStockNotificationDisplayOnDashboardEnabled() {
        return isStockNotificationDisplayOnDashboardEnabled;
    }

    public boolean getStockNotificationEnabled() {
        return isStockNotificationEnabled;
    }

    public Long getUnitTypeId() {
        return unitTypeId;
    }

    public String getUnitTypeLongName() {
        return unitTypeLongName;
    }

    public String getUnitTypeShortName() {
        return unitTypeShortName;
    }

    public double getVat() {
        return vat;
    }

    public double getVatAcquisitionCost() {
        return vatAcquisitionCost;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its high and low halves; for id 5 and
        // companyId 0 the first two steps give 5 and then 31 * 5 + 0 = 155.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (companyId ^ (companyId >>> 32));
        // Each further field multiplies the running value by 31 and adds its own hash, with null
        // counting as 0; int overflow simply wraps around.
        result = 31 * result + (name != null ? name.hashCode() : 0);
        long temp;
        // Hashing the raw bits keeps this consistent with Double.compare in equals: any two values
        // equals accepts, including two NaN, produce the same bits.
        temp = Double.doubleToLongBits(price);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(vat);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (notes != null ? notes.hashCode() : 0);
        // Only TRUE contributes 1; null and false both contribute 0, so they hash alike.
        result = 31 * result + (Boolean.TRUE.equals(active) ? 1 : 0);
        result = 31 * result + (internalCode != null ? internalCode.hashCode() : 0);
        result = 31 * result + (externalReference != null ? externalReference.hashCode() : 0);
        temp = Double.doubleToLongBits(acquisitionCost);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (customField1 != null ? customField1.hashCode() : 0);
        result = 31 * result + (customField2 != null ? customField2.hashCode() : 0);
        result = 31 * result + (customField3 != null ? customField3.hashCode() : 0);
        result = 31 * result + (customField4 != null ? customField4.hashCode() : 0);
        result = 31 * result + (categoryId != null ? categoryId.hashCode() : 0);
        // The same fields as in equals, in a different order; the order changes the resulting
        // number but not the rule that equal products hash equally.
        result = 31 * result + (fullCategoriesPath != null ? fullCategoriesPath.hashCode() : 0);
        temp = Double.doubleToLongBits(re);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(vatAcquisitionCost);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(reAcquisitionCost);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Returns the boxed value, which can be null; unboxing it directly, for example in an if
     * condition, throws NullPointerException when it is unset.
     */
    public Boolean isActive() {
        return active;
    }

    /**
     * Indica si el producto es seleccionable para añadirlo a un documento. Si el metodo devuelve true, significa
     * que el producto se puede añadir al documento
     */
    public boolean isSelectable() {
        // True as soon as one part holds: stock control is not TRUE (null counts as off), current
        // stock is above zero, or selling without stock is TRUE. With control TRUE, stock 0 and
        // the selling flag null, all three parts fail and the result is false; the same product
        // with stock 2.5 gives true.
        return !Boolean.TRUE.equals(getStockControlEnabled()) || !(getCurrentStock() <= 0 ) || Boolean.TRUE.equals(getAllowProductSellWhenNoStock());
    }

    public void setAcquisitionCost(double acquisitionCost) {
        this.acquisitionCost = acquisitionCost;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setAllowProductSellWhenNoStock(Boolean allowProductSellWhenNoStock) {
        this.allowProductSellWhenNoStock = allowProductSellWhenNoStock;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public void setCurrentStock(double currentStock) {
        this.currentStock = currentStock;
    }

    public void setCustomField1(String customField1) {
        this.customField1 = customField1;
    }

    public void setCustomField2(String customField2) {
        this.customField2 = customField2;
    }

    public void setCustomField3(String customField3) {
        this.customField3 = customField3;
    }

    public void setCustomField4(String customField4) {
        this.customField4 = customField4;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setExternalReference(String externalReference) {
        this.externalReference = externalReference;
    }

    public void setFullCategoriesPath(String fullCategoriesPath) {
        this.fullCategoriesPath = fullCategoriesPath;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInternalCode(String internalCode) {
        this.internalCode = internalCode;
    }

    public void setMinUnitsTriggerAlarm(Double minUnitsTriggerAlarm) {
        this.minUnitsTriggerAlarm = minUnitsTriggerAlarm;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setRe(double re) {
        this.re = re;
    }

    public void setReAcquisitionCost(double reAcquisitionCost) {
        this.reAcquisitionCost = reAcquisitionCost;
    }

    public void setStockCompanyNotificationEnabled(Boolean stockCompanyNotificationEnabled) {
        isStockCompanyNotificationEnabled = stockCompanyNotificationEnabled;
    }

    public void setStockControlEnabled(Boolean stockControlEnabled) {
        isStockControlEnabled = stockControlEnabled;
    }

    public void setStockEmailNotificationEnabled(boolean stockEmailNotificationEnabled) {
        isStockEmailNotificationEnabled = stockEmailNotificationEnabled;
    }

    public void setStockNotificationDisplayOnDashboardEnabled(boolean
                                                                      stockNotificationDisplayOnDashboardEnabled) {
        isStockNotificationDisplayOnDashboardEnabled = stockNotificationDisplayOnDashboardEnabled;
    }

    public void setStockNotificationEnabled(boolean stockNotificationEnabled) {
        isStockNotificationEnabled = stockNotificationEnabled;
    }

    public void setUnitTypeId(Long unitTypeId) {
        this.unitTypeId = unitTypeId;
    }

    public void setUnitTypeLongName(String unitTypeLongName) {
        this.unitTypeLongName = unitTypeLongName;
    }

    public void setUnitTypeShortName(String unitTypeShortName) {
        this.unitTypeShortName = unitTypeShortName;
    }

    /**
     * Takes an int, so only whole percentages can be set through this method; the value is widened
     * into the double field, e.g. 21 becomes 21.0.
     */
    public void setVat(int vat) {
        this.vat = vat;
    }

    public void setVatAcquisitionCost(double vatAcquisitionCost) {
        this.vatAcquisitionCost = vatAcquisitionCost;
    }

}
