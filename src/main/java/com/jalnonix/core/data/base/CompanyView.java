/*
 * Declares the operations a presenter drives on a company form: setters for name, address, city,
 * zip code, contact and tax fields, per-field error markers, a country picker that reports back
 * through CountryCallback, and show and hide pairs for a name-and-surnames section and a
 * RazonSocial section. Through BaseView it also gets activity access, messages, errors, finish and
 * hideProgress.
 */
package com.jalnonix.core.data.base;

import com.jalnonix.core.api.models.user.Country;

import java.util.List;

/**
 * Contract for the CompanyView.
 * Defines the UI operations the presenter can request.
 */
public interface CompanyView extends BaseView {

    void clearErrors();

    void showLoading();

    void setName(String value);

    /** Shows the countries to select from. */
    void showCountryPicker(List<Country> countries, CountryCallback callback);

    /** Callback for country selection. */
    interface CountryCallback {
        /**
         * Receives the Country chosen from the list that was passed to showCountryPicker.
         */
        void onCountrySelected(Country country);
    }

    void setAddress(String str);
    void setCity(String str);
    void setZipCode(String postalCode);
    void setPhone(String str);

    void showNameError();
    void showAddressRequired();
    void showCityRequired();
    void setFiscalId(String value);

    void showFiscalIdRequired();
    void setEmail(String email);
    void setWebsite(String str);
    void setCountry(String country);
    void showCountryRequired();
    void setFax(String fax);
    void setProvincia(String region);
    void hideKeyboard();

    void setNifCifHint(String nifCifHint);

    void showNameSurnamesSection();

    void hideNameSurnamesSection();

    void showRazonSocialSection();

    void hideRazonSocialSection();

    void setNifCif(String nifCif);

    void setFirstSurname(String apellido);

    void setSecondSurname(String apellido2);

    void setRazonSocial(String razonSocial);

    void showNifCifError();

    void showFirstSurnameError();

    void showRazonSocialError();
}
