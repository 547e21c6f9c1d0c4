/*
 * Lists timezones for a paged picker and saves the chosen one to the server. fetchPage ignores
 * offset and limit and loads the whole list through ConfigLoader. selectItem sends the timezone
 * id, then writes the result into the cached MeUser, stores it on the application and hands the
 * choice to the view.
 */
package com.jalnonix.core.presenters;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.timezone.Timezone;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.api.models.user.User;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.ConfigLoader;
import com.jalnonix.core.data.base.ListView2;
import com.jalnonix.core.ui.activities.BaseActivity;
import com.v2msoft.jalnonix.R;

import java.util.List;

/**
 * timezoneTarget 0 edits the user's timezone and 1 edits the company's. Any other value still
 * lists timezones, but selectItem saves nothing.
 */
public class TimezonePresenter extends PagedListPresenter<Timezone> {
	
	private BaseActivity activity;
	private int timezoneTarget;

	/**
	 * The activity shows the success and failure messages from selectItem.
	 */
	public TimezonePresenter(BaseActivity activity, int timezoneTarget) {
		super();
		this.activity = activity;
		this.timezoneTarget = timezoneTarget;
	}
	
	@Override
	protected void fetchPage(long offset, long limit, final ApiCallbacks.Callback<List<Timezone>> callback) {
		// For the user's timezone the list starts with the option to use the company's timezone
		if(timezoneTarget == 0){
			ConfigLoader.loadTimezones(new ApiCallbacks.Callback<List<Timezone>>() {
				@Override
				public void onSuccess(List<Timezone> list) {			
					// Inserting at index 0 puts this option first, in the list object the loader
					// returned.
					list.add(0 , Timezone.getUseCompanyTimezone(getContext()));
					callback.onSuccess(list);				
				}
				@Override
				public void onFailure(Throwable throwable, ApiError apiError) {
					callback.onFailure(throwable, apiError);
				}
			});		
		}		
		else {
			ConfigLoader.loadTimezones(callback);			
		}
	}

	@Override
	protected void fetchSearch(String query, ApiCallbacks.Callback<List<Timezone>> callback) {
		// NO IMPLEMENTADO
	}
	
	
	/**
	 * selectItem passes the bare timezone id as strUpdateParams.
	 */
	public void updateCompanyTimezone(String strUpdateParams, ApiCallbacks.Callback<Company> callback) {
		ConfigLoader cl = new ConfigLoader();
		cl.loadCompany(strUpdateParams, callback);
	}
	
	public void updateUserTimezone(String strUpdateParams, ApiCallbacks.Callback<User> callback) {
		ConfigLoader cl = new ConfigLoader();
		cl.loadUser(strUpdateParams, callback);
	}
	
	/**
	 * Progress is shown before each request and hidden in both callbacks.
	 */
	@Override
	public void selectItem(final Timezone model) {
		
		if(timezoneTarget == 0){
			showProgress();
			this.updateUserTimezone(model.getId(), new ApiCallbacks.Callback<User>() {					
				@Override
				public void onSuccess(User userModel) {
					hideProgress();
					activity.showMessage("Timezone udpated!");					
					MeUser meUser = getMeUser();
					// The returned user replaces the cached one before MeUser is stored again.
					meUser.setUser(userModel);
					JalnonixApplication.getInstance().setUser(meUser);
					view.selectItem(model);					
				}
				@Override
				public void onFailure(Throwable throwable, ApiError apiError) {
					hideProgress(); 
					activity.showError(getString(R.string.Atencion), "Timezone could not be updated");
				}
			});			
		}
		
		if(timezoneTarget == 1){
			showProgress();		
			this.updateCompanyTimezone(model.getId(), new ApiCallbacks.Callback<Company>() {
				@Override
				public void onSuccess(Company companyModel) {
					hideProgress(); 
					activity.showMessage("Timezone udpated!");					
					MeUser meUser = getMeUser();
					// Only the timezone is copied into the cached company; its other cached fields
					// stay as they were.
					Company company = meUser.getCompany();										
					company.setTimezone(companyModel.getTimezone());
					meUser.setCompany(company);
					JalnonixApplication.getInstance().setUser(meUser);
					view.selectItem(model);					
				}
				@Override
				public void onFailure(Throwable throwable, ApiError apiError) {
					hideProgress(); 
					activity.showError(getString(R.string.Atencion), getString(R.string.ZonaHoraria_cant_be_updated));
				}
			});
		}
		
	}
}
