/*
 * Holds four OCR job counters read from JSON: a total, plus counts for the current month, the
 * previous month and the current year, exposed through getters only.
 */
package com.jalnonix.core.api.models.ocr;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OCRStats {

    @JsonProperty("count")
    private int count;
    @JsonProperty("countCurrentMonth")
    private int countCurrentMonth;
    @JsonProperty("countPreviousMonth")
    private int countPreviousMonth;
    @JsonProperty("countCurrentYear")
    private int countCurrentYear;

    public int getCount() {
        return count;
    }

    public int getCountCurrentMonth() {
        return countCurrentMonth;
    }

    public int getCountCurrentYear() {
        return countCurrentYear;
    }

    public int getCountPreviousMonth() {
        return countPreviousMonth;
    }

}
