package com.jalnonix.core.utils;

/**
 * Checks on text typed into form fields.
 */
public class InputValidator {

    /**
     * True when the text is a finite decimal number as Double.parseDouble reads it, e.g. "12.50".
     */
    public static boolean isValidNumber(String text) {
        if (text == null) {
            return false;
        }
        try {
            double value = Double.parseDouble(text.trim());
            return !Double.isNaN(value) && !Double.isInfinite(value);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
