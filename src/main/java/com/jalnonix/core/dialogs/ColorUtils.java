package com.jalnonix.core.dialogs;

import android.graphics.Color;

/**
 * Small colour arithmetic on packed ARGB ints.
 */
public class ColorUtils {

    public static int clamp(int min, int value, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /** The colour with its alpha replaced (0-255). */
    public static int withAlpha(int color, int alpha) {
        return Color.argb(clamp(0, alpha, 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** Adds amount to each colour channel, capped at 255; alpha is kept. */
    public static int lighten(int color, int amount) {
        return shift(color, amount);
    }

    /** Subtracts amount from each colour channel, floored at 0; alpha is kept. */
    public static int darken(int color, int amount) {
        return shift(color, -amount);
    }

    private static int shift(int color, int delta) {
        return Color.argb(Color.alpha(color),
                clamp(0, Color.red(color) + delta, 255),
                clamp(0, Color.green(color) + delta, 255),
                clamp(0, Color.blue(color) + delta, 255));
    }
}
