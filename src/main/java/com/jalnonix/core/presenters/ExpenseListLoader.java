/*
 * Supplies expense pages to the PagedListPresenter base by forwarding the offset, page size and
 * current filter to ExpenseService, whose callback receives the page.
 */
package com.jalnonix.core.presenters;

import com.jalnonix.core.api.models.expense.Expense;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.ExpenseService;

import java.util.List;

public class ExpenseListLoader extends PagedListPresenter<Expense> {

    /**
     * Null until setFilter is called; each later page request uses the latest value.
     */
    private String filter;

    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    protected void fetchPage(long offset, long pageSize, ApiCallbacks.Callback<List<Expense>> callback) {
        ExpenseService.fetchExpenses(filter, offset, pageSize, callback);
    }

    @Override
    protected void fetchSearch(String searchTerm, ApiCallbacks.Callback<List<Expense>> callback) {

    }
}
