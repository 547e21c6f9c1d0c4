/*
 * Constant names must match the status strings that OCRItem passes to Enum.valueOf.
 */
package com.jalnonix.core.api.models.ocr;

public enum StatesOCR {
    Waiting,
    Uploading,
    Processing,
    Done,
    Failed,
    Cancelled

}
