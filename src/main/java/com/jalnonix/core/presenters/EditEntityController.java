/*
 * Runs the create/edit form for a customer or provider entity. The setters (entity, mode,
 * save-remote flag, entity type) are expected before onSessionResume, which checks that edit mode
 * has an entity, sets the NIF hint and customer/provider layout, then fills the form from the
 * entity or starts a new one with a default country. Countries are fetched once through
 * ConfigurationService and kept in a field shared by onSessionResume and chooseCountry. saveEntity
 * copies country and discount from the held entity into the form's entity, then either hands back
 * a clone or sends it to EntityService to create or update.
 */
package com.jalnonix.core.presenters;

import android.text.TextUtils;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.user.Country;
import com.jalnonix.core.api.models.user.ExtraInformation;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.ConfigurationService;
import com.jalnonix.core.service.EntityService;
import com.jalnonix.core.data.base.EntityFormView;
import com.v2msoft.jalnonix.R;

import java.util.List;

public class EditEntityController extends BaseProgressPresenter<EntityFormView> {

    /**
     * Working entity: in mode 2 the one given to setEntity, otherwise a new one built in
     * onSessionResume. Its country id, discount and id are what saveEntity copies into the form's
     * entity, so it must be non-null before saving or changing the discount.
     */
    private Entity entity;
    private boolean saveRemote;
    private int mode;
    /**
     * Country list cache, null until the first successful fetch; later loadCountries calls reuse
     * it without a network call.
     */
    private List<Country> countries;
    /**
     * Tracks the NIF pattern of whichever country was last applied, whether default or picked.
     */
    private String nifValidationRegex;
    private int entityType;

    /**
     * Only NIF, business name and title are always written; every optional text field is pushed
     * only when non-null and non-empty, so blank values leave the view's fields as they are.
     */
    private void showEntity(Entity c) {
        view.setNif(c.getNif());
        view.setBusinessName(c.getOrganization());
        view.setActionBarTitle(c.getOrganization());
        if (c.getAddress() != null && !c.getAddress().isEmpty()) {
            view.setAddress(c.getAddress());
        }
        if (c.getPostalCode() != null && !c.getPostalCode().isEmpty()) {
          view.setPostalCode(c.getPostalCode());
        }

        if (c.getCity() != null && !c.getCity().isEmpty()) {
            view.setCity(c.getCity());
        }

        if (c.getProvince() != null && !c.getProvince().isEmpty()) {
            view.setProvince(c.getProvince());
        }

        String country = c.getCountry();
        if (country != null && !country.isEmpty()) {
            view.setCountry(country);
        }
        if (c.getEmail() != null && !c.getEmail().isEmpty()) {
            view.setEmail(c.getEmail());
        }
        if (c.getPhone() != null && !c.getPhone().isEmpty()) {
            view.setPhone(c.getPhone());
        }
        if (c.getFax() != null && !c.getFax().isEmpty()) {
            view.setFax(c.getFax());
        }
        if (c.getUrl() != null && !c.getUrl().isEmpty()) {
            view.setWeb(c.getUrl());
        }
        if (c.getCustomField1() != null && !c.getCustomField1().isEmpty()) {
            view.setCustomField1(c.getCustomField1());
        }
        if (c.getCustomField2() != null && !c.getCustomField2().isEmpty()) {
            view.setCustomField2(c.getCustomField2());
        }
        if (c.getNotes() != null && !c.getNotes().isEmpty()) {
            view.setNotes(c.getNotes());
        }

        final double discountPercentage = c.getDiscountPercentage();
        // A discount of exactly 0 is not written, so the field stays empty instead of showing a
        // zero.
        if (discountPercentage != 0) {
            view.setDiscountPercentage(DialogUtils.formatNumber(discountPercentage));
        }
    }

    /**
     * Company-defined labels replace the two custom field hints; a missing extra-information block
     * or blank name leaves the default hint.
     */
    private void showCustomFieldNames() {
        ExtraInformation extraInformation = getCompany().getExtraInformation();
        if (extraInformation != null) {
            String custom1 = extraInformation.getCustomEntityField1Name();
            if (custom1 != null && !custom1.isEmpty()) {
                view.setCustomField1Hint(custom1);
            }

            String custom2 = extraInformation.getCustomEntityField2Name();
            if (custom2 != null && !custom2.isEmpty()) {
                view.setCustomField2Hint(custom2);
            }
        }
    }

