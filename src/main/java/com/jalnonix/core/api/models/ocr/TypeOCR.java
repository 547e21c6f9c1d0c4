/*
 * Constant names must match OCRItem's type strings exactly for Enum.valueOf.
 */
package com.jalnonix.core.api.models.ocr;

public enum TypeOCR {
    ReceivedInvoice,
    Expense,
    Unused

}
