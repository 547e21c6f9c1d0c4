/*
 * Reads and saves invoice footers through ConfigurationApi, handing each callback to
 * BaseResponseCallback.
 */
package com.jalnonix.core.service;

import com.jalnonix.core.api.models.invoices.footer.InvoiceFooter;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.network.api.ConfigurationApi;
import com.jalnonix.core.imaging.ConfigurationApiHolder;

import java.util.List;

public class InvoiceFooterService extends ApiCallbacks {
	public static void updateInvoiceFooter(InvoiceFooter invoiceFooter, Callback<InvoiceFooter> callback) {
		ConfigurationApi configurationApi = ConfigurationApiHolder.getConfigurationApi();
		// Updating posts the footer through createInvoiceFooter, since no separate update call is
		// used here.
		configurationApi.createInvoiceFooter(invoiceFooter).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchInvoiceFooters(final Callback<List<InvoiceFooter>> callback) {
		ConfigurationApi configurationApi = ConfigurationApiHolder.getConfigurationApi();
		configurationApi.getInvoiceFooters().enqueue(new BaseResponseCallback<>(callback));
	}
}
