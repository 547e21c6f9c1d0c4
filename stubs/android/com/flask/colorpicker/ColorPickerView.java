// Part of the small working replacement for the QuadFlask colorpicker (served only by JitPack):
// a grid of colour swatches. Each column is one hue, each row one brightness, plus a row of
// greys; touching a swatch selects it.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Only these fixed swatches can be chosen. With the builder's default density of 8, that is 24
 * coloured swatches (three brightness rows of 8 hues) and 8 greys, whereas the library lets any
 * point of its drawn colour wheel be picked.
 */
public class ColorPickerView extends LinearLayout {

    /** Only FLOWER and CIRCLE exist; both give the same swatch grid here. */
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private static final float[] BRIGHTNESS = {1.0f, 0.75f, 0.5f};

    private int selectedColor = Color.BLACK;
    private View selectedSwatch;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, int density) {
        super(context);
        setOrientation(VERTICAL);
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);

        int columns = Math.max(2, density);
        for (float brightness : BRIGHTNESS) {
            LinearLayout row = newRow();
            for (int i = 0; i < columns; i++) {
                float hue = 360f * i / columns;
                addSwatch(row, Color.HSVToColor(new float[]{hue, 1f, brightness}));
            }
            addView(row);
        }
        LinearLayout greys = newRow();
        for (int i = 0; i < columns; i++) {
            int level = Math.round(255f * i / (columns - 1));
            addSwatch(greys, Color.rgb(level, level, level));
        }
        addView(greys);
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private void addSwatch(LinearLayout row, final int color) {
        final View swatch = new View(getContext());
        swatch.setBackground(swatchBackground(color, false));
        swatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(swatch, color);
            }
        });
        LayoutParams params = new LayoutParams(0, dp(32), 1f);
        params.setMargins(dp(2), dp(2), dp(2), dp(2));
        row.addView(swatch, params);
    }

    private void select(View swatch, int color) {
        if (selectedSwatch != null) {
            selectedSwatch.setBackground(swatchBackground(selectedColor, false));
        }
        selectedSwatch = swatch;
        selectedColor = color;
        swatch.setBackground(swatchBackground(color, true));
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }

    private GradientDrawable swatchBackground(int color, boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(4));
        if (selected) {
            drawable.setStroke(dp(3), Color.DKGRAY);
        }
        return drawable;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