    /**
     * With a cached list the callback runs at once, with no progress shown. Otherwise progress is
     * shown, the list is fetched and stored, then passed on. On failure the callback is not
     * called; only the error message is shown.
     */
    private void loadCountries(final ApiCallbacks.Callback<List<Country>> callback) {
        if (countries != null) {
            //Comprobamos si ya se cargaron los paises previamente
            callback.onSuccess(countries);
        } else {
            //Los cargamos de remoto si no existian previamente (se guardan para que no se llame mas de una vez en la misma pantalla)
            final EntityFormView baseView = view;
            if (baseView != null) {
                view.showProgress();
            }
            ConfigurationService.fetchCountries(new ApiCallbacks.Callback<List<Country>>() {
                @Override
                public void onSuccess(List<Country> countries) {
                    // Stored before the callback runs so later calls, such as the country picker,
                    // skip the fetch.
                    EditEntityController.this.countries = countries;
                    final EntityFormView baseView = view;
                    if (baseView != null) {
                        view.hideProgress();
                    }
                    if (callback != null) {
                        callback.onSuccess(countries);
                    }
                }

                @Override
                public void onFailure(Throwable error, ApiError apiError) {
                    final EntityFormView baseView = view;
                    if (baseView != null) {
                        view.hideProgress();
                        view.showMessage(error.getMessage());
                    }
                }
            });
        }
    }

    /**
     * The entity passed in comes from the form, but its country id and discount are overwritten
     * from the held entity, since those two are set through the country picker and
     * setDiscountPercentage, not read from the form.
     */
    public void saveEntity(final Entity c) {
        c.setCountryId(entity.getCountryId());
        c.setDiscountPercentage(entity.getDiscountPercentage());

        if(!saveRemote){
            //Si no se guarda en remoto, simplemente se devuelve una copia de la entidad sin llamar a remoto
            final Entity tempEntity = c.clone();
            view.finishWithResult(tempEntity);
        }else{
            view.showProgress();

            // 1 = cliente, cualquier otro valor = proveedor
            c.setEntityType(entityType == 1 ? Entity.TYPE.Customer : Entity.TYPE.Provider);
            final ApiCallbacks.Callback<Entity> callback = new ApiCallbacks.Callback<Entity>() {

                // Picks the text to show: a non-empty ApiError message wins; otherwise a throwable
                // with a non-empty message supplies it; otherwise the generic unexpected-error
                // string. For example, an ApiError with a blank message plus a throwable saying
                // "timeout" yields "timeout".
                private String errorMessage(Throwable throwable, ApiError error) {
                    if(error != null && !TextUtils.isEmpty(error.getErrorMessage()))
                        return error.getErrorMessage();
                    if(throwable == null || TextUtils.isEmpty(throwable.getMessage()))
                        return getString(R.string.error_inesperado);
                    return throwable.getMessage();
                }

                @Override
                public void onSuccess(Entity data) {
                    view.hideProgress();
                    view.finishWithResult(data);
                }

                @Override
                public void onFailure(Throwable throwable, ApiError error) {
                    // 2 = modo edicion
                    if (mode == 2) {
                        timber.log.Timber.e(throwable, "Error updating entity with id [%d]", c.getId());
                    } else {
                        timber.log.Timber.e(throwable, "Error creating entity [%s]", c.toString());
                    }

                    view.hideProgress();
                    view.showError(getString(R.string.Atencion), errorMessage(throwable, error));
                }
            };

            if (mode == 2) {
                // The form's entity carries the held entity's id so the update targets the record
                // being edited.
                c.setId(this.entity.getId());
                EntityService.updateEntity(c, callback);
            } else {
                EntityService.saveEntity(c, callback);
            }
        }
    }

