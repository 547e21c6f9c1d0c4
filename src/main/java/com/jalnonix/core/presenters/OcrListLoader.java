/*
 * Supplies OCR items to the paging logic of PagedListPresenter. It forwards each page's offset and
 * limit, together with the context given at construction, to OcrService.
 */
package com.jalnonix.core.presenters;

import android.content.Context;

import com.jalnonix.core.api.models.ocr.OCRItem;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.OcrService;

import java.util.List;

public class OcrListLoader extends PagedListPresenter<OCRItem> {

	/**
	 * Kept for the service call made on every page fetch.
	 */
	private final Context context;
	public OcrListLoader(Context context) {
		this.context = context;
	}

	@Override
	protected void fetchPage(long offset, long limit, ApiCallbacks.Callback<List<OCRItem>> callback) {
		OcrService.getOcrItems(offset, limit, callback, context);
	}

	@Override
	protected void fetchSearch(String query, ApiCallbacks.Callback<List<OCRItem>> callback) {

	}

}
