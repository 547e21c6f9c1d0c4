/*
 * Static wrappers for estimate requests: listing, fetching one, numbering, mailing, status
 * changes, creating, editing and deleting. Each call hands the caller's callback to
 * BaseResponseCallback. Creates and edits first convert the Estimate into EstimateForCreate or
 * EstimateForEdit. The parameter named invoice is an Estimate throughout.
 */
package com.jalnonix.core.service;

import com.jalnonix.core.api.models.configuration.Serie;
import com.jalnonix.core.api.models.estimate.Estimate;
import com.jalnonix.core.api.models.estimate.EstimateForCreate;
import com.jalnonix.core.api.models.estimate.EstimateForEdit;
import com.jalnonix.core.api.models.estimate.EstimateStatusClass;
import com.jalnonix.core.api.models.invoices.SendDocumentByMail;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.imaging.TaxApiHolder;

import java.util.List;

/**
 * Every estimate call goes through the estimate API that TaxApiHolder returns.
 */
public class EstimateService {

	public static void changeEstimateStatus(Estimate invoice, Estimate.EstimateStatus status, ApiCallbacks.Callback<Estimate> callback) {
		com.jalnonix.core.network.api.EstimateService taxApi = TaxApiHolder.getTaxApi();
		// Only the estimate's id and the wrapped status are sent.
		EstimateStatusClass statusClass = new EstimateStatusClass(status);
		taxApi.changeEstimateStatus(invoice.getId(), statusClass).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void createEstimate(Estimate invoice, ApiCallbacks.Callback<Estimate> callback) {
		com.jalnonix.core.network.api.EstimateService taxApi = TaxApiHolder.getTaxApi();
		// The create model is built by EstimateForCreate.fromEstimate.
		EstimateForCreate estimateForCreate = EstimateForCreate.fromEstimate(invoice);
		taxApi.createEstimate(estimateForCreate).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void deleteEstimate(Estimate invoice, ApiCallbacks.Callback<Long> callback) {
		com.jalnonix.core.network.api.EstimateService taxApi = TaxApiHolder.getTaxApi();
		// Delete sends only the id, and the callback receives a Long.
		taxApi.deleteEstimate(invoice.getId()).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchEstimates(long page, long size, ApiCallbacks.Callback<List<Estimate>> callback) {
		com.jalnonix.core.network.api.EstimateService taxApi = TaxApiHolder.getTaxApi();
		taxApi.listEstimates(page, size).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchEstimate(long invoiceId, ApiCallbacks.Callback<Estimate> callback) {
		com.jalnonix.core.network.api.EstimateService taxApi = TaxApiHolder.getTaxApi();
		taxApi.getEstimate(invoiceId).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchNextEstimateNumber(Serie serie, ApiCallbacks.Callback<String> callback) {
		com.jalnonix.core.network.api.EstimateService taxApi = TaxApiHolder.getTaxApi();
		// A null serie sends a null mask to getNextEstimateNumber; otherwise the serie's mask is
		// sent.
		taxApi.getNextEstimateNumber(serie == null ? null : serie.getMask()).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void sendEstimateByMail(long estimateId, SendDocumentByMail data, ApiCallbacks.Callback<Boolean> callback) {
		com.jalnonix.core.network.api.EstimateService taxApi = TaxApiHolder.getTaxApi();
		// estimateId and the mail data pass through unchanged, and the callback receives a
		// Boolean.
		taxApi.sendEstimate(estimateId, data).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void updateEstimate(Estimate invoice, ApiCallbacks.Callback<Estimate> callback) {
		com.jalnonix.core.network.api.EstimateService taxApi = TaxApiHolder.getTaxApi();
		EstimateForEdit estimateForEdit = EstimateForEdit.fromEstimate(invoice);
		// The id comes from the estimate itself and the body from EstimateForEdit.fromEstimate.
		taxApi.editEstimate(invoice.getId(), estimateForEdit).enqueue(new BaseResponseCallback<>(callback));
	}
}
