/*
 * Supplies delivery notes to the paged list by offset and limit; a search ignores its text and
 * returns the first page of 50 notes.
 */
package com.jalnonix.core.presenters;

import com.jalnonix.core.api.models.deliverynote.DeliveryNote;
import com.jalnonix.core.service.ApiCallbacks.Callback;
import com.jalnonix.core.service.DeliveryNoteService;

import java.util.List;

public class DeliveryNoteListPresenter extends PagedListPresenter<DeliveryNote> {

	@Override
	protected void fetchSearch(String text, Callback<List<DeliveryNote>> cb) {
		fetchPage(0, 50, cb);
	}

	@Override
	protected void fetchPage(long offset, long limit, Callback<List<DeliveryNote>> cb) {
		DeliveryNoteService.fetchDeliveryNotes(offset, limit, cb);
	}
}
