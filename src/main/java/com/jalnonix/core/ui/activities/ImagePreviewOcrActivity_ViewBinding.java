/*
 * Extends the base binding for ImagePreviewOcrActivity by looking up the attach and continue
 * buttons again. It gives them new debounced listeners that call the same handlers on the OCR
 * activity. The inherited unbind still clears the listeners on these views through the base
 * class's own fields.
 */
package com.jalnonix.core.ui.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class ImagePreviewOcrActivity_ViewBinding extends ImagePreviewAeatActivity_ViewBinding {
    private ImagePreviewOcrActivity target2;

    private View continueButton;
    private View attachButton;

    public ImagePreviewOcrActivity_ViewBinding(final ImagePreviewOcrActivity target, View source) {
        super(target, source);

        this.target2 = target;

        View view;


        // The same ids as in the base binding return the same views, so setOnClickListener
        // replaces the base listener. A click then runs the handler once, not twice.
        view = Utils.findRequiredView(source, R.id.attach_button, "method 'onAttachAnotherPictureClicked'");
        this.attachButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onAttachAnotherPictureClicked();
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

}
