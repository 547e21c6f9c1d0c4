package com.jalnonix.core.data.base;

import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.user.Country;

import java.util.List;

/**
 * Contract for the EntityFormView.
 * Defines the UI operations the presenter can request.
 */
public interface EntityFormView extends BaseView {

    void showNameError();

    void setName(String name);

    void setTaxId(String taxId);

    void showTaxIdError();

    void setAddress(String address);

    void setPostalCode(String postalCode);

    void showCountries(List<Country> countries, CountryCallback callback);

    /**
     * This callback type is distinct from the country callbacks in CompanyView and
     * CompanyTypeView, even though it has the same method.
     */
    interface CountryCallback {
        void onSelected(Country country);
    }

    void setCity(String city);

    void setRegion(String region);

    void setCountry(String country);

    void setPhone(String phone);

    void setEmail(String email);

    void setWebsite(String website);

    void showLoading();

    void hideLoading();

    void setFax(String fax);

    void setMobile(String mobile);

    void setContactName(String contactName);

    void setNotes(String notes);

    void setBank(String bank);

    void setIban(String iban);

    void setSwift(String swift);

    /**
     * Binds the whole Entity at once, alongside the per-field setters.
     */
    void bindEntity(Entity entity);

    void setCategory(String category);

    void setCode(String code);
}
