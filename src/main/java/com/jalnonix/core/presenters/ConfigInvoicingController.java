/*
 * Fills and validates a company's invoicing form on a CompanyView. When the session resumes it
 * needs a company set earlier through setCompany. It shows either the name-and-surnames fields or
 * the RazonSocial field, depending on isAutonomo, and copies the company's entity fields into the
 * view. If the company requires configuration and its country is OTROS_COUNTRY_ID, it loads the
 * country list and applies a country. pickCountry reuses the same cached list for the picker.
 * saveEntity validates the edited entity and copies its fields into both the company's entity and
 * the company itself.
 */
package com.jalnonix.core.presenters;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.Country;
import com.jalnonix.core.api.models.user.ExtraInformation;
import com.jalnonix.core.service.ApiCallbacks.Callback;
import com.jalnonix.core.service.ConfigurationService;
import com.jalnonix.core.data.base.CompanyView;
import com.v2msoft.jalnonix.R;

import java.util.List;

public class ConfigInvoicingController extends BaseProgressPresenter<CompanyView> {
  /**
   * Must be set through setCompany before the session resumes. onSessionResume throws
   * IllegalStateException when it is missing, and applyCountry and saveEntity read it without null
   * checks.
   */
  private Company company;

  /**
   * Filled by loadCountries after the first successful fetch. It stays null until then and after a
   * failure, so a later call tries the network again.
   */
  private List<Country> countries;

  @Override
  protected void onSessionResume() {
    if (company == null) {
      throw new IllegalStateException(
              "ConfigInvoicingController needs a company");
    }
    // Set the labels
    String organization = company.getFiscalRegion().getCompanyIdentifierName();
    // The hint only changes for a non-empty identifier name, with " *" appended to it. A null or
    // empty name leaves the hint untouched.
    if (organization != null && (!organization.equals(""))) {
      view.setNifCifHint(organization + " *");
    }
    if (company.isAutonomo()) {
      view.showNameSurnamesSection();
      view.hideRazonSocialSection();
    } else {
      view.hideNameSurnamesSection();
      view.showRazonSocialSection();
    }
    Company company = this.company;
    view.setNifCif(company.getNif());
    // Extra information and its entity may each be null. In that case only the NIF is filled in,
    // and the other fields keep whatever the view holds.
    ExtraInformation extraInformation = company.getExtraInformation();
    if (extraInformation != null) {
      Entity entity = extraInformation.getEntity();
      if (entity != null) {
        view.setAddress(entity.getAddress());
        view.setZipCode(entity.getPostalCode());
        view.setCity(entity.getCity());
        view.setProvincia(entity.getProvince());
        view.setCountry(entity.getCountry());
        // Only the fields of the visible section are filled: name and both surnames for
        // isAutonomo, the organization otherwise.
        if (company.isAutonomo()) {
          view.setName(entity.getName());
          view.setFirstSurname(entity.getFirstname());
          view.setSecondSurname(entity.getLastname());
        } else {
          view.setRazonSocial(entity.getOrganization());
        }
      }
    }

    // Check the country
    // If no country is configured (id 999), load the countries and apply Spain or the first one.
    // Else, apply the company's country
    if (company.requiresConfiguration()) {
      Country country = company.getCountry();
      // Only the OTROS_COUNTRY_ID placeholder triggers a country lookup. Any other country is
      // applied directly and written into the entity.
      if (country.getId() == Country.OTROS_COUNTRY_ID) {
        loadCountries(new Callback<List<Country>>() {
          @Override
          public void onSuccess(List<Country> data) {
            // Prefer Spain, else the first country
            Country country = null;
            // With a list [France, Spain, Italy] the loop stops at Spain. With [France, Italy]
            // nothing matches, country stays null, and France, the first entry, is applied.
            for (Country c : data) {
              if (c.isSpain()) {
                country = c;
                break;
              }
            }
            if (country != null) {
              applyCountry(country);
            } else if (!data.isEmpty()) {
              country = data.get(0);
              applyCountry(country);
            } else {
              // The callback can run after the view is detached, hence the null check. An empty
              // list leaves the company's country unchanged and only shows a generic error.
              if (view != null) {
                view.showError(getString(R.string.Atencion),
                        getString(R.string.error_inesperado));
              }
            }
          }

          @Override
          public void onFailure(Throwable throwable, ApiError apiError) {
            if (view != null) {
              view.showError(getString(R.string.Atencion),
                      throwable.getMessage());
            }
          }
        });
      } else {
        applyCountry(country);
      }
    }
  }

  /**
   * Apply the specified country to the form
   */
  private void applyCountry(Country country) {
    Company company = this.company;
    ExtraInformation extraInformation = company.getExtraInformation();
    // Missing ExtraInformation and Entity objects are created and attached, so the country always
    // lands on the company.
    if (extraInformation == null) {
      extraInformation = new ExtraInformation();
      company.setExtraInformation(extraInformation);
    }
    Entity entity = extraInformation.getEntity();
    // The country is written into the entity, a newly created one if the company has none.
    if (entity == null) {
      entity = new Entity();
      extraInformation.setEntity(entity);
    }
    // Both name and id are stored on the entity, while the view only shows the name.
    entity.setCountry(country.getName());
    entity.setCountryId(country.getId());
    if (view != null) {
      view.setCountry(country.getName());
    }
  }

