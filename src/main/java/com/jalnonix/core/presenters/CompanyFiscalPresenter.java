/*
 * Lets the user pick a company's country, fiscal region and company type during configuration.
 * Each choice is written straight into the shared Company, and the AdapterReadyListener is called
 * after each change. setData must supply the company before onSessionResume, which loads the
 * configuration once to get the company types and then draws the country section. The country list
 * is fetched the first time the picker is used and then cached. Choosing a country resets the
 * region, VAT and IRPF fields.
 */
package com.jalnonix.core.presenters;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.Country;
import com.jalnonix.core.api.models.user.FiscalRegion;
import com.jalnonix.core.api.models.user.configuration.CompanyType;
import com.jalnonix.core.api.models.user.configuration.Configuration;
import com.jalnonix.core.service.ApiCallbacks.Callback;
import com.jalnonix.core.service.ConfigurationService;
import com.jalnonix.core.data.base.CompanyTypeView;
import com.jalnonix.core.data.base.CompanyTypeView.CompanyTypeCallback;
import com.jalnonix.core.data.base.CompanyTypeView.CountryListCallback;
import com.jalnonix.core.data.base.CompanyTypeView.FiscalRegionCallback;
import com.jalnonix.core.ui.activities.CompanyConfigurationActivity.AdapterReadyListener;
import com.v2msoft.jalnonix.R;
import timber.log.Timber;

import java.net.SocketTimeoutException;
import java.util.List;

public class CompanyFiscalPresenter extends BaseProgressPresenter<CompanyTypeView> {

	/**
	 * Cached after the first successful fetch; null means it has not been loaded yet.
	 */
	private List<Country> countries;
	private AdapterReadyListener changeListener;
	/**
	 * Filled by onConfigurationLoaded. updateCountryView, showCompanyTypePicker and the Spain
	 * branch of country selection all iterate it, so they need the configuration to have loaded.
	 */
	private List<CompanyType> companyTypes;
	private Company company;

	private void onConfigurationLoaded(Configuration configuration) {
		this.companyTypes = configuration.getCompanyTypes();
		updateCountryView(company);
		if (view != null)
			view.hideLoading();
	}

	/**
	 * Spanish companies show both the fiscal region and the company type sections, and other
	 * countries hide both. The type name is found by matching ids, and if no type matches, the
	 * name on screen is left as it was.
	 */
	private void updateCountryView(Company company) {
		if (view == null)
			return;
		Country country = company.getCountry();
		String countryName = country.getName();
		view.setCountryName(countryName);
		if (country.isSpain()) {
			view.showFiscalRegionSection();
			view.showCompanyTypeSection();
			String fiscalRegionName = company.getFiscalRegion().getName();
			view.showFiscalRegionName(fiscalRegionName);
			Long companyTypeId = company.getCompanyTypeId();
			for (CompanyType type : companyTypes) {
				if (type.getId().equals(companyTypeId)) {
					String companyTypeName = type.getName();
					view.showCompanyTypeName(companyTypeName);
					break;
				}
			}
		} else {
			view.hideFiscalRegionSection();
			view.hideCompanyTypeSection();
		}
	}

	/**
	 * Answers from the cache at once when it exists; otherwise it fetches while showing a loading
	 * indicator. On failure the error is shown here and the given callback is not called.
	 */
	private void loadCountries(final Callback<List<Country>> callback) {
		if (countries != null) {
			callback.onSuccess(countries);
			return;
		}
		if (view != null)
			view.showLoading();
		ConfigurationService.fetchAllCountries(new Callback<List<Country>>() {
			@Override
			public void onSuccess(List<Country> result) {
				countries = result;
				if (view != null)
					view.hideLoading();
				if (callback != null)
					callback.onSuccess(result);
			}

			@Override
			public void onFailure(Throwable error, ApiError apiError) {
				if (view != null) {
					view.hideLoading();
					String msg = error.getMessage();
					view.showError(msg);
				}
			}
		});
	}

