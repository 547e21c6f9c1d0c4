/*
 * Declares what a presenter needs from a line-item form: VAT and RE type choices, start and end
 * dates with their errors, a product-linked or manual layout, concept, base, quantity, discount,
 * tax amounts and total, and finishWithLine to return the finished Line. The view also answers
 * queries for the two date texts and reports the user's answer to the discount merge dialog
 * through ProductPickCallback.
 */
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

    void setVatType(VatType vatType);

    void showDatePicker(String dateStr, DatePickerFragment.DateSelectedListener dateSelectedListener);

    void setReType(ReType reType);

    /**
     * Passed with the total text to showTotal, so the view receives the sign as a value instead of
     * parsing the text.
     */
    enum Sign { POSITIVE, NEGATIVE, ZERO }

    /**
     * These three values are the only answers ProductPickCallback.onChoice can give after
     * showDiscountMergeDialog, which receives both the current discount and the product's
     * discount.
     */
    enum ProductChoiceMode { KEEP_VALUE, PICK_PRODUCT, ADD_BOTH };

    // Product picker
    interface ProductPickCallback {
        void onChoice(ProductChoiceMode mode);
    }

    void setStartDate(String dateFormatted);

    void setEndDate(String dateFormatted);

    String getStartDateText();

    String getEndDateText();

    void showProductStock(Product product);

    void showVatDialog(List<VatType> vatTypes, String vatName);

    void showReTypeDialog(List<ReType> reTypes, String reName);

    void finishWithLine(Line line);

    void clearFormErrors();

    void setStartDateError(String error);

    void setEndDateError(String error);

    void clearStockProduct();

    void showProductLayout();

    void showManualLayout();

    void setConceptText(String concept);

    void showDetailedDescription(String detailedDescription);

    void setBaseImponibleText(String baseImponible);

    void setQuantityText(String quantity);

    void setDiscountPercentage(String discountPercentage);

    void showLinkedProduct(String name, String code);

    void notifyLineChanged();

    void setVatAmountText(String vatAmount);

    void setRecargoAmountText(String recargoAmount);

    void showTotal(String total, Sign sign);

    void showDiscountMergeDialog(double currentDiscount, double productDiscount, ProductPickCallback callback);

    void setTaxHint(String taxText);

    void setRecargoHint(String recargoText);
}
