/*
 * Supplies pages of estimates from EstimateService to the paged list; a search ignores the query
 * text and loads the first 50 items.
 */
package com.jalnonix.core.presenters;

import com.jalnonix.core.api.models.estimate.Estimate;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.EstimateService;

import java.util.List;

public class EstimateListController extends PagedListPresenter<Estimate> {

    @Override
    protected void fetchPage(long startPage, long pageSize, final ApiCallbacks.Callback<List<Estimate>> callback) {
        EstimateService.fetchEstimates(startPage, pageSize, callback);
    }

    @Override
    protected void fetchSearch(String query, ApiCallbacks.Callback<List<Estimate>> callback) {
        fetchPage(0, 50, callback);

    }
}
