package com.jalnonix.core.data;

import java.io.Serializable;

/**
 * A label with a start and an end value, e.g. an image path with its two pixel sizes.
 */
public class LabeledRange implements Serializable {

    private final String label;
    private final int start;
    private final int end;

    public LabeledRange(String label, int start, int end) {
        this.label = label;
        this.start = start;
        this.end = end;
    }

    public String getLabel() {
        return label;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
