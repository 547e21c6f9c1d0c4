/*
 * Lets OCR list rows ask their host to show progress, open documents, fetch photos or redraw rows.
 */
package com.jalnonix.core.ui.fragments.ocr;

import com.jalnonix.core.api.models.ocr.OCRItem;

public interface OCRItemListener {

    void hideProgress();

    void showProgress();

    void onOpenDocument(OCRItem ocrItem);

    void onAttachPhoto(OCRItem ocrItem);

    void onItemUpdated(OCRItem ocrItem, int pos);
}
