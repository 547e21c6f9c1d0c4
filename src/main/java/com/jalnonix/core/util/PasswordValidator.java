/*
 * Runs its checks in a fixed order and stops at the first failure, so the TextHolder holds one
 * message at a time and is left untouched when everything passes. It only checks for presence and
 * matching; it sets no length or strength rule.
 */
package com.jalnonix.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.jalnonix.core.data.TextHolder;
import com.jalnonix.core.dialogs.EmailValidator;
import com.v2msoft.jalnonix.R;

/**
 * Checks the credentials typed on the sign-in and change-password forms before they are sent.
 * On failure the message for the user is left in the given TextHolder.
 */
public class PasswordValidator {

    public static boolean validateLogin(Context context, String email, String password, TextHolder error) {
        // Emptiness is tested on the raw text, but the format check runs on the trimmed text.
        if (TextUtils.isEmpty(email) || !EmailValidator.isValidEmail(email.trim())) {
            error.text = context.getString(R.string.error_email_invalido);
            return false;
        }
        // Only emptiness is checked, so a password made only of spaces passes.
        if (TextUtils.isEmpty(password)) {
            error.text = context.getString(R.string.error_contranya_vacia);
            return false;
        }
        return true;
    }

    public static boolean validateNewPassword(Context context, String oldPassword, String newPassword,
                                              String repeatedPassword, TextHolder error) {
        if (TextUtils.isEmpty(oldPassword)) {
            error.text = context.getString(R.string.error_contranya_antigua_no_vacia);
            return false;
        }
        if (TextUtils.isEmpty(newPassword)) {
            error.text = context.getString(R.string.error_contranya_nueva_no_vacia);
            return false;
        }
        // Case-sensitive exact match; a null repeated password fails, because newPassword is known
        // to be non-empty here.
        if (!newPassword.equals(repeatedPassword)) {
            error.text = context.getString(R.string.error_contranyas_no_coinciden);
            return false;
        }
        return true;
    }
}