  /**
   * Pick the country from the user. Loads them from the network if needed.
   */
  public void pickCountry() {
    // The picker only opens once countries are available, either straight from the cache or after
    // the network fetch.
    Callback<List<Country>> callback = new Callback<List<Country>>() {
      @Override
      public void onSuccess(List<Country> data) {
        if (view == null) {
          return;
        }
        view.showCountryPicker(data, new CompanyView.CountryCallback() {
          @Override
          public void onCountrySelected(Country country) {
            // If the company has no entity, the selection only updates the view text and is not
            // stored on the company.
            ExtraInformation extraInformation = company.getExtraInformation();
            Entity entity = extraInformation != null ? extraInformation.getEntity() : null;
            if (entity != null) {
              entity.setCountryId(country.getId());
              entity.setCountry(country.getName());
            }
            view.setCountry(country.getName());
          }
        });
      }

      @Override
      public void onFailure(Throwable throwable, ApiError apiError) {
        if (view != null) {
          view.showMessage(throwable.getMessage());
        }
        timber.log.Timber.e(throwable, "Error downloading countries");
      }
    };

    loadCountries(callback);
  }

  /**
   * Loads the countries either from the cache or from the network.
   *
   * @param callback call the callback with the loaded countries
   *                 when the call succeeds
   */
  private void loadCountries(final Callback<List<Country>> callback) {
    // A cached list is handed over synchronously, so the callback may run before loadCountries
    // returns.
    if (countries != null) {
      callback.onSuccess(countries);
      return;
    }
    ConfigurationService.fetchCountries(new Callback<List<Country>>() {
      @Override
      public void onSuccess(List<Country> data) {
        // The list is cached before it is forwarded, so later calls are served from memory.
        // Failures are not cached.
        countries = data;
        if (callback != null) {
          callback.onSuccess(data);
        }
      }

      @Override
      public void onFailure(Throwable throwable, ApiError apiError) {
        if (callback != null) {
          callback.onFailure(throwable, apiError);
        }
      }
    });
  }

  /**
   * Set the company to show.
   */
  public void setCompany(Company company) {
    this.company = company;
  }

  /**
   * Save the entity.
   *
   * @param entity the entity
   * @return true if the entity could be saved
   */
  public boolean saveEntity(Entity entity) {
    // Validation stops at the first failing field, shows that field's error and returns false
    // without touching the company. getNif, getName, getFirstname and getOrganization must be
    // non-null here, since isEmpty is called on them.
    if (entity.getNif().isEmpty()) {
      view.showNifCifError();
      return false;
    }

    if (company.isAutonomo()) {
      // Validate the fields
      String firstName = entity.getName();
      String lastName = entity.getFirstname();
      if (firstName.isEmpty()) {
        view.showNameError();
        return false;
      }
      if (lastName.isEmpty()) {
        view.showFirstSurnameError();
        return false;
      }
      // For example, name "Ana", first surname "Ruiz" and second surname "Gil" give the
      // organization "Ana Ruiz Gil". With a null or empty second surname the result is "Ana Ruiz".
      String organization = firstName + " " + lastName;
      String lastName2 = entity.getLastname();
      if (lastName2 != null && !lastName2.isEmpty()) {
        organization = organization + " " + lastName2;
      }
      entity.setOrganization(organization);
    } else {
      if (entity.getOrganization().isEmpty()) {
        view.showRazonSocialError();
        return false;
      }
      // The personal name fields are cleared, so the copy below also nulls them on the company.
      entity.setName(null);
      entity.setFirstname(null);
      entity.setLastname(null);
    }

    // Save the entity
    Company company = this.company;
    // The company must already have extra information and an entity, for example the ones
    // applyCountry creates. Country fields are not copied here, because applyCountry and the
    // picker write them straight into this entity.
    Entity companyEntity = company.getExtraInformation().getEntity();
    companyEntity.setNif(entity.getNif());
    companyEntity.setName(entity.getName());
    companyEntity.setFirstname(entity.getFirstname());
    companyEntity.setLastname(entity.getLastname());
    companyEntity.setOrganization(entity.getOrganization());
    companyEntity.setAddress(entity.getAddress());
    companyEntity.setPostalCode(entity.getPostalCode());
    companyEntity.setCity(entity.getCity());
    companyEntity.setProvince(entity.getProvince());
    // Save also the company
    company.setName(entity.getName());
    company.setFirstname(entity.getFirstname());
    company.setLastname(entity.getLastname());
    company.setOrganizationName(entity.getOrganization());
    return true;
  }
}
