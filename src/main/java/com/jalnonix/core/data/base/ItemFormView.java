package com.jalnonix.core.data.base;

import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.api.models.user.ReType;
import com.jalnonix.core.api.models.user.VatType;
import com.jalnonix.core.ui.fragments.datepicker.DatePickerFragment;

import java.util.List;

/**
 * Contract for the ItemFormView.
 * Defines the UI operations the presenter can request.
 */
public interface ItemFormView extends BaseView {

    void showRequiredField();

    void setVatType(VatType vatType);

    void showVatError();

    void setReference(String reference);

    void showDatePicker(String dateStr, DatePickerFragment.DateSelectedListener dateSelectedListener);

    void setCode(String code);

    void setName(String name);

    void setPriceWithUnit(String amount, String currencySymbol);

    void setReType(ReType reType);

    void setDiscount(String discount);

    void setDescription(String description);

    void bindLine(Line line);

    void setQuantity(String quantity);

    void setUnit(String peoplePlural);

    void setTaxRate(String taxesEquivalenceName);

    void setPrice(String amount);

    void setAmount(String amount);

    void setNote(String note);

    void setTotal(String amount);

    void setReTypes(List<ReType> reTypes, String title);

    void bindProduct(Product product);

    void showNoProduct();

    /**
     * The sign arrives as an enum next to its label text.
     */
    void setSign(String label, Sign sign);

    String getDescriptionText();

    void setDetail(String newDetail);

    /**
     * ZERO is a third state alongside POSITIVE and NEGATIVE, so a two-way check misses it.
     */
    enum Sign { POSITIVE, NEGATIVE, ZERO }

    void setVatTypes(List<VatType> vatTypes, String vatTypeTitle);

    /**
     * min and max bound the offered range, and the choice comes back through the callback as a
     * ProductChoiceMode.
     */
    void showRangePicker(double min, double max, ProductPickCallback productPickCallback);

    String getPriceText();

    void clearFields();

    void showCancelled();

    /**
     * The pick callback reports exactly one of these three modes.
     */
    enum ProductChoiceMode { KEEP_VALUE, PICK_PRODUCT, ADD_BOTH };

    // Product picker
    interface ProductPickCallback {
        void onPicked(ProductChoiceMode mode);
    }
}
