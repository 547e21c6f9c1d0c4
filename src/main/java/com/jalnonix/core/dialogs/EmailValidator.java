/*
 * Offers two static string checks: an email pattern match that rejects null, and a numeric test
 * that passes whenever Double.parseDouble accepts the text.
 */
package com.jalnonix.core.dialogs;

import android.util.Patterns;

public class EmailValidator {

    public static boolean isValidEmail(String input) {
        if(input == null) return false;
        return Patterns.EMAIL_ADDRESS.matcher(input).matches();
    }

    public static boolean isNumeric(String string) {
        try {
            Double.parseDouble(string);
            return true;
        } catch(Exception e) {
            return false;
        }
    }
}
