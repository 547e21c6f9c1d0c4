/*
 * Static wrappers over ConfigurationApi for countries, configuration, IRPF estimation modes,
 * invoice account groups, mail and stock control settings. Each one enqueues its call with the
 * caller's callback wrapped in BaseResponseCallback. fetchCountries alone puts its own callback in
 * between, and that callback filters the result before passing it on.
 */
package com.jalnonix.core.service;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.configuration.Mail;
import com.jalnonix.core.api.models.configuration.StockControlConfiguration;
import com.jalnonix.core.api.models.invoices.classes.AccountGroup;
import com.jalnonix.core.api.models.user.Country;
import com.jalnonix.core.api.models.user.configuration.Configuration;
import com.jalnonix.core.api.models.user.configuration.IrpfEstimationMode;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.network.api.ConfigurationApi;
import com.jalnonix.core.imaging.ConfigurationApiHolder;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationService extends ApiCallbacks {

	public static void fetchCountries(final Callback<List<Country>> callback) {
		ConfigurationApi configurationApi = ConfigurationApiHolder.getConfigurationApi();
		// Drops the country whose id equals Country.OTROS_COUNTRY_ID and passes the rest to the
		// caller as a new list in their original order. The callback is checked for null only
		// after filtering.
		Callback<List<Country>> countryCallback = new Callback<List<Country>>() {
			@Override
			public void onSuccess(List<Country> result) {
				List<Country> resultList = new ArrayList<>();
				for (Country country : result) {
					if (country.getId() != Country.OTROS_COUNTRY_ID) {
						resultList.add(country);
					}
				}
				if (callback != null) {
					callback.onSuccess(resultList);
				}
			}

			@Override
			public void onFailure(Throwable t, ApiError apiError) {
				if (callback != null) {
					callback.onFailure(t, apiError);
				}
			}
		};
		// fetchCountries calls getCountries with true, while fetchAllCountries calls it with false
		// and does no filtering.
		configurationApi.getCountries(true).enqueue(new BaseResponseCallback<>(countryCallback));
	}

	public static void fetchConfiguration(final Callback<Configuration> callback) {
		ConfigurationApi configurationApi = ConfigurationApiHolder.getConfigurationApi();
		configurationApi.getConfiguration().enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchAllCountries(final Callback<List<Country>> callback) {
		ConfigurationApi configurationApi = ConfigurationApiHolder.getConfigurationApi();
		configurationApi.getCountries(false).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchCountry(final long id, final Callback<Country> callback) {
		ConfigurationApi configurationApi = ConfigurationApiHolder.getConfigurationApi();
		configurationApi.getCountry(id).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchIrpfEstimationModes(final Callback<List<IrpfEstimationMode>> callback) {
		ConfigurationApi configurationApi = ConfigurationApiHolder.getConfigurationApi();
		configurationApi.getIrpfEstimationModes().enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchAccountGroups(final Callback<List<AccountGroup>> callback) {
		ConfigurationApi configurationApi = ConfigurationApiHolder.getConfigurationApi();
		// fetchAccountGroups reads the issued invoice classes.
		configurationApi.getIssuedInvoiceClasses().enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchMail(final Callback<Mail> callback) {
		ConfigurationApi configurationApi = ConfigurationApiHolder.getConfigurationApi();
		configurationApi.getMailConfiguration().enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchDefaultAccountGroups(final Callback<List<AccountGroup>> callback) {
		ConfigurationApi configurationApi = ConfigurationApiHolder.getConfigurationApi();
		// fetchDefaultAccountGroups reads the received invoice classes, not the issued ones that
		// fetchAccountGroups reads.
		configurationApi.getReceivedInvoiceClasses().enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchStockControlConfiguration(final Callback<StockControlConfiguration> callback) {
		ConfigurationApi configurationApi = ConfigurationApiHolder.getConfigurationApi();
		configurationApi.getStockControlConfiguration().enqueue(new BaseResponseCallback<>(callback));
	}
}
