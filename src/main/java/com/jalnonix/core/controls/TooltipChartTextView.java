/*
 * A TextView for chart tooltips that rewrites every text set on it into a compact number form
 * before display and stores it as spannable.
 */
package com.jalnonix.core.controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TooltipChartTextView extends AppCompatTextView {

    public TooltipChartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Numbers of at least a million become millions with one decimal, thousands become K, and a
     * trailing zero decimal is dropped: "2000000" gives "2.0 M" and then "2M", while "1500" gives
     * "1.5 K". The comma check covers locales whose decimal separator is a comma. Text that does
     * not parse as a float is returned unchanged.
     */
    public String formatCompact(String number) {

        if (TextUtils.isEmpty(number)) {
            return number;
        }

        try {
            float f = Float.parseFloat(number);
            if (f >= 1000000) {
                number = String.format("%.1f M", (f / 1000000));
                if (number.endsWith(".0 M") || number.endsWith(",0 M")) {
                    number = number.substring(0, number.length() - 4) + "M";
                }
            } else if (f >= 1000) {
                number = String.format("%.1f K", f / 1000);
                if (number.endsWith(".0 K") || number.endsWith(",0 K")) {
                    number = number.substring(0, number.length() - 4) + "K";
                }
            } else {
                if (number.endsWith(".0 K") || number.endsWith(",0 K")) {
                    number = number.substring(0, number.length() - 4) + "K";
                }
            }
        } catch (Exception e) {

        }
        return number;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(formatCompact(text == null ? null : text.toString()), BufferType.SPANNABLE);
    }
}
