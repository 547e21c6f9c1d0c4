// Small working replacement for MutativeFab (com.aniket.mutativefloatingactionbutton, served only
// by JitPack), with only the members the app calls: an extended floating action button showing
// an icon and, when visible, a label, on a round-ended background in the theme's accent colour.
package com.aniket.mutativefloatingactionbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MutativeFab extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;

    public MutativeFab(Context context) {
        this(context, null);
    }

    public MutativeFab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MutativeFab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setFocusable(true);

        int padding = dp(16);
        setPadding(padding, dp(12), padding, dp(12));
        setMinimumHeight(dp(56));
        setElevation(dp(6));

        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(28));
        background.setColor(accentColor(context));
        setBackground(background);

        iconView = new ImageView(context);
        iconView.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        addView(iconView, new LayoutParams(dp(24), dp(24)));

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setAllCaps(true);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.setMarginStart(dp(12));
        addView(textView, textParams);
    }

    public void setFabText(String text) {
        textView.setText(text);
    }

    public void setFabIcon(int drawableRes) {
        iconView.setImageResource(drawableRes);
    }

    public void setFabTextVisibility(int visibility) {
        textView.setVisibility(visibility);
    }

    private static int accentColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true)) {
            return value.data;
        }
        return Color.DKGRAY;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
