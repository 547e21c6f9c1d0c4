/*
 * Shows a bubble with a bold title and a message next to an anchor view. Every public entry point
 * forwards to showBubble with a placement constant. showBubble posts its work to the anchor,
 * builds the bubble with createContent, measures it and opens a PopupWindow at offsets that depend
 * on the placement. dp turns the layout's density-independent sizes into pixels.
 */
package com.jalnonix.core.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.v2msoft.jalnonix.R;

/**
 * One-off hints ("did you know...") shown in a bubble next to a view. A tap anywhere closes it.
 */
public class TooltipHelper {

    /**
     * Placement codes read only by showBubble: PLACE_ABOVE shifts the bubble over the anchor, and
     * any other value drops it below.
     */
    private static final int PLACE_ABOVE = 0;
    private static final int PLACE_START = 1;

    /** Above the anchor, e.g. a floating button at the bottom of the screen. */
    public static void showAtBottom(Activity activity, View anchor, int titleRes, int messageRes) {
        showBubble(activity, anchor, titleRes, messageRes, PLACE_ABOVE);
    }

    /** Below the anchor, aligned with its start, e.g. a control in the toolbar. */
    public static void showAtStart(Activity activity, View anchor, int titleRes, int messageRes) {
        showBubble(activity, anchor, titleRes, messageRes, PLACE_START);
    }

    /**
     * showTooltip, show and showHint all place the bubble exactly as showAtBottom does.
     */
    public static void showTooltip(Activity activity, View anchor, int titleRes, int messageRes) {
        showBubble(activity, anchor, titleRes, messageRes, PLACE_ABOVE);
    }

    public static void show(Activity activity, View anchor, int titleRes, int messageRes) {
        showBubble(activity, anchor, titleRes, messageRes, PLACE_ABOVE);
    }

    public static void showHint(Activity activity, View anchor, int titleRes, int messageRes) {
        showBubble(activity, anchor, titleRes, messageRes, PLACE_ABOVE);
    }

    private static void showBubble(final Activity activity, final View anchor, final int titleRes,
                                   final int messageRes, final int placement) {
        // A null or finishing activity, or a null anchor, shows nothing.
        if (activity == null || anchor == null || activity.isFinishing()) {
            return;
        }
        // Posted so that the anchor has been laid out and attached to its window.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the activity may have finished, or the anchor been
                // detached, between posting and running. A PopupWindow needs the anchor's window
                // token to show.
                if (activity.isFinishing() || anchor.getWindowToken() == null) {
                    return;
                }
                View content = createContent(activity, titleRes, messageRes);
                // Focusable true together with outside touchable makes a touch outside the bubble
                // dismiss it. The click listener below covers taps on the bubble itself.
                final PopupWindow popup = new PopupWindow(content,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popup.setOutsideTouchable(true);
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
                // Measuring before showing gives the bubble's natural size, which the offsets
                // below need. The text is capped at maxWidth.
                content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                if (placement == PLACE_ABOVE) {
                    // showAsDropDown puts the bubble's top left at the anchor's bottom left, so
                    // these offsets move it right-aligned and fully above. With a 56x56 anchor and
                    // a 200x100 bubble, xOff = 56 - 200 = -144 and yOff = -(56 + 100) = -156, so
                    // the bubble's bottom meets the anchor's top.
                    int xOff = anchor.getWidth() - content.getMeasuredWidth();
                    int yOff = -(anchor.getHeight() + content.getMeasuredHeight());
                    popup.showAsDropDown(anchor, xOff, yOff);
                } else {
                    // Zero offsets place the bubble directly under the anchor, left edges aligned.
                    popup.showAsDropDown(anchor, 0, 0);
                }
            }
        });
    }

    private static View createContent(Activity activity, int titleRes, int messageRes) {
        int padding = dp(activity, 12);
        // Caps each text line so that long messages wrap instead of widening the bubble past
        // 280dp.
        int maxWidth = dp(activity, 280);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(activity, R.color.app_main_color));
        background.setCornerRadius(dp(activity, 8));
        layout.setBackground(background);

        TextView title = new TextView(activity);
        title.setText(titleRes);
        title.setTextColor(Color.WHITE);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setMaxWidth(maxWidth);
        layout.addView(title);

        TextView message = new TextView(activity);
        message.setText(messageRes);
        message.setTextColor(Color.WHITE);
        message.setMaxWidth(maxWidth);
        layout.addView(message);
        return layout;
    }

    /**
     * Rounds to whole pixels. At density 2.0, dp(12) gives 24 and dp(280) gives 560.
     */
    private static int dp(Activity activity, int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics()));
    }
}
