package com.jalnonix.core.service;

import com.jalnonix.core.api.models.configuration.Serie;
import com.jalnonix.core.api.models.estimate.Estimate;
import com.jalnonix.core.api.models.estimate.EstimateForCreate;
import com.jalnonix.core.api.models.estimate.EstimateForEdit;
import com.jalnonix.core.api.models.estimate.EstimateStatusClass;
import com.jalnonix.core.api.models.invoices.SendDocumentByMail;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.network.api.TaxApi;
import com.jalnonix.core.imaging.TaxApiHolder;

import java.util.List;

/**
 * Every estimate call goes through TaxApi, not a dedicated estimate API.
 */
public class EstimateService {

	/**
	 * Only the status is sent, wrapped in EstimateStatusClass, keyed by the estimate's id.
	 */
	public static void changeEstimateStatus(Estimate invoice, Estimate.EstimateStatus status, ApiCallbacks.ResultCallback<Estimate> callback) {
		TaxApi taxApi = TaxApiHolder.getTaxApi();
		EstimateStatusClass statusClass = new EstimateStatusClass(status);
		taxApi.putEstimateStatus(invoice.getId(), statusClass).enqueue(new BaseResponseCallback<>(callback));
	}

	/**
	 * The estimate is converted to EstimateForCreate before posting.
	 */
	public static void createEstimate(Estimate invoice, ApiCallbacks.ResultCallback<Estimate> callback) {
		TaxApi taxApi = TaxApiHolder.getTaxApi();
		EstimateForCreate estimateForCreate = EstimateForCreate.fromEstimate(invoice);
		taxApi.postEstimate(estimateForCreate).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void deleteEstimate(Estimate invoice, ApiCallbacks.ResultCallback<Long> callback) {
		TaxApi taxApi = TaxApiHolder.getTaxApi();
		taxApi.removeEstimate(invoice.getId()).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchEstimates(long page, long size, ApiCallbacks.ResultCallback<List<Estimate>> callback) {
		TaxApi taxApi = TaxApiHolder.getTaxApi();
		taxApi.getEstimates(page, size).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchEstimate(long invoiceId, ApiCallbacks.ResultCallback<Estimate> callback) {
		TaxApi taxApi = TaxApiHolder.getTaxApi();
		taxApi.getEstimate(invoiceId).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchNextEstimateNumber(Serie serie, ApiCallbacks.ResultCallback<String> callback) {
		TaxApi taxApi = TaxApiHolder.getTaxApi();
		// A null serie sends a null mask.
		taxApi.getNextEstimateNumber(serie == null ? null : serie.getMask()).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void sendEstimateByMail(long estimateId, SendDocumentByMail data, ApiCallbacks.ResultCallback<Boolean> callback) {
		TaxApi taxApi = TaxApiHolder.getTaxApi();
		taxApi.mailEstimate(estimateId, data).enqueue(new BaseResponseCallback<>(callback));
	}

	/**
	 * The path uses the original estimate's id, and the body is the edit model built from it.
	 */
	public static void updateEstimate(Estimate invoice, ApiCallbacks.ResultCallback<Estimate> callback) {
		TaxApi taxApi = TaxApiHolder.getTaxApi();
		EstimateForEdit estimateForEdit = EstimateForEdit.fromEstimate(invoice);
		taxApi.putEstimate(invoice.getId(), estimateForEdit).enqueue(new BaseResponseCallback<>(callback));
	}
}