	public void showCountryPicker() {
		loadCountries(new Callback<List<Country>>() {
			@Override
			public void onSuccess(List<Country> result) {
				if (view == null)
					return;
				view.showCountries(result, new CountryListCallback() {
					@Override
					public void onCountrySelected(Country country) {
						if (view == null)
							return;
						company.setCountry(country);
						company.setCountryId(country.getId());
						// Non-Spanish countries are drawn before the region step and Spanish ones
						// after it, so the Spanish view shows the region chosen below.
						if (!country.isSpain())
							updateCountryView(company);
						List<FiscalRegion> regions = country.getFiscalRegions();
						// A single region is chosen silently. With several, the first becomes the
						// default and the section is shown so the user can change it. With none,
						// the region is cleared with id 0 and both sections are hidden. A null
						// list leaves the region as it was.
						if (regions != null) {
							int size = regions.size();
							if (size == 1) {
								FiscalRegion region = regions.get(0);
								company.setFiscalRegion(region);
								company.setFiscalRegionId(region.getId());
							} else if (size > 1) {
								FiscalRegion region = regions.get(0);
								company.setFiscalRegion(region);
								company.setFiscalRegionId(region.getId());
								view.showFiscalRegionName(region.getName());
								view.showFiscalRegionSection();
							} else {
								company.setFiscalRegion(null);
								company.setFiscalRegionId(0l);
								view.hideFiscalRegionSection();
								view.hideCompanyTypeSection();
							}
						}
						if (country.isSpain())
							updateCountryView(company);

						// VAT and IRPF choices depend on the country, so they are reset to 0 and
						// null for the user to pick again.
						company.setIrpfModeId(0l);
						company.setIrpfModeCode(null);
						company.setVatTypeId(0l);
						company.setVatTypeCode(null);

						if (!country.isSpain()) {
							company.setCompanyTypeId(2l);
						} else {
							company.setCompanyTypeId(1l);
							// Each autonomo type has its name shown in turn, so if there are
							// several, the last one in the list is the one left on screen.
							for (CompanyType type : companyTypes) {
								if (type.isAutonomo()) {
									String companyTypeName = type.getName();
									view.showCompanyTypeName(companyTypeName);
								}
							}
						}

						if (changeListener != null)
							changeListener.onAdapterReady();
					}
				});
			}

			@Override
			public void onFailure(Throwable error, ApiError apiError) {
				if (view != null) {
					view.hideLoading();
					String msg = error.getMessage();
					if (error instanceof SocketTimeoutException) {
						String errorRes = getString(R.string.error_generic_server_down);
						msg = errorRes;
					}
					view.showError(msg);
				}
			}
		});
	}

	public void showFiscalRegionPicker() {
		// Offers only the regions of the company's current country, so a country must already be
		// set.
		final Country country = company.getCountry();
		List<FiscalRegion> fiscalRegions = country.getFiscalRegions();
		view.showFiscalRegions(fiscalRegions, new FiscalRegionCallback() {
			@Override
			public void onFiscalRegionSelected(FiscalRegion fiscalRegion) {
				Timber.d("Seleccionada region fiscal [%s]", fiscalRegion);
				company.setFiscalRegion(fiscalRegion);
				company.setFiscalRegionId(fiscalRegion.getId());
				if (view != null)
					view.showFiscalRegionName(fiscalRegion.getName());
				if (changeListener != null)
					changeListener.onAdapterReady();
			}
		});
	}

	public void setData(Company company, AdapterReadyListener adapterReadyListener) {
		this.company = company;
		this.changeListener = adapterReadyListener;
	}

	@Override
	protected void onSessionResume() {
		// With no company there is nothing to draw, so the progress indicator is hidden and setup
		// stops here.
		if (company == null) {
			Timber.w(
					"ConfigRegionFiscalController needs the company to be set before calling init in order to work");
			if (view != null)
				view.hideProgress();
			return;
		}
		// If the company types list is not set, we load the configuration
		if (companyTypes == null) {
			view.showLoading();
			ConfigurationService.fetchConfiguration(new Callback<Configuration>() {
				@Override
				public void onSuccess(Configuration result) {
					onConfigurationLoaded(result);
				}

				@Override
				public void onFailure(Throwable error, ApiError apiError) {
					if (view != null) {
						view.hideLoading();
						String msg = error.getMessage();
						// A timeout is replaced by the generic server-down message; any other
						// error shows its own message.
						if (error instanceof SocketTimeoutException) {
							msg = getString(R.string.error_generic_server_down);
						}
						view.showError(msg);
					}
				}
			});
		} else {
			updateCountryView(company);
		}
	}

	public void showCompanyTypePicker() {
		view.showCompanyTypes(companyTypes, new CompanyTypeCallback() {
			@Override
			public void onCompanyTypeSelected(CompanyType companyType) {
				company.setCompanyTypeId(companyType.getId());
				view.showCompanyTypeName(companyType.getName());
				// when changing company Type, we should reset IRPF Handling
				if (!companyType.isAutonomo()) {
					company.setIrpfModeCode(null);
					company.setIrpfModeId(0l);
				}
				if (changeListener != null)
					changeListener.onAdapterReady();
			}
		});
	}
}
