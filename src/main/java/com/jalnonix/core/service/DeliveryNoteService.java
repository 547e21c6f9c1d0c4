/*
 * Static wrappers that send delivery note requests through the DeliveryNoteApi from
 * DeliveryNoteApiHolder, each handing the caller's callback to BaseResponseCallback. Create and
 * update first convert the DeliveryNote into its create or edit model. Status changes wrap the new
 * status in a DeliveryNoteStatusClass. Calls on an existing note take the id from the note.
 */
package com.jalnonix.core.service;

import com.jalnonix.core.api.models.configuration.Serie;
import com.jalnonix.core.api.models.deliverynote.DeliveryNote;
import com.jalnonix.core.api.models.deliverynote.DeliveryNoteForCreate;
import com.jalnonix.core.api.models.deliverynote.DeliveryNoteForEdit;
import com.jalnonix.core.api.models.deliverynote.DeliveryNoteStatusClass;
import com.jalnonix.core.api.models.invoices.SendDocumentByMail;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.network.api.DeliveryNoteApi;
import com.jalnonix.core.imaging.DeliveryNoteApiHolder;

import java.util.List;

public class DeliveryNoteService {

	/**
	 * Only the note's id and the wrapped status are sent; the rest of the note is not.
	 */
	public static void changeDeliveryNoteStatus(DeliveryNote deliveryNote, DeliveryNote.DeliveryNoteStatus status, ApiCallbacks.Callback<DeliveryNote> callback) {
		DeliveryNoteApi deliveryNoteApi = DeliveryNoteApiHolder.getDeliveryNoteApi();
		DeliveryNoteStatusClass statusClass = new DeliveryNoteStatusClass(status);
		deliveryNoteApi.updateDeliveryNoteStatus(deliveryNote.getId(), statusClass).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void createDeliveryNote(DeliveryNote deliveryNote, ApiCallbacks.Callback<DeliveryNote> callback) {
		DeliveryNoteApi deliveryNoteApi = DeliveryNoteApiHolder.getDeliveryNoteApi();
		// The create model is built from the note by DeliveryNoteForCreate.fromDeliveryNote.
		DeliveryNoteForCreate deliveryNoteForCreate = DeliveryNoteForCreate.fromDeliveryNote(deliveryNote);
		deliveryNoteApi.createDeliveryNote(deliveryNoteForCreate).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void deleteDeliveryNote(DeliveryNote deliveryNote, ApiCallbacks.Callback<Long> callback) {
		DeliveryNoteApi deliveryNoteApi = DeliveryNoteApiHolder.getDeliveryNoteApi();
		// Delete sends only the id, and the callback receives a Long.
		deliveryNoteApi.deleteDeliveryNote(deliveryNote.getId()).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchDeliveryNotes(long page, long size, ApiCallbacks.Callback<List<DeliveryNote>> callback) {
		DeliveryNoteApi deliveryNoteApi = DeliveryNoteApiHolder.getDeliveryNoteApi();
		// page and size pass through unchanged.
		deliveryNoteApi.getDeliveryNotes(page, size).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchDeliveryNote(long id, ApiCallbacks.Callback<DeliveryNote> callback) {
		DeliveryNoteApi deliveryNoteApi = DeliveryNoteApiHolder.getDeliveryNoteApi();
		deliveryNoteApi.getDeliveryNote(id).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchNextDeliveryNoteNumber(Serie serie, ApiCallbacks.Callback<String> callback) {
		DeliveryNoteApi deliveryNoteApi = DeliveryNoteApiHolder.getDeliveryNoteApi();
		// A null serie sends a null mask; otherwise the serie's mask is sent.
		deliveryNoteApi.getNextDeliveryNoteNumber(serie == null ? null : serie.getMask()).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void sendDeliveryNoteByMail(long deliveryNoteId, SendDocumentByMail data, ApiCallbacks.Callback<Boolean> callback) {
		DeliveryNoteApi deliveryNoteApi = DeliveryNoteApiHolder.getDeliveryNoteApi();
		deliveryNoteApi.sendDeliveryNoteByMail(deliveryNoteId, data).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void updateDeliveryNote(DeliveryNote deliveryNote, ApiCallbacks.Callback<DeliveryNote> callback) {
		DeliveryNoteApi deliveryNoteApi = DeliveryNoteApiHolder.getDeliveryNoteApi();
		DeliveryNoteForEdit deliveryNoteForEdit = DeliveryNoteForEdit.fromDeliveryNote(deliveryNote);
		// The id comes from the note itself and the body from
		// DeliveryNoteForEdit.fromDeliveryNote.
		deliveryNoteApi.updateDeliveryNote(deliveryNote.getId(), deliveryNoteForEdit).enqueue(new BaseResponseCallback<>(callback));
	}
}