    /**
     * Unlike showEntity, this writes the discount even when it is 0; it does nothing if the view
     * or entity is missing.
     */
    public void refreshDiscount (){
        if(view != null && entity != null)
            view.setDiscountPercentage(DialogUtils.formatNumber(entity.getDiscountPercentage()));
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public void setDiscountPercentage(double discountPercentage) {
        // Rounded to two decimals before storing, so the value saveEntity later copies is already
        // rounded.
        discountPercentage = DialogUtils.roundValue(discountPercentage, 2);
        entity.setDiscountPercentage(discountPercentage);
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSaveRemote(boolean saveRemote) {
        this.saveRemote = saveRemote;
    }

    @Override
    protected void onSessionResume() {
        // 2 = modo edicion
        if (this.mode == 2 && this.entity == null) {
            // Fails at once, because showEntity and the id copy in saveEntity both read the entity
            // in mode 2.
            throw new IllegalStateException("EditEntityController cannot have mode=MODE_EDIT and an Entity that is null!");
        }

        String companyProfesionalNumberLabel = getMeUser().getCompany().getFiscalRegion().getCompanyIdentifierName();

        if (companyProfesionalNumberLabel != null && (!companyProfesionalNumberLabel.equals(""))) {
            // The asterisk is added to the fiscal-region label of the identifier to mark the field
            // as required.
            view.setNifHint(companyProfesionalNumberLabel + " *");
        }

        // 1 = cliente
        if (entityType == 1) {
            view.configureForCustomer();
        } else {
            view.configureForProvider();
        }

        if (this.mode == 2) {
            showEntity(entity);
        } else {
            // Outside mode 2 a fresh entity replaces any entity set earlier, and the company's
            // country becomes its default.
            entity = new Entity();
            final Country country = getCompany().getCountry();
            String countryName = country.getName();
            // When the company's country is the generic "other" id, a concrete country is picked
            // from the full list instead.
            if (country.getId() == Country.OTROS_COUNTRY_ID) {
                loadCountries(new ApiCallbacks.Callback<List<Country>>() {
                    @Override
                    public void onSuccess(List<Country> countries) {
                        Country selectedCountry = null;
                        // The first Spain entry wins; with none, the first list entry is used, so
                        // a list of France then Portugal picks France.
                        for (Country country : countries) {
                            if (country.isSpain()) {
                                selectedCountry = country;
                                break;
                            }
                        }
                        if (selectedCountry != null) {
                            nifValidationRegex = selectedCountry.getNifValidationRegex();
                            entity.setCountry(selectedCountry.getName());
                            entity.setCountryId(selectedCountry.getId());

                            view.setCountry(selectedCountry.getName());
                        } else if (countries.isEmpty()) {
                            if (view != null) {
                                view.showMessage(getString(R.string.error_inesperado));
                                view.finish();
                            }
                            return;
                        } else {
                            Country aux = countries.get(0);
                            nifValidationRegex = aux.getNifValidationRegex();
                            entity.setCountry(aux.getName());
                            entity.setCountryId(aux.getId());

                            view.setCountry(aux.getName());
                        }
                        showCustomFieldNames();
                    }

                    @Override
                    public void onFailure(Throwable error, ApiError apiError) {

                    }
                });
                // Returns here because the country is chosen asynchronously; the hints are then
                // shown inside the callback instead of below.
                return;
            } else {
                // For a concrete company country the entity and view are set directly, with no
                // fetch.
                entity.setCountryId(country.getId());
                entity.setCountry(country.getName());
                view.setCountry(countryName);
                nifValidationRegex = country.getNifValidationRegex();
            }
        }
        showCustomFieldNames();
    }

    /**
     * Opens a picker over the cached or freshly loaded list; the chosen country updates the
     * entity's id and name, the NIF pattern and the displayed name, and saveEntity then copies
     * that id into the saved entity.
     */
    public void chooseCountry() {
        loadCountries(new ApiCallbacks.Callback<List<Country>>() {
            @Override
            public void onSuccess(List<Country> countries) {
                if (view != null) {
                    view.showCountryPicker(countries, new EntityFormView.CountryCallback() {
                        @Override
                        public void onCountrySelected(Country country) {
                            entity.setCountryId(country.getId());
                            entity.setCountry(country.getName());
                            nifValidationRegex = country.getNifValidationRegex();
                            view.setCountry(country.getName());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error, ApiError apiError) {
                view.showMessage(error.getMessage());
            }
        });
    }
}
