/*
 * Binds an ImagePreviewAeatActivity to the views of its inflated layout. The constructor looks up
 * each required view by id and stores it in the activity's fields. It also attaches debounced
 * click listeners to the attach, repeat and continue buttons, which call the matching activity
 * handlers. unbind reverses this by clearing the activity's view fields and detaching the
 * listeners. It may run only once per binding, and a second call throws.
 */
package com.jalnonix.core.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.v2msoft.jalnonix.R;

public class ImagePreviewAeatActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, so a null here marks the binding as already
     * cleared.
     */
    private ImagePreviewAeatActivity target;

    /**
     * The button views are kept only so that unbind can remove the click listeners set on them.
     */
    private View attachButton;
    private View repeatButton;
    private View continueButton;

    public ImagePreviewAeatActivity_ViewBinding(final ImagePreviewAeatActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with an exception naming the field if the id is absent from
        // source, and the typed variant also casts the view to the given class.
        target.mainImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mainImageView'", PhotoView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.carouselCardView = Utils.findRequiredViewAsType(source, R.id.carouselCardView, "field 'carouselCardView'", CardView.class);
        target.carouselRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'carouselRecyclerView'", RecyclerView.class);
        target.deleteView = Utils.findRequiredViewAsType(source, R.id.delete_btn, "field 'deleteView'", ImageView.class);
        target.zoomView = Utils.findRequiredViewAsType(source, R.id.zoom_btn, "field 'zoomView'", ImageView.class);
        target.deleteViewLayout = Utils.findRequiredViewAsType(source, R.id.delete_btn_layout, "field 'deleteViewLayout'", RelativeLayout.class);
        target.zoomViewLayout = Utils.findRequiredViewAsType(source, R.id.zoom_btn_layout, "field 'zoomViewLayout'", RelativeLayout.class);
        // This lookup is untyped because backgroundView is held as a plain View.
        target.backgroundView = Utils.findRequiredView(source, R.id.background_view, "field 'backgroundView'");
        target.backgroundCarousel = Utils.findRequiredViewAsType(source, R.id.carousel_background, "field 'backgroundCarousel'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.attach_button, "method 'onAttachAnotherPictureClicked'");
        this.attachButton = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a double tap runs the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                // This uses the captured constructor parameter, not this.target, so the listener
                // would still reach the activity after unbind if it were not removed there.
                target.onAttachAnotherPictureClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.repeat_button, "method 'onRepeatPictureClicked'");
        this.repeatButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onRepeatPictureClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.continue_button, "method 'onContinueClicked'");
        this.continueButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onContinueClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ImagePreviewAeatActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The field is cleared before the views, so a failure later in this method still leaves
        // the binding marked as cleared.
        this.target = null;


        target.mainImageView = null;
        target.toolbar = null;
        target.carouselCardView = null;
        target.carouselRecyclerView = null;
        target.deleteView = null;
        target.zoomView = null;
        target.deleteViewLayout = null;
        target.zoomViewLayout = null;
        target.backgroundView = null;
        target.backgroundCarousel = null;

        if (attachButton != null) {
            this.attachButton.setOnClickListener((View.OnClickListener) null);
        }
        this.attachButton = null;

        if (repeatButton != null) {
            this.repeatButton.setOnClickListener((View.OnClickListener) null);
        }
        this.repeatButton = null;

        if (continueButton != null) {
            this.continueButton.setOnClickListener((View.OnClickListener) null);
        }
        this.continueButton = null;
    }

}
