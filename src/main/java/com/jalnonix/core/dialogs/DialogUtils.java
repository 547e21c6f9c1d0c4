/*
 * Static helpers for the Android UI layer: alert, list and text-entry dialogs, toasts,
 * soft-keyboard control, temporary image files, and number formatting and rounding. Each dialog
 * and toast entry point, directly or through the helper it calls, returns without showing anything
 * when the context is null or its Activity is finishing. The message helpers funnel into
 * showDialog or showAlertDialog, which build an AlertDialog, hook applyMainColorButtons before
 * show() and then show it. The rounding helpers turn doubles into BigDecimal with DECIMAL64
 * precision and round HALF_UP.
 */
package com.jalnonix.core.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;

import androidx.core.view.ViewCompat;

import com.v2msoft.jalnonix.R;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DialogUtils {

    /**
     * The ".jpeg" suffix also contains "jpeg", so createTempImageFile picks the "JPEG_" prefix for
     * it.
     */
    public static File createJpegFile(Context context) throws IOException {
        return createTempImageFile(context, ".jpeg");
    }

    /**
     * contentType is used as the file suffix, so it should look like ".png" or ".jpeg"; any value
     * without "jpeg" in it, ".jpg" included, gets the "PNG_" prefix.
     */
    public static File createTempImageFile(Context context, String contentType) throws IOException {
        // The timestamp only has one-second resolution; File.createTempFile inserts its own unique
        // number between prefix and suffix, so two calls in the same second still get different
        // files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = ((TextUtils.isEmpty(contentType) || !contentType.contains("jpeg"))
                ? "PNG_"
                : "JPEG_") + timeStamp + "_";
        // getExternalFilesDir can return null when shared storage is unavailable, and
        // File.createTempFile then falls back to the system temp directory.
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The file is created empty on disk, and deleting it later is left to the caller.
        return File.createTempFile(imageFileName, contentType, storageDir);
    }

    /**
     * Below Android O the view's layer type is left unchanged.
     */
    public static void enableHardwareLayer(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ViewCompat.setLayerType(view, View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Always exactly two decimals with US symbols and no grouping, so 1234.5 gives "1234.50" and 3
     * gives "3.00"; DecimalFormat rounds HALF_EVEN here, not HALF_UP like the rounding helpers
     * below.
     */
    public static String formatAmount(double amount) {
        DecimalFormat df = new DecimalFormat("##.###");
        DecimalFormatSymbols otherSymbols = DecimalFormatSymbols.getInstance(Locale.US);
        final int digits = 2;
        df.setMinimumFractionDigits(digits);
        df.setMaximumFractionDigits(digits);
        df.setDecimalFormatSymbols(otherSymbols);
        return df.format(amount);
    }

    /**
     * Up to three decimals with trailing zeros dropped: 2.5 gives "2.5", 3.0 gives "3" and 1.23456
     * gives "1.235".
     */
    public static String formatNumber(double amount) {
        DecimalFormat df = new DecimalFormat("##.###");
        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(amount);
    }

    /**
     * The authority is the application package name plus ".provider", e.g. "a.b" becomes
     * "a.b.provider".
     */
    public static String getFileProviderAuthority(final Context context) {
        return context.getApplicationContext().getPackageName() + ".provider";
    }

    /**
     * Does nothing unless an editor is currently connected to the input method; when it is, the
     * keyboard is toggled, and HIDE_NOT_ALWAYS is the flag used for the hide direction.
     */
    public static void toggleKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && inputMethodManager.isAcceptingText()) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Uses the view's window token, so the view should be attached to a window; a null view or a
     * missing input service is ignored.
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The discount is applied as a plain factor, so 0.9 keeps 90% of qty times price. Building
     * each BigDecimal with DECIMAL64 trims binary noise to 16 digits: qty 3, price 1.335 and
     * discount 1 give 4.005, which rounds HALF_UP to 4.01 at two decimals.
     */
    public static double multiplyAndRound(double qty, double netPrice, double discount, int decimals) {
        BigDecimal bigQty = new BigDecimal(qty, MathContext.DECIMAL64);
        BigDecimal bigNetPrice = new BigDecimal(netPrice, MathContext.DECIMAL64);
        BigDecimal bigDiscount = new BigDecimal(discount, MathContext.DECIMAL64);
        BigDecimal totalValueWithDiscount = bigQty.multiply(bigNetPrice).multiply(bigDiscount);
        return totalValueWithDiscount.setScale(decimals, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * The same product and rounding as multiplyAndRound, without the discount factor.
     */
    public static double multiplyAndRoundTwo(double qty, double netPrice, int decimals) {
        BigDecimal bigQty = new BigDecimal(qty, MathContext.DECIMAL64);
        BigDecimal bigNetPrice = new BigDecimal(netPrice, MathContext.DECIMAL64);
        BigDecimal product = bigQty.multiply(bigNetPrice);
        return product.setScale(decimals, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 2.675 is stored as 2.67499999…; DECIMAL64 brings it back to 2.675, so two decimals give 2.68
     * rather than 2.67.
     */
    public static double roundValue(double value, int decimals) {
        BigDecimal bigValue = new BigDecimal(value, MathContext.DECIMAL64);
        return bigValue.setScale(decimals, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Resolves the title resource and then delegates, returning null when there is no context.
     */
    public static AlertDialog showListDialogRes(final int titleRes, final boolean cancelable, final ListAdapter adapter, final Context ctx, final DialogInterface.OnClickListener listener) {
        if (ctx == null) {
            return null;
        }
        String title = ctx.getString(titleRes);
        return showListDialog(title, cancelable, adapter, ctx, listener);
    }

    /**
     * Returns the shown dialog so the caller can dismiss it, or null when nothing was shown; the
     * listener receives the adapter position of the tapped row.
     */
    public static AlertDialog showListDialog(final String title, final boolean cancelable, final ListAdapter adapter, final Context ctx, final DialogInterface.OnClickListener listener) {
        if (ctx == null) {
            return null;
        }
        if (ctx instanceof Activity && ((Activity)ctx).isFinishing()) {
            return null;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx, R.style.DialogWithCustomTitle).setTitle(title);
        AlertDialog dialog = dialogBuilder.setAdapter(adapter, listener)
                .setCancelable(cancelable)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * The message is given as resource ids, with a single "Aceptar" button that only closes the
     * dialog.
     */
    public static void showMessageRes(int title, int message, Context ctx){
        if (ctx == null) {
            return;
        }
        if (ctx instanceof Activity && ((Activity)ctx).isFinishing()) {
            return;
        }
        showDialog(ctx.getString(title), ctx.getString(message), ctx, ctx.getString(R.string.Aceptar), null,null,null);

    }

    public static void showMessage(String title, final CharSequence message, final Context ctx){
        if (ctx == null) {
            return;
        }
        if (ctx instanceof Activity && ((Activity)ctx).isFinishing()) {
            return;
        }
        showDialog(title, message, ctx, ctx.getString(R.string.Aceptar), null,null,null);
    }

    /**
     * The single button carries the caller's label and runs actionListener.
     */
    public static void showMessageWithAction(String title, final String message, String action, DialogInterface.OnClickListener actionListener, Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }
        showDialog(title, message, context, action, actionListener, null,null);
    }

    /**
     * The positive button is always added, even with a null listener, in which case a tap only
     * closes the dialog. A negative button labelled betterOptionText and running worseOption is
     * added only when that text is non-null. Back and outside taps close the dialog.
     */
    public static void showDialog(final String title, final CharSequence message,
                                  final Context ctx,
                                  String buttonText,
                                  DialogInterface.OnClickListener betterOption,
                                  String betterOptionText, DialogInterface.OnClickListener worseOption) {
        if (ctx == null) {
            return;
        }
        if (ctx instanceof Activity && ((Activity)ctx).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder
                .setTitle(title)
                .setIcon(R.drawable.ic_launcher);

        builder
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(buttonText, betterOption);

        if (betterOptionText != null) {
            builder.setNegativeButton(betterOptionText, worseOption);
        }

        final AlertDialog dialog = builder.create();
        // Must run before show(), because it installs the OnShowListener that colours the buttons
        // when the dialog appears.
        applyMainColorButtons(dialog);
        dialog.show();
    }

    /**
     * Positive runs betterOption, negative (optionThirdText) runs optionThirdAction, and neutral
     * (betterOptionText) runs worseOption. applyMainColorButtons tints only positive and negative,
     * so the neutral button keeps the theme colour.
     */
    public static void showDialogThreeButtons(final String title, final CharSequence message,
                                              final Context ctx,
                                              String buttonText,
                                              DialogInterface.OnClickListener betterOption,
                                              String betterOptionText, DialogInterface.OnClickListener worseOption,
                                              String optionThirdText, DialogInterface.OnClickListener optionThirdAction) {
        if (ctx == null) {
            return;
        }
        if (ctx instanceof Activity && ((Activity)ctx).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder
                .setTitle(title)
                .setIcon(R.drawable.ic_launcher);

        builder
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(buttonText, betterOption);

        if (optionThirdText != null) {
            builder.setNegativeButton(optionThirdText, optionThirdAction);
        }

        if (betterOptionText != null) {
            builder.setNeutralButton(betterOptionText, worseOption);
        }

        final AlertDialog dialog = builder.create();
        applyMainColorButtons(dialog);
        dialog.show();
    }

    public static void showSimpleAlert(Activity activity, final String title, final String message, String buttonText,
                                       DialogInterface.OnClickListener betterOption) {
        showAlertDialog(activity, title, message, buttonText, betterOption, null, null);
    }

    /**
     * Needs an Activity rather than any Context, and unlike showDialog the result cannot be
     * dismissed without pressing a button.
     */
    public static void showAlertDialog(final Activity activity, final String title, final String message,
                                       String buttonText,
                                       final DialogInterface.OnClickListener betterOption,
                                       final String betterOptionText,
                                       final DialogInterface.OnClickListener worseOption) {

        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Dont let close the dialog till answering
        builder.setCancelable(false);
        builder
                .setTitle(title)
                .setIcon(R.drawable.ic_launcher);


        builder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, betterOption);

        if (betterOptionText != null) {
            builder.setNegativeButton(betterOptionText, worseOption);
        }

        final AlertDialog dialog = builder.create();
        applyMainColorButtons(dialog);
        dialog.show();
    }


    /**
     * This toggles, so if the keyboard is already showing, the call hides it; SHOW_FORCED keeps a
     * shown keyboard up until it is hidden explicitly.
     */
    public static void showKeyboardForView(View focusedView) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                focusedView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInputFromWindow(
                    focusedView.getApplicationWindowToken(),
                    InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public static void showLongToastRes(final Context context, int messageRes){
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }
        Toast.makeText(context, context.getString(messageRes), Toast.LENGTH_LONG).show();
    }

    /**
     * Same guards as the resource variant, with the text given directly.
     */
    public static void showLongToast(final Context context, String message){
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(final Context context, final String message){
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces any OnShowListener set earlier. The buttons only exist once the dialog is shown,
     * which is why the colouring runs in onShow.
     */
    public static void applyMainColorButtons(final AlertDialog dialog) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                int buttonTextColor = dialog.getContext().getResources().getColor(R.color.app_main_color);

                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(buttonTextColor);

                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(buttonTextColor);
            }
        });
    }

    /**
     * A null drawable is ignored; the tint is set on the DrawableCompat-wrapped drawable.
     */
    public static void tintDrawable(Drawable drawable, int color){
        if(drawable != null){
            DrawableCompat
                    .setTint(DrawableCompat.wrap(drawable), color);
        }
    }

    /**
     * isValid receives the trimmed text; getErrorMessage is read only after a rejection.
     */
    public interface EditTextValidator {
        boolean isValid(String text);

        String getErrorMessage();
    }

    /**
     * onConfirm gets the trimmed text; onCancel is called both for the cancel button and for a
     * back or outside-tap cancel.
     */
    public interface EditTextCallback {
        void onConfirm(String text);

        void onCancel();
    }

    /**
     * An alert with one "Aceptar" button on the given activity.
     */
    public static void showAlert(String title, String message, Activity activity) {
        // A null activity is ignored here, and showAlertDialog checks isFinishing; the dialog
        // cannot be dismissed without pressing its button.
        if (activity == null) {
            return;
        }
        showAlertDialog(activity, title, message, activity.getString(R.string.Aceptar), null, null, null);
    }

    /**
     * An alert whose one button runs the listener.
     */
    public static void showAlert(String title, String message, String buttonText, DialogInterface.OnClickListener listener,
                                 Context context) {
        // Unlike the Activity overload, this goes through showDialog, so the alert can be
        // dismissed with back or an outside tap.
        showDialog(title, message, context, buttonText, listener, null, null);
    }

    /** A short-lived confirmation for something that has been done. */
    public static void showInfo(Context context, String message) {
        // Shown as a long toast.
        showLongToast(context, message);
    }

    /**
     * Shown as a short toast.
     */
    public static void showToast(Context context, String message) {
        showShortToast(context, message);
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
        // An inputType of 0 stands for plain single-line text.
        editText.setInputType(inputType == 0 ? InputType.TYPE_CLASS_TEXT : inputType);
        editText.setSingleLine(true);
        if (initialText != null) {
            editText.setText(initialText);
            // Puts the cursor after the prefilled text.
            editText.setSelection(initialText.length());
        }
        FrameLayout container = new FrameLayout(context);
        // 20 dp converted to pixels, e.g. 40 px at density 2.0, as side padding around the field.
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
                        // dismiss() does not fire the OnCancelListener, so onCancel runs only once
                        // on this path.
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
        applyMainColorButtons(dialog);
        dialog.show();
        // Set after show(): only then does the dialog have its buttons, and this listener keeps it
        // open when the text is rejected.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before validation, so "  abc " is checked and returned as "abc".
                String text = editText.getText().toString().trim();
                if (validator != null && !validator.isValid(text)) {
                    editText.setError(validator.getErrorMessage());
                    return;
                }
                // The dialog is closed before onConfirm runs, so the callback may open another
                // dialog.
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm(text);
                }
            }
        });
    }
}
