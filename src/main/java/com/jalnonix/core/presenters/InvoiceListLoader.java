/*
 * Supplies invoice pages to the PagedListPresenter base, choosing issued or received invoices by
 * mode and passing the current query, offset and page size to InvoiceService.
 */
package com.jalnonix.core.presenters;

import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.InvoiceService;

import java.util.List;

public class InvoiceListLoader extends PagedListPresenter<Invoice> {

    private String query;
    /**
     * Starts at 0; fetchPage treats every value but 1, including that 0, as received invoices.
     */
    private int mode;

    // 1: issued invoices, 2: received invoices
    public void setMode(int mode) {
        if (mode != 1 && mode != 2) {
            throw new IllegalArgumentException("issuedReceivedMode must be MODE_ISSUED or MODE_RECEIVED. Received "+mode);
        }
        this.mode = mode;
    }

    @Override
    protected void fetchPage(long offset, long pageSize, ApiCallbacks.Callback<List<Invoice>> callback) {
        if (mode == 1) {
            InvoiceService.getIssuedInvoices(query, offset, pageSize, callback);
        } else {
            InvoiceService.getReceivedInvoices(query, offset, pageSize, callback);
        }
    }

    @Override
    protected void fetchSearch(String searchTerm, ApiCallbacks.Callback<List<Invoice>> callback) {

    }

    /**
     * The query applies to the next page fetched; it is null until set.
     */
    public void setQuery(String query) {
        this.query = query;
    }
}
