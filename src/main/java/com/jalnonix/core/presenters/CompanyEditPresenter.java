/*
 * Saves a company's configuration, then refreshes the app's company list before moving to the main
 * screen. saveCompany sends the company given to setCompany. On success it stores the result in
 * the session, clears the app's pending company and calls reloadLightweightCompanies, so the
 * loading indicator stays up across both calls until one of them ends. checkVatChangeWarning asks
 * the user to confirm a combined VAT-type and cash-basis change and remembers an acceptance.
 */
package com.jalnonix.core.presenters;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.company.LightWeightCompany;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.service.ApiCallbacks.Callback;
import com.jalnonix.core.service.CompanyService;
import com.jalnonix.core.data.base.SimpleListView;
import com.jalnonix.core.data.base.SimpleListView.ActionCallback;
import timber.log.Timber;

import java.util.List;

public class CompanyEditPresenter extends BaseProgressPresenter<SimpleListView> {

	/**
	 * Set only through setCompany, and saveCompany and checkVatChangeWarning both dereference it,
	 * so setCompany must be called first.
	 */
	private Company company;

	private boolean initialized = false;
	/**
	 * Once the user accepts the cash-basis dialog this stays true for the life of the presenter,
	 * so later checks go on without asking again.
	 */
	private boolean confirmed = false;

	private void reloadLightweightCompanies() {
		CompanyService.fetchCompanies(new Callback<List<LightWeightCompany>>() {
			@Override
			public void onSuccess(List<LightWeightCompany> result) {
				getApp().setCompanies(result);
				if (view != null) {
					view.hideLoading();
					view.openMainActivity();
				}
			}

			@Override
			public void onFailure(Throwable error, ApiError apiError) {
				Timber.e(error, "Error reloading Lightweight companies");
				if (view != null) {
					view.hideLoading();
					view.showMessage(error.getMessage());
				}
			}
		});
	}

	@Override
	protected void onSessionResume() {
		if (initialized)
			return;
		initialized = true;
	}

	public void saveCompany() {
		Timber.d("onSaveClicked() called");
		view.showLoading();
		CompanyService.configureCompany(company, new Callback<Company>() {
			@Override
			public void onSuccess(Company result) {
				getApp().getSession().setCompany(result);
				getApp().setCompany(null);
				reloadLightweightCompanies();
			}

			@Override
			public void onFailure(Throwable error, ApiError apiError) {
				Timber.e(error, "Error updating company");
				if (view != null) {
					view.hideLoading();
					view.showMessage(error.getMessage());
				}
			}
		});
	}

	public void checkVatChangeWarning() {
		// We should not check the VAT Status when the company is not configured yet
		if (company.requiresConfiguration())
			return;

		Company updatedCompany = getCompany();

		// The warning needs both values to differ: a change to the VAT type alone, or to the cash
		// basis alone, passes without a dialog.
		if ((updatedCompany.getVatTypeId() != company.getVatTypeId()) &&
				(updatedCompany.isInCashCriteria() != company.isInCashCriteria())) {
			if (!confirmed) {
				ActionCallback callback = new ActionCallback() {
					@Override
					public void onAccepted() {
						confirmed = true;
						if (view != null)
							view.nextPage();
					}
				};
				if (view != null) {
					// The view steps back a page first and the dialog's accept callback moves it
					// forward again, so declining leaves it on the earlier page.
					view.previousPage();
					// CashBasis changed, wording changes accordingly
					if (updatedCompany.isInCashCriteria()
							&& !company.isInCashCriteria()) {
						view.confirmSwitchFromCashBasis(callback);
					} else {
						view.confirmSwitchToCashBasis(callback);
					}
				}
			}
		}

	}

	public void setCompany(Company company) {
		long countryId = company.getCountryId();
		// Any country id other than 1 forces company type 2 before the company is stored.
		if (countryId != 1)
			company.setCompanyTypeId(2l);
		this.company = company;
	}

}
