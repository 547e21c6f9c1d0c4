package com.jalnonix.core.data.base;

import android.content.Intent;
import android.view.View;

import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.api.models.product.UnitType;
import com.jalnonix.core.api.models.user.ReType;
import com.jalnonix.core.api.models.user.VatType;

import java.util.List;

/**
 * Contract for the ProductFormView.
 * Defines the UI operations the presenter can request.
 */
public interface ProductFormView extends BaseView {

    void setCode(String code);

    /**
     * Most fields have separate Visible and Enabled setters that are set independently, so callers
     * usually need to set both.
     */
    void setStockVisible(boolean visible);

    /**
     * Prices, stock and codes go in and out as text, so the caller parses and formats them.
     */
    String getPurchasePrice();

    void setDescription(String description);

    void setPriceEnabled(boolean enabled);

    void setBarcode(String barcode);

    boolean isStockControlled();

    String getSalePrice();

    void setPurchaseVisible(boolean visible);

    void setTaxVisible(boolean visible);

    void setPurchasePrice(String price);

    String getName();

    void setNameEnabled(boolean enabled);

    void setSalePrice(String price);

    void setCodeEnabled(boolean enabled);

    void setUnitTypes(List<UnitType> unitTypes);

    void setName(String name);

    void showSaved();

    void setDescriptionEnabled(boolean enabled);

    void setBarcodeEnabled(boolean enabled);

    void setStock(String stock);

    void showUnitError();

    void setUnit(String unit);

    void setTaxRate(String taxRate);

    void setTaxEnabled(boolean enabled);

    void setStockEnabled(boolean enabled);

    boolean isSaleEnabled();

    void setSaleVisible(boolean visible);

    void setStockAlert(String stockAlert);

    String getCode();

    void bindProduct(Product product);

    void setSaleEnabled(boolean enabled);

    void setCategory(String category);

    void setCategoryEnabled(boolean enabled);

    void setSupplier(String supplier);

    void setSupplierCode(String supplierCode);

    boolean isStockEnabled();

    void setUnitName(String unitName);

    void showSaving();

    void setUnitEnabled(boolean enabled);

    void setTaxName(String taxName);

    void setSupplierEnabled(boolean enabled);

    void setBarcodeVisible(boolean visible);

    void setPurchaseEnabled(boolean enabled);

    void setStockControlVisible(boolean visible);

    void setPriceVisible(boolean visible);

    void showLoading();

    void setPrice(String price);

    void setDescriptionVisible(boolean visible);

    void showEmptyCategory();

    void setTypeEnabled(boolean enabled);

    void setUnitVisible(boolean visible);

    void setImageEnabled(boolean enabled);

    void setImageVisible(boolean visible);

    void setCategoryVisible(boolean visible);

    void setSupplierVisible(boolean visible);

    void setTypeVisible(boolean visible);

    void setReferenceEnabled(boolean enabled);

    void setReferenceVisible(boolean visible);

    void setNoteEnabled(boolean enabled);

    void setNoteVisible(boolean visible);

    void setSaveEnabled(boolean enabled);

    void setSaveVisible(boolean visible);

    void setDeleteEnabled(boolean enabled);

    void setDeleteVisible(boolean visible);

    void setDiscountEnabled(boolean enabled);

    void setDiscountVisible(boolean visible);

    void setStockAlertEnabled(boolean enabled);

    void setStockAlertVisible(boolean visible);

    void setTaxRateEnabled(boolean enabled);

    void setTaxRateVisible(boolean visible);

    void setPurchaseTaxEnabled(boolean enabled);

    void setPurchaseTaxVisible(boolean visible);

    void setSaleTaxEnabled(boolean enabled);

    void setSaleTaxVisible(boolean visible);

    void setLockedEnabled(boolean enabled);

    void setLockedVisible(boolean visible);

    void setFavoriteEnabled(boolean enabled);

    void setFavoriteVisible(boolean visible);

    void hideLoading();

    void finishEditing();

    void showDeleteConfirm();

    void showUnitPicker();

    void setProductId(long productId);

    /**
     * Takes a string resource id, whereas setTitle takes the text itself.
     */
    void setTitleRes(int stringRes);

    /**
     * The current selection is passed as text, together with the view the list is anchored to.
     */
    void showVatTypes(List<VatType> vatTypes, String selected, View anchor);

    /**
     * Takes the same arguments as showVatTypes, but for the ReType list.
     */
    void showReTypes(List<ReType> reTypes, String selected, View anchor);

    boolean isTaxIncluded();

    void setOptionalEnabled(boolean enabled);

    /**
     * Starts another screen through the view, so the caller needs no Activity of its own.
     */
    void startActivity(Intent intent);

    void showVatPicker();

    void setTaxType(String taxType);

    void setDiscount(String discount);

    void setType(String type);

    void setImageUrl(String imageUrl);

    void setImageName(String imageName);

    void setNote(String note);

    void setWarehouse(String warehouse);

    void setTitle(String title);

    void setOrigin(String origin);

    void setUnitCode(String unitCode);

    void setStockText(String stockText);

    void setLocation(String location);

    void setSerial(String serial);

    void setInfo(String info);

    void setHint(String str);

    void setSubtitle(String subtitle);

    void setLabel(String label);

    void setBrand(String brand);

    void setModel(String model);

    void setColor(String color);

    void setSize(String size);

    void setWeight(String weight);

    void setVolume(String volume);

    void setHeight(String height);

    void setReferenceCode(String referenceCode);

    String getBarcode();

    String getUnit();

    boolean isLocked();

    boolean isFavorite();
}
