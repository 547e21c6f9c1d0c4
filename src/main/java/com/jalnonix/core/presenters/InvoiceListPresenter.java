package com.jalnonix.core.presenters;

import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.invoices.Invoice.TYPES;
import com.jalnonix.core.service.ApiCallbacks.Callback;
import com.jalnonix.core.service.InvoiceService;

import java.util.List;

public class InvoiceListPresenter extends PagedListPresenter<Invoice> {

	private TYPES type;
	private String query;

	public InvoiceListPresenter(TYPES type, String query) {
		this.type = type;
		this.query = query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * Search does nothing, and the callback is never called.
	 */
	@Override
	protected void fetchSearch(String text, Callback<List<Invoice>> cb) {
	}

	@Override
	protected void fetchPage(long offset, long limit, Callback<List<Invoice>> cb) {
		// Issued and Received each fetch their own list. The current query is sent with each page,
		// so setQuery affects the next fetch.
		if (type == TYPES.Issued) {
			InvoiceService.getIssuedInvoices(query, offset, limit, cb);
		} else if (type == TYPES.Received) {
			InvoiceService.getReceivedInvoices(query, offset, limit, cb);
		}
	}

}
