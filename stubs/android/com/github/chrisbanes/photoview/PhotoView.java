// Small working replacement for PhotoView 2.x (com.github.chrisbanes:PhotoView, served only by
// JitPack), with only the members the app calls: an ImageView whose picture can be zoomed
// between a minimum, a medium and a maximum scale around its centre.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private static final float MINIMUM_SCALE = 1.0f;
    private static final float MEDIUM_SCALE = 1.75f;
    private static final float MAXIMUM_SCALE = 3.0f;
    private static final long ZOOM_DURATION_MS = 200L;

    private float scale = MINIMUM_SCALE;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public float getMinimumScale() {
        return MINIMUM_SCALE;
    }

    public float getMediumScale() {
        return MEDIUM_SCALE;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Zooms around the centre of the view; the value is kept between the minimum and the
     * maximum scale.
     */
    public void setScale(float scale, boolean animate) {
        this.scale = Math.max(MINIMUM_SCALE, Math.min(MAXIMUM_SCALE, scale));
        animate().cancel();
        if (animate) {
            animate().scaleX(this.scale).scaleY(this.scale).setDuration(ZOOM_DURATION_MS).start();
        } else {
            setScaleX(this.scale);
            setScaleY(this.scale);
        }
    }
}
