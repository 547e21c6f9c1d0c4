/*
 * Feeds the paged list with either customers or providers, chosen once through the constructor's
 * mode, for both paging and text search.
 */
package com.jalnonix.core.presenters;

import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.service.ApiCallbacks.Callback;
import com.jalnonix.core.service.EntityService;

import java.util.List;

public class EntityListPresenter extends PagedListPresenter<Entity> {

	/**
	 * 0 selects customers; any other value selects providers.
	 */
	private int mode;

	public EntityListPresenter(int mode) {
		this.mode = mode;
	}

	@Override
	protected void fetchSearch(String text, Callback<List<Entity>> cb) {
		if (mode == 0) {
			EntityService.searchCustomers(text, cb);
		} else {
			EntityService.searchProviders(text, cb);
		}
	}

	@Override
	protected void fetchPage(long offset, long limit, Callback<List<Entity>> cb) {
		if (mode == 0) {
			EntityService.fetchCustomers(offset, limit, cb);
		} else {
			EntityService.fetchProviders(offset, limit, cb);
		}
	}

}
