/*
 * Builds an information overlay view: a vertical LinearLayout holding, in this order, an optional
 * title, an optional icon and an optional message, placed by the inherited createLayoutParams with
 * the configured gravity and margins. InfoViewBuilder creates the provider with defaults and fills
 * its fields, and getView reads those fields each time it builds a view, creating fresh title and
 * message TextViews on every call. Title and message are skipped while null, and the icon is
 * skipped unless an ImageView or a resource id other than -1 is present.
 */
package com.jalnonix.core.controls;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.overlay.Center;

public class InfoViewProvider extends com.overlay.ViewProvider {

    private CharSequence title;

    private CharSequence message;

    private ImageView icon;

    /**
     * -1 marks that there is no icon resource; InfoViewBuilder sets this default.
     */
    private int iconRes;

    private int titleStyle;

    private int messageStyle;

    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    private int gravity;

    private int contentGravity;

    private int messageGravity;

    private boolean hasIcon() {
        return (icon != null || iconRes != -1);
    }

    /**
     * Reuses the given ImageView when one is passed, and sets an image only when r is not -1, so a
     * supplied view keeps its own drawable in that case. The weight of 1.0 gives the icon any
     * leftover height in the vertical column, and the margins are in pixels: 20 above and 50
     * below.
     */
    private ImageView createIconView(Context context, ImageView v, int r) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        lp.setMargins(0,20,0,50);

        if (v == null) {
            v = new ImageView(context);
        }
        if (r != -1) {
            v.setImageResource(r);
        }

        v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        v.setAdjustViewBounds(true);
        v.setLayoutParams(lp);

        return v;
    }

    private View createMessageView(Context context) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        textView.setGravity(messageGravity);

        SpannableString txt = new SpannableString(message);
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(context, messageStyle);
        // The style span covers the whole text and is added only for non-empty text; message must
        // be non-null here, which getView ensures before calling.
        if (message.length() > 0) {
            txt.setSpan(textAppearanceSpan, 0, txt.length(), 0);
        }

        textView.setText(txt);
        return textView;
    }
    private View createTitleView(Context context) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The title gets 20-pixel margins above and below and is always centred horizontally;
        // messageGravity does not apply to it.
        lp.setMargins(0,20,0,20);
        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        SpannableString txt = new SpannableString(title);
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(context, titleStyle);
        if (title.length() > 0) {
            txt.setSpan(textAppearanceSpan, 0, txt.length(), 0);
        }

        textView.setText(txt);
        return textView;
    }

    /**
     * Each call builds a new container and new text views, but the icon field's ImageView, when
     * present, is the same object on every call.
     */
    @Override
    public View getView(final Context context, Center center, ViewGroup views) {
        LinearLayout contentView;

        FrameLayout.LayoutParams lp = createLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                gravity,
                marginLeft,
                marginTop,
                marginRight,
                marginBottom
        );

        contentView = new LinearLayout(context);
        contentView.setLayoutParams(lp);
        contentView.setGravity(contentGravity);

        contentView.setOrientation(LinearLayout.VERTICAL);

        if (title != null) {
            contentView.addView(createTitleView(context));
        }

        if (hasIcon()) {
            contentView.addView(createIconView(context, icon, iconRes));
        }

        if (message != null) {
            contentView.addView(createMessageView(context));
        }

        return contentView;
    }

    /**
     * Fills one InfoViewProvider created in the constructor; build returns that same instance, so
     * setters called after build still change the returned provider. Unset styles and margins stay
     * 0.
     */
    public static class InfoViewBuilder {

        private Context context;
        private InfoViewProvider info;

        public InfoViewBuilder(Context context) {
            this.context = context;
            this.info = new InfoViewProvider();
            this.info.iconRes = -1;
            this.info.gravity = Gravity.CENTER;
            this.info.contentGravity = Gravity.CENTER;
            this.info.messageGravity = Gravity.CENTER_HORIZONTAL;
        }

        public InfoViewProvider build() {
            return this.info;
        }

        public InfoViewBuilder setMessageGravity(int messageGravity) {
            this.info.messageGravity = messageGravity;
            return this;
        }

        public InfoViewBuilder setMessageStyle(int messageStyle) {
            this.info.messageStyle = messageStyle;
            return this;
        }

        /**
         * setMessage and setTitle take string resource ids and resolve them at once with the
         * builder's context, so the text is fixed at that call.
         */
        public InfoViewBuilder setMessage(int message) {
            this.info.message = this.context.getString(message);
            return this;
        }

        public InfoViewBuilder setTitle(int title) {
            this.info.title = this.context.getString(title);
            return this;
        }

        public InfoViewBuilder setGravity(int gravity) {
            this.info.gravity = gravity;
            return this;
        }

        public InfoViewBuilder setContentGravity(int gravity) {
            this.info.contentGravity = gravity;
            return this;
        }

        /**
         * These margins go straight to createLayoutParams in getView and position the whole column
         * inside its parent.
         */
        public InfoViewBuilder setMargins(int left, int top, int right, int bottom) {
            this.info.marginLeft = left;
            this.info.marginTop = top;
            this.info.marginRight = right;
            this.info.marginBottom = bottom;
            return this;
        }

        public InfoViewBuilder setTitleStyle(int titleStyle) {
            this.info.titleStyle = titleStyle;
            return this;
        }
    }

}
