package com.jalnonix.core.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.v2msoft.jalnonix.R;

/**
 * Alerts, toasts and a one-field input dialog.
 */
public class DialogUtils {

    public interface EditTextValidator {
        boolean isValid(String text);

        String getErrorMessage();
    }

    public interface EditTextCallback {
        void onConfirm(String text);

        void onCancel();
    }

    /**
     * An alert with one "Aceptar" button on the given activity.
     */
    public static void showAlert(String title, String message, Activity activity) {
        if (activity == null) {
            return;
        }
        DialogUtils2.showAlertDialog(activity, title, message, activity.getString(R.string.Aceptar), null, null, null);
    }

    /**
     * An alert whose one button runs the listener.
     */
    public static void showAlert(String title, String message, String buttonText, DialogInterface.OnClickListener listener,
                                 Context context) {
        DialogUtils2.showDialog(title, message, context, buttonText, listener, null, null);
    }

    /** A short-lived confirmation for something that has been done. */
    public static void showInfo(Context context, String message) {
        DialogUtils2.showLongToast(context, message);
    }

    public static void showToast(Context context, String message) {
        DialogUtils2.showShortToast(context, message);
    }

    /**
     * A dialog with one text field. The confirm button only closes the dialog when the validator
     * accepts the text; otherwise the validator's message is shown on the field.
     */
    public static void showEditTextDialog(Context context, String title, String message, String initialText,
                                          String confirmText, String cancelText, boolean cancelable, int inputType,
                                          final EditTextValidator validator, final EditTextCallback callback) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        final EditText editText = new EditText(context);
        editText.setInputType(inputType == 0 ? InputType.TYPE_CLASS_TEXT : inputType);
        editText.setSingleLine(true);
        if (initialText != null) {
            editText.setText(initialText);
            editText.setSelection(initialText.length());
        }
        FrameLayout container = new FrameLayout(context);
        int padding = Math.round(20 * context.getResources().getDisplayMetrics().density);
        container.setPadding(padding, 0, padding, 0);
        container.addView(editText);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(container)
                .setCancelable(cancelable)
                .setPositiveButton(confirmText, null)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .create();
        DialogUtils2.applyMainColorButtons(dialog);
        dialog.show();
        // Set after show(): only then does the dialog have its buttons, and this listener keeps it
        // open when the text is rejected.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString().trim();
                if (validator != null && !validator.isValid(text)) {
                    editText.setError(validator.getErrorMessage());
                    return;
                }
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm(text);
                }
            }
        });
    }
}
