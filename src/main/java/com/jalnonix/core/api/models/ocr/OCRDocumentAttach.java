/*
 * Describes one file attached to an OCR job, read from JSON into an id, an original file name
 * (JSON key "originalFilename") and a size, with getters only.
 */
package com.jalnonix.core.api.models.ocr;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class OCRDocumentAttach implements Serializable {

    @JsonProperty("id")
    private int id;
    @JsonProperty("originalFilename")
    private String originalFileName;
    @JsonProperty("size")
    private int size;

    public int getId() {
        return id;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public int getSize() {
        return size;
    }

}
