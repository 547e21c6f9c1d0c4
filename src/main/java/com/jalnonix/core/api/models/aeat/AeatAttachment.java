/*
 * Wraps one Expense, Invoice or OCRItem together with its list of AeatFile objects, and keeps an
 * int code saying which of the three it carries. Each constructor fills one source field and sets
 * the matching code, so callers check getAttachmentType before choosing a getter; the other two
 * source getters return null.
 */
package com.jalnonix.core.api.models.aeat;

import com.jalnonix.core.api.models.expense.Expense;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.ocr.OCRItem;

import java.io.Serializable;
import java.util.List;

public class AeatAttachment implements Serializable {

    /**
     * Codes returned by getAttachmentType; each constructor assigns exactly one of them, replacing
     * the initial 0.
     */
    public static final int EXPENSE_ATTACHMENT = 0;
    public static final int INVOICE_ATTACHMENT = 1;
    public static final int OCR_ATTACHMENT = 2;

    private Expense expense;
    private OCRItem ocrItem;
    private Invoice invoice;
    /**
     * Java serialization of an instance works only if the stored source object and each AeatFile
     * in this list are serializable as well.
     */
    private List<AeatFile> files;

    private int attachmentType=0;

    public AeatAttachment(Expense expense, List<AeatFile> files) {
        this.expense = expense;
        this.files = files;
        this.attachmentType = EXPENSE_ATTACHMENT;
    }

    public AeatAttachment(Invoice invoice, List<AeatFile> files) {
        this.invoice = invoice;
        this.files = files;
        this.attachmentType = INVOICE_ATTACHMENT;
    }

    public AeatAttachment(OCRItem fracedItem, List<AeatFile> files) {
        this.ocrItem = fracedItem;
        this.files = files;
        this.attachmentType = OCR_ATTACHMENT;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public Expense getExpense() {
        return expense;
    }

    public List<AeatFile> getFiles() {
        return files;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public OCRItem getOcrItem() {
        return ocrItem;
    }
}
