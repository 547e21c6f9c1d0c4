package com.jalnonix.core.data.base;

import com.jalnonix.core.api.models.user.Country;
import com.jalnonix.core.api.models.user.FiscalRegion;
import com.jalnonix.core.api.models.user.configuration.CompanyType;

import java.util.List;

/**
 * Contract for choosing the country, fiscal region and company type, each through its own list and
 * callback.
 */
public interface CompanyTypeView extends BaseView {

    void setFiscalRegion(String name);

    void setCountry(String name);

    /** Shows a list of fiscal regions to choose from. */
    void showFiscalRegions(List<FiscalRegion> regions, FiscalRegionCallback callback);

    /** Callback for fiscal region selection. */
    interface FiscalRegionCallback {
        void onFiscalRegionSelected(FiscalRegion region);
    }

    void showRegionRequired();
    void setCompanyType(String type);

    /** Shows a list of company types to choose from. */
    void showCompanyTypes(List<CompanyType> types, CompanyTypeCallback callback);

    interface CompanyTypeCallback {
        void onCompanyTypeSelected(CompanyType type);
    }

    void showLoading();
    void hideLoading();

    /** Shows a list of countries to choose from. */
    void showCountries(List<Country> countries, CountryListCallback callback);

    /**
     * This type is distinct from CompanyView.CountryCallback, so a listener of one cannot be
     * passed where the other is expected, even though both take a Country.
     */
    interface CountryListCallback {
        void onCountrySelected(Country country);
    }
    void showCountryRequired();
    void showTypeRequired();

    /**
     * setCountry and setCountryName are separate methods, and implementers must handle both.
     */
    void setCountryName(String name);
    void showRegionPicker();

    void showError(String message);

    void showFiscalRegionName(String name);

    void showCompanyTypeName(String name);

    void showFiscalRegionSection();

    void hideFiscalRegionSection();

    void showCompanyTypeSection();

    void hideCompanyTypeSection();
}
