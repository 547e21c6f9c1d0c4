/*
 * Declares what a presenter needs from an entity form: setters for business name, tax id, address,
 * contact details, notes, discount and two custom fields with their hints, loading and progress
 * indicators, a country picker answered through CountryCallback, and finishWithResult to hand an
 * Entity back.
 */
package com.jalnonix.core.data.base;

import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.user.Country;

import java.util.List;

/**
 * Contract for the EntityFormView.
 * Defines the UI operations the presenter can request.
 */
public interface EntityFormView extends BaseView {

    void setBusinessName(String name);

    void setNif(String taxId);

    void setAddress(String address);

    void setPostalCode(String postalCode);

    void showCountryPicker(List<Country> countries, CountryCallback callback);

    interface CountryCallback {
        void onCountrySelected(Country country);
    }

    void setCity(String city);

    void setProvince(String region);

    void setCountry(String country);

    void setPhone(String phone);

    void setEmail(String email);

    void setWeb(String website);

    void showLoading();

    void hideLoading();

    void setFax(String fax);

    void setNotes(String notes);

    void setActionBarTitle(String title);

    void setCustomField1(String customField1);

    void setCustomField2(String customField2);

    void setCustomField1Hint(String title);

    void setCustomField2Hint(String title);

    void setDiscountPercentage(String discountPercentage);

    void showProgress();

    void finishWithResult(Entity entity);

    void setNifHint(String hint);

    /**
     * configureForCustomer and configureForProvider let the same contract set up the form for
     * either kind of entity.
     */
    void configureForCustomer();

    void configureForProvider();
}
